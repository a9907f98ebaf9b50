package de.talvora.game2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import de.talvora.game2048.model.SaveGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	@Before
	public void setUp() {
		GameDriver.reset();
	}

	private static int count(Integer[][] board, int value) {
		int n = 0;
		for (Integer[] column : board)
			for (Integer v : column)
				if (v != null && v == value)
					n++;
		return n;
	}

	@Test
	public void swipeMovesTheBoardAddsATileAndSavesTheGame() {
		GameDriver game = new GameDriver();
		assertEquals(Integer.valueOf(2), GameDriver.board()[1][1]);

		game.swipe(200, 0);

		Integer[][] board = GameDriver.board();
		assertEquals(Integer.valueOf(2), board[3][1]);
		assertEquals(2, count(board, 2));
		SaveGame saved = GameDriver.store().readGameFromFile(4);
		assertNotNull(saved);
		assertEquals(2, count(saved.getCurrentContent(), 2));
		assertEquals(Integer.valueOf(2), saved.getCurrentContent()[3][1]);
	}
}
