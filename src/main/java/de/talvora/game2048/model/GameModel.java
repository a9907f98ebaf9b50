/*
 * Single shared coordinator between input, board, graphics and persistence. Input hands it a
 * command through setUtteredCommand, which blocks further commands until terminateCommand clears
 * it; the board processes the move. initSavedGame builds a fresh board and background from a
 * savegame, undoMove restores the one stored undo state, and each settings change is written out
 * at once. Graphics, callback, writer and configuration must be injected through their setters
 * before initSavedGame or a setting change runs, because those methods use them without checks.
 */
package de.talvora.game2048.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import de.talvora.game2048.My2048Game;
import de.talvora.game2048.graphics.MIPositioner;
import de.talvora.game2048.graphics.ModelMaker;
import de.talvora.game2048.input.UtteredCommand;

import java.util.ArrayList;

/**
 * Zentrale Steuerinstanz die alle Aktionen koordiniert und auf deren Informationen zugriffen
 * werden kann. Stellt Singleton-Muster dar.
 * 
 * Dient für Informationen wie z.B. Größe des Spielfeldes, Konfigurationen für
 * Spielverhalten, usw.
 * 
 */
public class GameModel {
	static public final int DIGIT_TO_ADD = 2;
	// Singleton
	private static GameModel singleton;
	private My2048Game grafics;
	private PlayingField myPlayingField;
	// Enthält den aktuell zu erledigenen Befehl, solange steht alles still
	private UtteredCommand cmd = null;
	/**
	 * Speed of the current command; it stays 1 until a swipe supplies a value.
	 */
	private float speed =1;
	private Configuration myConfig;
	private boolean gameIsWon = false;
	private ModelMaker myModelHolder = new ModelMaker();
	private ICallbackComponent callback;
	/**
	 * Holds at most one earlier state and is cleared after use and whenever a board is loaded, so
	 * undo reaches back a single step.
	 */
	private SaveGame undoSpeicher;
	/**
	 * Savegame of the running board, also the target of addToScore.
	 */
	private SaveGame savegame;
	private IEnvironmentSpecificWriter savesEverthing;
	
	private GameModel() {
		// NOP
	}
	
	static public GameModel getInstance() {
		if (singleton == null) {
			singleton = new GameModel();
		}
		return singleton;
	}
	
	/**
	 * Switches to sg. When the size changes, the running game is first written back into its own
	 * savegame and saved under its size. Within one size it is not, as its file already holds the
	 * last move or the new game that replaces it. Then the new size is persisted, the graphics are
	 * reset and the undo state is dropped, since it belongs to the previous board.
	 */
	public void initSavedGame(SaveGame sg) {
		// On the first call no board exists yet, and the short-circuit keeps the still-null
		// savegame from being read.
		if (myPlayingField!=null && savegame.getSize()!=sg.getSize()) {
			//alten Savegegame speichern
			myPlayingField.updateSavegame(savegame);
			savesEverthing.saveGameToFile(savegame.getSize(), savegame);
		}
		// neues...
		getMyConfig().setFieldsize(sg.getSize());
		savesEverthing.saveConfiguration(getMyConfig());
		// The graphics are cleared before the new background is added to them.
		grafics.resetGraficsAll();
		undoSpeicher = null;
		myPlayingField = new PlayingField(sg.getSize());
		// Make background
		for (ModelInstance mi : makeBackground(sg.getSize())) {
			grafics.addObjectToBackground(mi);
		}
		// Rows and columns are read up to sg.getSize(), so the content array must be at least that
		// large; null cells stay empty.
		Integer[][] field = sg.getCurrentContent();
		// Setze angegebene Zahlen
		for (int i=0;i<sg.getSize();i++) {
			for (int j=0;j<sg.getSize();j++) {
				if (field[i][j]!=null) {
					myPlayingField.putOneDigit(field[i][j], i, j);
				}
			}
		}
		savegame = sg;
		callback.callbackShowScore(savegame.getScore());
	}
	
