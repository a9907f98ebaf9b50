/*
 * These plain JUnit tests need no Robolectric. They check SaveGame's largest tile and speed
 * percentage, ColorHelper's hex splitting and building, MyHelperMethods' board copy and
 * comparison, and its float tolerance.
 */
package de.talvora.game2048.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.talvora.game2048.graphics.ColorHelper;

import org.junit.Test;

/** The rules that need no running app: scores' figures, colours and board comparison. */
public class ModelRulesTest {

	/**
	 * This builds a 2x2 game from x, y, value triples, with any cell not named left empty.
	 */
	private static SaveGame game(long score, int... xyv) {
		Integer[][] board = new Integer[2][2];
		for (int i = 0; i < xyv.length; i += 3)
			board[xyv[i]][xyv[i + 1]] = xyv[i + 2];
		SaveGame sg = new SaveGame(board, score);
		sg.setSize(2);
		return sg;
	}

	@Test
	public void maxIsTheLargestTileAndAtLeastTwo() {
		// An empty board still reports 2 as its largest tile.
		assertEquals(2, game(0).getMax());
		assertEquals(64, game(0, 1, 0, 64, 0, 1, 8).getMax());
		assertEquals(4096, game(0, 1, 1, 4096).getMax());
	}

	@Test
	public void speedPercentageComparesTheScoreWithTheMovesTheBoardNeeded() {
		// an 8 and a 2 need 16 points: 4 of them missing is one move less than the 5 at most
		assertEquals(133, game(8, 0, 0, 8, 1, 1, 2).calcSpeedPercentage());
		// A score of 16 matches all the points the board needed, so it gives 0. A lone 2 with
		// score 0 also gives 0.
		assertEquals(0, game(16, 0, 0, 8, 1, 1, 2).calcSpeedPercentage());
		assertEquals(0, game(0, 1, 1, 2).calcSpeedPercentage());
		// an 8 and a 4: 20 points, 6 moves at most, 2 at least once the remainders 2 and 4 are pooled
		assertEquals(200, game(4, 0, 0, 8, 0, 1, 4).calcSpeedPercentage());
	}

	@Test
	public void colourCodesSplitAndBuildInUpperCaseHex() {
		assertEquals(0x50, ColorHelper.getRedFromColorCode("#50955A"));
		assertEquals(0x95, ColorHelper.getGreenFromColorCode("#50955A"));
		// The split accepts lower-case hex as well.
		assertEquals(0x5A, ColorHelper.getBlueFromColorCode("#50955a"));
		assertEquals("#FF0A00", ColorHelper.buildColorCode(255, 10, 0));
		assertEquals("#10FF00", ColorHelper.buildColorCode(256, 255, 0));
	}

	@Test
	public void boardsCompareCellByCell() {
		OneDigit[][] field = new OneDigit[2][2];
		field[0][1] = new OneDigit(2048, 0, 1);
		Integer[][] copy = MyHelperMethods.backup(field);
		assertEquals(Integer.valueOf(2048), copy[0][1]);
		// backup copies the values, so the copy first matches and then differs once a cell is set.
		assertFalse(MyHelperMethods.isAnythingChanged(field, copy));
		copy[1][1] = 2;
		assertTrue(MyHelperMethods.isAnythingChanged(field, copy));
		assertFalse(MyHelperMethods.areDigitsSame(field[0][1], 1024));
		// Null against a number differs, while two nulls count as the same.
		assertFalse(MyHelperMethods.areDigitsSame(null, 2));
		assertTrue(MyHelperMethods.areDigitsSame(null, null));
	}

	@Test
	public void roughlyEqualAllowsOneHundredth() {
		// A gap of about 0.01 counts as equal in either order, and a gap of 0.02 does not.
		assertTrue(MyHelperMethods.roughlyEqual(1.004f, 1.014f));
		assertTrue(MyHelperMethods.roughlyEqual(1.014f, 1.004f));
		assertFalse(MyHelperMethods.roughlyEqual(1.004f, 1.024f));
		assertFalse(MyHelperMethods.roughlyEqual(1.024f, 1.004f));
	}
}
