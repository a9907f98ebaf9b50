package de.talvora.game2048.input;

/**
 * Enum das alle Kommandos enthält, die man beim Spiel eingeben/auswaehlen kann
 */
public enum UtteredCommand {
	/**
	 * The four swipe directions; GameModel holds at most one at a time.
	 */
	UP, DOWN, LEFT, RIGHT
}
