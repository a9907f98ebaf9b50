/*
 * These tests check the persistence tool's reading and writing of the configuration, the per-size
 * game files and the highscores, and how the highscore list ranks games and merges the running one
 * in. No activity is started; each test resets the singletons and works through store() and the
 * Highscore singleton.
 */
package de.talvora.game2048;

import static de.talvora.game2048.GameDriver.board;
import static de.talvora.game2048.GameDriver.game;
import static de.talvora.game2048.GameDriver.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.talvora.game2048.model.Configuration;
import de.talvora.game2048.model.GameModel;
import de.talvora.game2048.model.Highscore;
import de.talvora.game2048.model.SaveGame;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The persistence tool's files and the highscore lists kept in them. */
@RunWith(RobolectricTestRunner.class)
public class PersistenceAndHighscoreTest {

	@Before
	public void setUp() {
		GameDriver.reset();
		// No activity runs in these tests, so the model is given its persistence tool here.
		GameModel.getInstance().setSavesEverthing(store());
	}

	/** Sorting the stored list while the writer serializes it would break the writer. */
	private static List<SaveGame> scores(int size, boolean addCurrent) {
		GameDriver.awaitWrites();
		return Highscore.getInstance().getScores(size, addCurrent);
	}

	@Test
	public void missingFilesGiveNoGameAndTheDefaultConfiguration() {
		// Each test starts without files, so reads give null and the configuration falls back to
		// its defaults.
		assertNull(store().readGameFromFile(4));
		assertNull(store().readHighscores());
		Configuration cfg = store().readConfiguration();
		assertEquals(4, cfg.getFieldsize());
		assertEquals("#50955A", cfg.getBgColor());
		assertTrue(cfg.isShowAnimation() && cfg.isPlaySounds() && cfg.isShowWinDialog() && cfg.isShowStartupTipps());
		assertFalse(cfg.isSpeedMode());
	}

	@Test
	public void savedFilesReadBack() {
		store().saveConfiguration(new Configuration(6, 0, "#010203", false, true, false, true, false));
		Configuration cfg = store().readConfiguration();
		assertEquals(6, cfg.getFieldsize());
		assertEquals("#010203", cfg.getBgColor());
		assertFalse(cfg.isShowAnimation() || cfg.isShowWinDialog() || cfg.isShowStartupTipps());
		assertTrue(cfg.isPlaySounds() && cfg.isSpeedMode());

		Integer[][] board = board(6, 5, 5, 1024, 0, 3, 2);
		GameDriver.saveBoard(6, board, 77);
		SaveGame sg = store().readGameFromFile(6);
		assertArrayEquals(board, sg.getCurrentContent());
		assertEquals(Long.valueOf(77), sg.getScore());
		// Games are stored per size, so a size-6 save leaves the size-4 slot empty.
		assertNull(store().readGameFromFile(4));

		Highscore.getInstance().addGame(game(1, 10));
		// addGame writes in the background, so the file is read only after the writer is done.
		GameDriver.awaitWrites();
		assertEquals(1, store().readHighscores().getScores(4, false).get(0).getGameID());
	}

	@Test
	public void highscoresKeepTheBestTwentyOnceEachByScore() {
		Highscore hs = Highscore.getInstance();
		// Twenty-one games with scores 10 to 210 are added. Only the best twenty are kept, 210
		// down to 20, and the 10 drops out.
		for (int id = 1; id <= 21; id++)
			hs.addGame(game(id, id * 10));
		List<SaveGame> scores = scores(4, false);
		assertEquals(20, scores.size());
		assertEquals(210, scores.get(0).getScore().longValue());
		assertEquals(20, scores.get(19).getScore().longValue());

		// Id 21 is added again with score 5. It replaces that id's 210 rather than adding a second
		// entry, even though the new score is lower, so 200 leads and 5 is last.
		hs.addGame(game(21, 5));
		scores = scores(4, false);
		assertEquals(20, scores.size());
		assertEquals(200, scores.get(0).getScore().longValue());
		assertEquals(5, scores.get(19).getScore().longValue());
		assertTrue(scores(5, false).isEmpty());
	}

	@Test
	public void theRunningGameJoinsOnlyTheListed() {
		Highscore hs = Highscore.getInstance();
		hs.addGame(game(1, 10));
		hs.addGame(game(2, 30));
		// The running game has id 1, so in the merged list its 20 takes the place of the stored
		// 10, while the stored list keeps 10.
		GameModel.getInstance().setSavegame(game(1, 20));
		List<SaveGame> listed = scores(4, true);
		assertEquals(2, listed.size());
		assertEquals(30, listed.get(0).getScore().longValue());
		assertEquals(20, listed.get(1).getScore().longValue());
		assertEquals(10, scores(4, false).get(1).getScore().longValue());
		// Asked for size 7, where nothing is stored, the merged list still holds one entry.
		assertTrue(scores(7, true).size() == 1);
	}
}
