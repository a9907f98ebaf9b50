package de.talvora.game2048.model;

/**
 * Behaviour bound to a control area and stored as its action.
 */
public interface IoneAction {
	/**
	 * Methode wird aufgerufen, um im Spielfluss Konsequenzen zu veranlassen
	 */
	public void execute();
}
