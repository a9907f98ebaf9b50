package de.talvora.game2048;

import static de.talvora.game2048.GameDriver.board;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.talvora.game2048.model.GameModel;
import de.talvora.game2048.model.SaveGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board's rules and the swipe's reading, on boards that the running app switches to. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
	private GameDriver game;

	@Before
	public void setUp() {
		GameDriver.reset();
		game = new GameDriver();
	}

	/** Switches the running game to the board, as a new game or a size change does. */
	private void load(Integer[][] board) {
		SaveGame sg = new SaveGame(board, 0);
		sg.setSize(board.length);
		game.activity.my2048Game.setChangeToSavegame(sg);
		game.frame();
	}

	/** The expected tiles stand, and the one other tile is the new 2. */
	private static void assertMovedTo(Integer[][] expected) {
		Integer[][] now = board();
		int added = 0;
		for (int x = 0; x < expected.length; x++)
			for (int y = 0; y < expected.length; y++)
				if (expected[x][y] != null)
					assertEquals("[" + x + "][" + y + "]", expected[x][y], now[x][y]);
				else if (now[x][y] != null)
					added += now[x][y];
		assertEquals(2, added);
	}

	@Test
	public void tilesNearestTheEdgeArePushedFirstAndJoinOncePerMove() {
		// 2 2 4 _ -> _ _ 4 4: the 4 moves first, and the joined 4 stays beside it
		load(board(4, 0, 0, 2, 1, 0, 2, 2, 0, 4));
		game.swipe(200, 0);
		assertMovedTo(board(4, 2, 0, 4, 3, 0, 4));
		// 4 4 8 _ -> _ _ 8 8: a joined tile does not join again
		load(board(4, 0, 0, 4, 1, 0, 4, 2, 0, 8));
		game.swipe(200, 0);
		assertMovedTo(board(4, 2, 0, 8, 3, 0, 8));
		// 2 2 2 _ -> _ _ 2 4: the pair nearest the edge joins
		load(board(4, 0, 0, 2, 1, 0, 2, 2, 0, 2));
		game.swipe(200, 0);
		assertMovedTo(board(4, 2, 0, 2, 3, 0, 4));
		// columns: 8 4 4 upwards -> 8 at the top, 8 below it; 8 4 4 downwards -> 8 8 at the bottom
		load(board(4, 0, 0, 4, 0, 1, 4, 0, 2, 8));
		game.swipe(0, -200);
		assertMovedTo(board(4, 0, 3, 8, 0, 2, 8));
		load(board(4, 0, 3, 4, 0, 2, 4, 0, 1, 8));
		game.swipe(0, 200);
		assertMovedTo(board(4, 0, 0, 8, 0, 1, 8));
		// leftwards on a 3x3 board
		load(board(3, 2, 1, 2, 1, 1, 2));
		game.swipe(-200, 0);
		assertMovedTo(board(3, 0, 1, 4));
		assertEquals(Long.valueOf(4), GameModel.getInstance().getSavegame().getScore());
	}

	@Test
	public void onlyAFullBoardWithoutEqualNeighboursIsOver() {
		Integer[][] full = new Integer[4][4];
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++)
				full[x][y] = 2 << ((x + 2 * y) % 4 + 4 * (y % 2));
		load(full);
		assertTrue(GameModel.getInstance().getMyPlayingField().gameOver());
		full[3][3] = full[3][2];
		load(full);
		assertFalse(GameModel.getInstance().getMyPlayingField().gameOver());
		full[3][3] = full[2][3];
		load(full);
		assertFalse(GameModel.getInstance().getMyPlayingField().gameOver());
		full[3][3] = null;
		load(full);
		assertFalse(GameModel.getInstance().getMyPlayingField().gameOver());
	}

	@Test
	public void aDiagonalSwipeIsHorizontalAndSpeedStaysWithin25And100() {
		load(board(4, 1, 1, 4));
		game.swipe(150, -150);
		assertMovedTo(board(4, 3, 1, 4));
		assertEquals(100f, GameModel.getInstance().getSpeed(), 0f);
		load(board(4, 1, 1, 4));
		game.swipe(0, -GameDriver.HEIGHT - 100);
		assertMovedTo(board(4, 1, 3, 4));
		assertEquals(25f, GameModel.getInstance().getSpeed(), 0f);
	}
}