	private ArrayList<ModelInstance> makeBackground(int size) {
		ArrayList<ModelInstance> newBG = new ArrayList<>();
		ModelBuilder modelBuilder = new ModelBuilder();
		// Two shared models serve every cell; each instance only references one of them.
		Model boxWhite = modelBuilder.createBox(2, 2, 2,
				new Material(ColorAttribute.createDiffuse(Color.WHITE)),
				Usage.Position | Usage.Normal);
		Model boxBlack = modelBuilder.createBox(2, 2, 2,
				new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY)),
				Usage.Position | Usage.Normal);
		for (int i=0; i<size; i++) {
			for (int j=0; j<size; j++) {
				// Aktuell jedes zweite Feld anders in Farbe
				ModelInstance instance;
				// Checkerboard pattern: (0,0) and (1,1) are white, (0,1) is light gray.
				if ((i+j)%2==0)
					instance = new ModelInstance(boxWhite);
				else
					instance = new ModelInstance(boxBlack);
				// Richtig positionieren
				float graficX = MIPositioner.functionalPosition2graphicalPosition(i);
				float graficY = MIPositioner.functionalPosition2graphicalPosition(j);
				// Grid positions are scaled by 1.15 and placed at depth -5.
				MIPositioner.moveModelInstanceToDest(instance,
						(float) (graficX*1.15),
						(float) (graficY*1.15),
						-5f);
				newBG.add(instance);
			}
		}
		return newBG;
	}
	
	public boolean isCommandInProgress() {
		return (this.cmd!=null);
	}
	
	public UtteredCommand getUtteredCommand() {
		return this.cmd;
	}
	
	public void setUtteredCommand(UtteredCommand cmd, float speed) {
		// Check and set happen under one lock, so of two concurrent swipes only the first is
		// taken; the other is dropped, not queued.
		synchronized (GameModel.class) {
			if (!isCommandInProgress()) {
				this.cmd = cmd;
				// The board runs the move before the new speed is stored, so during proceedCommand
				// getSpeed still reports the previous value.
				myPlayingField.proceedCommand(cmd);
				this.speed  = speed;
			}
		}
	}
	
	/**
	 * Reopens input; until this is called, every new command is ignored.
	 */
	public void terminateCommand() {
		this.cmd = null;
	}
	
	
	public Float getSpeed() {
		return speed;
	}

	public void setSpeed(Float speed) {
		this.speed = speed;
	}

	public PlayingField getMyPlayingField() {
		return myPlayingField;
	}

	public ModelMaker getMyModelHolder() {
		return myModelHolder;
	}
	
	public void undoMove() {
		// Nothing happens when no state is stored.
		if (undoSpeicher!=null) {
			// Vorbereitung (alles löschen (lustig hier: nach Overview!))
			for (OneDigit od : myPlayingField.getOverview()) {
				myPlayingField.getPositions()[od.getX()][od.getY()] = null;
				myPlayingField.removeFromOverview(od);
			}
			// Kompletten Speicher umsetzen
			for (int i=0;i<undoSpeicher.getCurrentContent().length;i++)
				for (int j=0;j<undoSpeicher.getCurrentContent().length;j++)
					if (undoSpeicher.getCurrentContent()[i][j]!=null) {
						// Builds a new digit object for every non-null value at the same cell.
						OneDigit od = getInstance().getMyModelHolder().makeOneDigit(undoSpeicher.getCurrentContent()[i][j], i, j);
						myPlayingField.getPositions()[i][j] = od;
						myPlayingField.addToOverview(od);
					}
			grafics.moveObjectsAsap();
			// The undo state becomes the live savegame and is then dropped, so a second undo does
			// nothing until another state is stored.
			savegame = undoSpeicher;
			undoSpeicher=null;
			// Score aktualisieren...
			getInstance().getCallback().callbackShowScore(savegame.getScore());
			// Save all
			getInstance().getSavesEverthing().saveGameToFile(savegame.getSize(), savegame);
		}
	}

	public void showGameOver() {
		callback.callbackShowGameOver();
	}
	
	public void showYouWin() {
		// The flag is set before the callback, so the callback already sees the game as won.
		setGameIsWon(true);
		callback.callbackShowYouWin();
	}

	public boolean isGameIsWon() {
		return gameIsWon;
	}

	public void setGameIsWon(boolean gameIsWon) {
		this.gameIsWon = gameIsWon;
	}

	public IEnvironmentSpecificWriter getSavesEverthing() {
		return savesEverthing;
	}

	public void setSavesEverthing(IEnvironmentSpecificWriter savesEverthing) {
		this.savesEverthing = savesEverthing;
	}

	/**
	 * Each setting change writes the whole configuration immediately.
	 */
	public void setShowAnimation(boolean showAnimation) {
		getMyConfig().setShowAnimation(showAnimation);
		savesEverthing.saveConfiguration(getMyConfig());	
	}

	public void setPlaySounds(boolean playSounds) {
		getMyConfig().setPlaySounds(playSounds);
		savesEverthing.saveConfiguration(getMyConfig());
	}

	public void setShowWinDialog(boolean showWinDialog) {
		getMyConfig().setShowWinDialog(showWinDialog);
		savesEverthing.saveConfiguration(getMyConfig());
	}

	public void setSpeedMode(boolean speedMode) {
		getMyConfig().setSpeedMode(speedMode);
		savesEverthing.saveConfiguration(getMyConfig());
	}

	public void setShowStartupTipps(boolean showStartupTipps) {
		getMyConfig().setShowStartupTipps(showStartupTipps);
		savesEverthing.saveConfiguration(getMyConfig());
	}

	public Configuration getMyConfig() {
		return myConfig;
	}

	public void setMyConfig(Configuration myConfig) {
		this.myConfig = myConfig;
	}

	public ICallbackComponent getCallback() {
		return callback;
	}

	public void setCallback(ICallbackComponent callback) {
		this.callback = callback;
	}

	public void setGrafics(My2048Game grafics) {
		this.grafics  = grafics;
	}

	public My2048Game getGrafics() {
		return grafics;
	}

	public SaveGame getUndoSpeicher() {
		return undoSpeicher;
	}

	public void setUndoSpeicher(SaveGame undoSpeicher) {
		this.undoSpeicher = undoSpeicher;
	}

	public SaveGame getSavegame() {
		return savegame;
	}

	public void setSavegame(SaveGame savegame) {
		this.savegame = savegame;
	}

	public void addToScore(int value) {
		// Read-modify-write under a lock on SaveGame.class: a score of 100 plus 8 becomes 108. A
		// savegame must already be set.
		synchronized (SaveGame.class) {
			this.savegame.setScore(savegame.getScore()+value);			
		}
	}
}
