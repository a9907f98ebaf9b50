package de.talvora.game2048.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>enthält die High-Scores</b>
 * 
 *
 */
public class Highscore implements Serializable {
	private static final long serialVersionUID = -571073999849391738L;

	/**
	 * Static, so it is not part of the serialized state; neither is actualSize.
	 */
	public static Highscore singleton;

	// Liste mit allen Feldgroessen, fuer die HighScores gespeichert werden sollen (z.B. 3, 4, 5,....)
	// Map<Feldgroesse, Liste zu beachtlichsten Ergebnissen>
	private Map<Integer, List<SaveGame>> allScores;

	private static int actualSize = 4;

	/**
	 * Used when nothing is read: empty lists for sizes 3, 4, 5, 6 and 8.
	 */
	private Highscore() {
		allScores = new HashMap<Integer, List<SaveGame>>();
		allScores.put(3, new ArrayList<SaveGame>());
		allScores.put(4, new ArrayList<SaveGame>());
		allScores.put(5, new ArrayList<SaveGame>());
		allScores.put(6, new ArrayList<SaveGame>());
		allScores.put(8, new ArrayList<SaveGame>());
	}
	
	/**
	 * Loaded once through the writer, which must already be set on GameModel.
	 */
	static public Highscore getInstance() {
		if (singleton == null) {
			// Reading from Disk
			IEnvironmentSpecificWriter esw = GameModel.getInstance().getSavesEverthing();
			singleton = esw.readHighscores();
			
			if (singleton==null) {
				singleton = new Highscore();
			}
		}
		return singleton;
	}


	/**
	 * @param size
	 *            Feldgroesse
	 * @param addCurrent
	 *            signalisiert, ob das aktuell laufende Spiel dazu genommen werden soll
	 * @return nach Score absteigend sortierte Liste
	 */
	public List<SaveGame> getScores(Integer size, boolean addCurrent) {
		List<SaveGame> rv = allScores.get(size);
		if (rv == null) {
			rv = new ArrayList<SaveGame>();
			allScores.put(size, rv);
		}
		// removeAllOld returns a new list, so the current game goes only into the returned copy,
		// not into the stored scores. Without addCurrent, the stored list itself is sorted in
		// place.
		if (addCurrent) {
			SaveGame sg = GameModel.getInstance().getSavegame();
			rv = removeAllOld(rv, sg.getGameID());
			rv.add(sg);
		}
		Collections.sort(rv, new Comparator<SaveGame>() {
			@Override
			public int compare(SaveGame o1, SaveGame o2) {
				return o2.getScore().compareTo(o1.getScore());
			}
		});
		return rv;
	}

	/**
	 * nimmt ein abgeschlossenes Spiel in die Liste der Highscores auf
	 * 
	 * @param sg
	 *            zu pruefendes Savegame (wird als Score geprueft)
	 */
	public void addGame(SaveGame sg) {
		// sg.getSize() must already have a list, either one of the default sizes or one created by
		// getScores.
		List<SaveGame> lsg = allScores.get(sg.getSize());
		lsg = removeAllOld(lsg, sg.getGameID()); // Aktualisierung
		lsg.add(sg);
		// The sort is stable, so a new entry lands after older entries with the same score.
		Collections.sort(lsg, new Comparator<SaveGame>() {
			@Override
			public int compare(SaveGame o1, SaveGame o2) {
				return o2.getScore().compareTo(o1.getScore());
			}
		});
		// Keeps the best 20; for example, 21 entries lose the lowest one.
		lsg = cutAtTwenty(lsg);
		allScores.put(sg.getSize(), lsg);
		
		GameModel.getInstance().getSavesEverthing().saveHighscores(this);
	}

	/**
	 * Returns a new list without entries of that gameID and leaves the input unchanged.
	 */
	private List<SaveGame> removeAllOld(List<SaveGame> lsg, long id) {
		List<SaveGame> rv = new ArrayList<SaveGame>();
		for (SaveGame one : lsg) {
			if (one.getGameID() != id)
				rv.add(one);
		}
		return rv;
	}

	private List<SaveGame> cutAtTwenty(List<SaveGame> lsg) {
		List<SaveGame> rv = new ArrayList<SaveGame>();
		for (int i = 0; (i < lsg.size()) && (i < 20); i++) {
			rv.add(lsg.get(i));
		}
		return rv;
	}

	public static int getActualSize() {
		return actualSize;
	}

	public static void setActualSize(int actualSize) {
		Highscore.actualSize = actualSize;
	}

}
