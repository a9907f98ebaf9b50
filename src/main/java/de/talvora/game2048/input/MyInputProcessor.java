/*
 * Turns single-finger swipes into one of four move commands for the game model, with a speed
 * derived from swipe length and duration. touchDown records where and when a gesture starts.
 * touchUp compares the end point with that start and passes direction and speed to the model.
 * Gestures are ignored while a previous command is still running, and all other callbacks decline
 * their events.
 */
package de.talvora.game2048.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import de.talvora.game2048.model.GameModel;

public class MyInputProcessor implements InputProcessor {
	/**
	 * Start of the gesture, written by touchDown and read by touchUp; only the first pointer's
	 * position is stored.
	 */
	private int touchInX;
	private int touchInY;
	private long tsIn;
	private GameModel myGame = GameModel.getInstance();
	
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Start der Touchaktion merken
		if (!myGame.isCommandInProgress()) {
			if (pointer == 0) {
				touchInX = screenX;
				touchInY = screenY;
			}
			// The timestamp is taken for any pointer, so a second finger going down restarts the
			// measured duration.
			this.tsIn = System.currentTimeMillis();
		}
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (!myGame.isCommandInProgress() && pointer == 0) {
			long deltaTime = System.currentTimeMillis() - tsIn;
			int distX = touchInX - screenX;
			int distY = touchInY - screenY;
			// Horizontal wins ties, so 30 px both ways counts as sideways; a plain tap with no
			// movement issues nothing.
			if (Math.abs(distX) > 0 && Math.abs(distX) >= Math.abs(distY)) {
				// Es handelt sich um die X-Achse (leicht schräge Wischbewegungen
				// kommen naemlich sowieso vor)
				boolean positive = distX < 0 ? false : true;
				distX = Math.abs(distX);
				// Umrechnen der Touchaktion in eine Bewegung, die nicht an der 
				// Bildschirmgroesse gebunden ist
				float distTotal = Gdx.graphics.getWidth() / distX;
				// Keeps the division below from using a zero duration.
				if (deltaTime<=0)
					deltaTime = 1L;
				// Example: factor 3 over 150 ms gives 750*3/150 = 15, which the bounds below raise
				// to 25; the result always lies between 25 and 100.
				float speed = 750 * distTotal / deltaTime;
				// Grenzkontrolle
				if (!(speed>25))
					speed = 25;
				if (!(speed<100))
					speed = 100;
				// Start minus end is positive when the finger moved left.
				if (positive) {
					myGame.setUtteredCommand(UtteredCommand.LEFT, speed);
				} else {
					myGame.setUtteredCommand(UtteredCommand.RIGHT, speed);
				}
			}
			else {
				if (Math.abs(distY)>0) {
					// Es handelt sich um die Y-Achse
					// Umrechnen der Touchaktion in eine Bewegung, die nicht an der 
					// Bildschirmgroesse gebunden ist
					float distTotal = Gdx.graphics.getHeight() / Math.abs(distY);
					if (deltaTime<=0)
						deltaTime = 1L;
					float speed = 750 * distTotal / deltaTime;
					if (!(speed>25))
						speed = 25;
					if (!(speed<100))
						speed = 100;
					// Screen y grows downward, so a positive difference means an upward swipe.
					if (distY>0) {
						myGame.setUtteredCommand(UtteredCommand.UP, speed);
					} else {
						myGame.setUtteredCommand(UtteredCommand.DOWN, speed);
					}
				}
			}
		}
		// Every touch is reported as handled.
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
