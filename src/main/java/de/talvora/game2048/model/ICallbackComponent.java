package de.talvora.game2048.model;

/**
 * Funktionen des Models um Ereignisse zu melden
 *
 */
public interface ICallbackComponent {
	/**
	 * Called by the model; GameModel passes the current savegame score here.
	 */
	public void callbackShowScore(long score);
	public void callbackShowGameOver();
	public void callbackShowYouWin();
	
	public void callbackShowTutorial1();
	public void callbackShowTutorial2();
	public void callbackShowTutorial3();
}
