/*
 * Checked exception without message or state; only its type carries meaning.
 */
package de.talvora.game2048.model;

public class GameOverException extends Exception {
	private static final long serialVersionUID = 1345081342265687204L;
	
	public GameOverException() {
		// NOP
	}

	
}
