/*
 * Each test drives the real launcher activity through GameDriver and checks what a player would
 * see. It swipes, picks menu items and presses dialog buttons, then checks the model's board, the
 * score in the title, the dialogs and the files written back. Order matters. Saved files must
 * exist before a GameDriver is built, because start-up reads them. Changes that write in the
 * background must be awaited before the store is read. reset runs first in every test, because
 * static singletons outlive a single test within one run.
 */
package de.talvora.game2048;

import static de.talvora.game2048.GameDriver.board;
import static de.talvora.game2048.GameDriver.count;
import static de.talvora.game2048.GameDriver.dialogCount;
import static de.talvora.game2048.GameDriver.dialogText;
import static de.talvora.game2048.GameDriver.saveBoard;
import static de.talvora.game2048.GameDriver.store;
import static de.talvora.game2048.GameDriver.sum;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;

import de.talvora.game2048.gpu.ShadowGLES20Buffers;
import de.talvora.game2048.model.Configuration;
import de.talvora.game2048.model.GameModel;
import de.talvora.game2048.model.Highscore;
import de.talvora.game2048.model.SaveGame;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The app's jobs, each as its users reach it: through AndroidLauncher, its menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	/**
	 * The action bar title is this text followed by the running score, so a new game reads TITLE +
	 * "0".
	 */
	private static final String TITLE = text(R.string.app_title_bar);

	@Before
	public void setUp() {
		// This clears the model, highscore and sound singletons, and waits for pending writes, so
		// no test sees the previous test's game.
		GameDriver.reset();
	}

	private static GameModel model() {
		return GameModel.getInstance();
	}

	/**
	 * Expected dialog and toast texts come from the same resources the app uses, so the assertions
	 * follow any change to the wording.
	 */
	private static String text(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void freshInstallStartsTheDefaultGameWithTheTutorial() {
		GameDriver game = new GameDriver();
		Configuration cfg = model().getMyConfig();
		assertEquals(4, cfg.getFieldsize());
		assertEquals("#50955A", cfg.getBgColor());
		assertTrue(cfg.isShowAnimation() && cfg.isPlaySounds() && cfg.isShowWinDialog() && cfg.isShowStartupTipps());
		assertFalse(cfg.isSpeedMode());
		assertArrayEquals(board(4, 1, 1, 2), board());
		assertEquals(text(R.string.turorial1), dialogText());
		RelativeLayout.LayoutParams ad = (RelativeLayout.LayoutParams) game.activity.bannerAd.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, ad.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(View.VISIBLE, game.activity.bannerAd.getVisibility());
		assertEquals(TITLE + "0", game.title());
	}

	@Test
	public void startReadsTheSavedConfigurationAndGame() {
		// The fourth argument is the animation flag, which is why animation is expected off below.
		store().saveConfiguration(new Configuration(5, 0, "#102030", false, true, true, false, true));
		// Triples are x, y, value: an 8 at [4][4] and a 4 at [0][2].
		Integer[][] saved = board(5, 4, 4, 8, 0, 2, 4);
		// This is written before the activity starts, so start-up loads this board and the score
		// 12 into the title.
		saveBoard(5, saved, 12);
		GameDriver game = new GameDriver();
		assertArrayEquals(saved, board());
		assertEquals("#102030", model().getMyConfig().getBgColor());
		assertFalse(model().getMyConfig().isShowAnimation());
		assertTrue(game.activity.menu.findItem(R.id.size5).isChecked());
		assertEquals(TITLE + "12", game.title());
		// Unlike a fresh install, a saved game brings up no tutorial dialog.
		assertEquals(0, dialogCount());
	}

	@Test
	public void swipesMoveTilesToTheirEdgeAddATwoAndSave() {
		// The order is right, left, up and down. A negative dy moves tiles toward y 3, and a
		// positive dy toward y 0. So the 4 at [1][2] ends at [3][2], [0][2], [1][3] and [1][0].
		int[][] swipes = { { 200, 0 }, { -200, 0 }, { 0, -200 }, { 0, 200 } };
		int[][] ends = { { 3, 2 }, { 0, 2 }, { 1, 3 }, { 1, 0 } };
		for (int i = 0; i < swipes.length; i++) {
			// Each direction needs its own saved board and model, so state is cleared and a new
			// activity is built every pass.
			GameDriver.reset();
			saveBoard(4, board(4, 1, 2, 4), 0);
			new GameDriver().swipe(swipes[i][0], swipes[i][1]);
			Integer[][] now = board();
			assertEquals(Integer.valueOf(4), now[ends[i][0]][ends[i][1]]);
			// The sum is 6: the moved 4 plus exactly one new 2.
			assertEquals(6, sum(now));
			assertEquals(1, count(now, 2));
			// swipe waits for the background writer, so the file already holds the board after the
			// move.
			assertArrayEquals(now, store().readGameFromFile(4).getCurrentContent());
		}
	}

	@Test
	public void aTapOrASwipeThatMovesNothingAddsNoTile() {
		Integer[][] saved = board(4, 0, 0, 2);
		saveBoard(4, saved, 0);
		GameDriver game = new GameDriver();
		// A zero-length swipe is a tap. Left then finds the 2 already at x 0. Neither move changes
		// the board, so no tile is added and no undo state is recorded.
		game.swipe(0, 0);
		game.swipe(-200, 0);
		assertArrayEquals(saved, board());
		assertNull(model().getUndoSpeicher());
	}

	@Test
	public void fourTwosJoinIntoTwoFoursWithAndWithoutAnimation() {
		// Both settings must reach the same board and score.
		for (boolean animation : new boolean[] { true, false }) {
			GameDriver.reset();
			store().saveConfiguration(new Configuration(4, 0, "#50955A", animation, true, true, false, true));
			// There are four 2s along y 0. A right swipe joins them pairwise into 4s at [2][0] and
			// [3][0], and the score becomes 4 + 4 = 8.
			saveBoard(4, board(4, 0, 0, 2, 1, 0, 2, 2, 0, 2, 3, 0, 2), 0);
			GameDriver game = new GameDriver();
			game.swipe(200, 0);
			Integer[][] now = board();
			assertEquals(Integer.valueOf(4), now[2][0]);
			assertEquals(Integer.valueOf(4), now[3][0]);
			// Exactly two 4s remain, so the added tile is a 2 and not a third 4.
			assertEquals(2, count(now, 4));
			assertEquals(Long.valueOf(8), model().getSavegame().getScore());
			assertEquals(TITLE + "8", game.title());
		}
	}

	@Test
	public void aJoinPlaysThePlopSound() {
		saveBoard(4, board(4, 0, 0, 2, 1, 0, 2), 0);
		new GameDriver().swipe(200, 0);
		// The sound pool comes out of Gdx.audio by field name, and its played sounds come from
		// Robolectric's shadow. Both names must match the library's internals. One join plays
		// exactly one sound.
		SoundPool pool = ReflectionHelpers.getField(Gdx.audio, "soundPool");
		List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		assertEquals(1, played.size());
	}

	/** Full but for [3][0]; after a swipe right the new 2 fills [0][0] and no pair is left. */
	private static final Integer[][] NEARLY_OVER = board(4, 0, 0, 64, 1, 0, 128, 2, 0, 256, 0, 1, 4, 1, 1, 8, 2, 1, 16,
			3, 1, 32, 0, 2, 64, 1, 2, 128, 2, 2, 256, 3, 2, 512, 0, 3, 4, 1, 3, 8, 2, 3, 16, 3, 3, 32);

	@Test
	public void gameOverDialogStartsANewGameAndOffersTheHighscores() {
		// Both buttons start a new game, but only the negative button also opens the highscore
		// screen.
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			GameDriver.reset();
			saveBoard(4, NEARLY_OVER, 100);
			GameDriver game = new GameDriver();
			game.swipe(200, 0);
			assertEquals(text(R.string.dialog_gameover_text), dialogText());
			game.click(button);
			assertArrayEquals(board(4, 1, 1, 2), board());
			Intent next = shadowOf(game.activity).getNextStartedActivity();
			// The activity started next is MyHighscore for the negative button and nothing of that
			// class for the positive one.
			assertEquals(button == AlertDialog.BUTTON_NEGATIVE, next != null
					&& next.getComponent().getClassName().equals(MyHighscore.class.getName()));
		}
	}

	/**
	 * There are 1024 pairs at [0][0]/[1][0] and at [3][2]/[3][3]. A left swipe joins the first
	 * pair into 2048 at [0][0] and slides the other two to x 0.
	 */
	private static final Integer[][] TWO_WINS = board(4, 0, 0, 1024, 1, 0, 1024, 3, 2, 1024, 3, 3, 1024);

	@Test
	public void winDialogShowsOnceAndPlayOnKeepsTheBoard() {
		saveBoard(4, TWO_WINS, 0);
		GameDriver game = new GameDriver();
		game.swipe(-200, 0);
		assertEquals(text(R.string.dialog_youwin_text), dialogText());
		game.click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Integer.valueOf(2048), board()[0][0]);
		game.swipe(0, 200);
		// Swiping toward y 0 joins the second pair into another 2048. Yet only one dialog has been
		// shown, so the win dialog appears only on the first 2048.
		assertEquals(2, count(board(), 2048));
		assertEquals(1, dialogCount());
	}

	@Test
	public void winDialogOkStartsANewGame() {
		saveBoard(4, TWO_WINS, 0);
		GameDriver game = new GameDriver();
		game.swipe(-200, 0);
		game.click(AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(board(4, 1, 1, 2), board());
	}

	@Test
	public void undoRestoresTheBoardBeforeTheLastMoveOnce() {
		// Two 2s joined by a right swipe give a 4 and a score of 4. That board is the one undo
		// must bring back after the next move.
		saveBoard(4, board(4, 0, 0, 2, 1, 0, 2), 0);
		GameDriver game = new GameDriver();
		game.swipe(200, 0);
		Integer[][] afterFirst = board();
		game.swipe(0, -200);
		game.menu(R.id.undo);
		assertArrayEquals(afterFirst, board());
		assertEquals(TITLE + "4", game.title());
		// A menu action does not wait for writes as swipe does, so the saved board is awaited
		// before it is read.
		GameDriver.awaitWrites();
		assertArrayEquals(afterFirst, store().readGameFromFile(4).getCurrentContent());
		// A second undo changes nothing, so only one step back is kept.
		game.menu(R.id.undo);
		assertArrayEquals(afterFirst, board());
	}

	@Test
	public void newGameAfterConfirmationRecordsTheOldGame() {
		// saveBoard gives this game id 42, an 8 at [0][0] and a score of 16.
		Integer[][] saved = board(4, 0, 0, 8);
		saveBoard(4, saved, 16);
		GameDriver game = new GameDriver();
		game.menu(R.id.action_newgame);
		assertEquals(text(R.string.dialog_confnewgame_text), dialogText());
		// Negative cancels, so the running game stays untouched.
		game.click(AlertDialog.BUTTON_NEGATIVE);
		assertArrayEquals(saved, board());
		game.menu(R.id.action_newgame);
		game.click(AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(board(4, 1, 1, 2), board());
		assertEquals(TITLE + "0", game.title());
		GameDriver.awaitWrites();
		// Confirming closes the old game and puts it in the highscores under its id. The running
		// game starts over at score 0 and is saved as well.
		SaveGame old = Highscore.getInstance().getScores(4, false).get(0);
		assertEquals(42, old.getGameID());
		assertFalse(old.isOpen());
		assertArrayEquals(board(4, 1, 1, 2), store().readGameFromFile(4).getCurrentContent());
	}

	@Test
	public void fieldSizeSwitchesToThatSizesGameAndBack() {
		Integer[][] saved = board(4, 0, 0, 8);
		saveBoard(4, saved, 16);
		GameDriver game = new GameDriver();
		game.menu(R.id.size5);
		assertArrayEquals(board(5, 1, 1, 2), board());
		assertTrue(game.activity.menu.findItem(R.id.size5).isChecked());
		assertFalse(game.activity.menu.findItem(R.id.size4).isChecked());
		assertEquals(5, store().readConfiguration().getFieldsize());
		game.menu(R.id.size4);
		assertArrayEquals(saved, board());
		assertEquals(TITLE + "16", game.title());
	}

	@Test
	public void animationAndSoundItemsFlipAndAreKept() {
		GameDriver game = new GameDriver();
		for (int id : new int[] { R.id.check_showanimation, R.id.check_playsounds }) {
			game.menu(id);
			assertFalse(game.activity.menu.findItem(id).isChecked());
			Configuration saved = store().readConfiguration();
			assertFalse(id == R.id.check_showanimation ? saved.isShowAnimation() : saved.isPlaySounds());
			game.menu(id);
			assertTrue(game.activity.menu.findItem(id).isChecked());
		}
		assertTrue(store().readConfiguration().isShowAnimation() && store().readConfiguration().isPlaySounds());
	}

	/**
	 * The action bar's colour is read through the framework's private fields mContainerView and
	 * mBackground, so this depends on those internal names.
	 */
	private static int barColour(GameDriver game) {
		Object container = ReflectionHelpers.getField(game.activity.getActionBar(), "mContainerView");
		return ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor();
	}

	@Test
	public void speedModeAddsAFourEachMoveAndPaintsTheBarRed() {
		saveBoard(4, board(4, 0, 0, 2), 0);
		GameDriver game = new GameDriver();
		game.menu(R.id.check_speedmode);
		assertEquals(android.graphics.Color.RED, barColour(game));
		assertTrue(store().readConfiguration().isSpeedMode());
		game.swipe(200, 0);
		assertEquals(8, sum(board()));
		game.menu(R.id.action_newgame);
		game.click(AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(board(4, 1, 1, 2, 2, 1, 4), board());
		game.menu(R.id.check_speedmode);
		assertEquals(android.graphics.Color.BLACK, barColour(game));
		assertFalse(store().readConfiguration().isSpeedMode());
	}

	@Test
	public void tappingTheScoreTitleSwitchesSpeedMode() {
		GameDriver game = new GameDriver();
		// The title is the framework's own view, found by its id in the android package. Each
		// click toggles speed mode, and a frame runs the messages the click posted.
		TextView title = game.activity.findViewById(
				game.activity.getResources().getIdentifier("action_bar_title", "id", "android"));
		assertEquals(TITLE + "0", title.getText().toString());
		for (boolean on : new boolean[] { true, false }) {
			title.performClick();
			game.frame();
			assertEquals(on, model().getMyConfig().isSpeedMode());
			assertEquals(on ? android.graphics.Color.RED : android.graphics.Color.BLACK, barColour(game));
			assertEquals(on, game.activity.menu.findItem(R.id.check_speedmode).isChecked());
			assertEquals(on, store().readConfiguration().isSpeedMode());
		}
	}

	@Test
	public void colourPickerSetsTheBackgroundOnOkOnly() {
		GameDriver game = new GameDriver();
		game.menu(R.id.action_bgcolor);
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		MyColorPicker picker = Robolectric.buildActivity(MyColorPicker.class, intent).setup().get();
		SeekBar red = picker.findViewById(R.id.seekBarRed);
		assertEquals(0x50, red.getProgress());
		assertEquals(0x95, ((SeekBar) picker.findViewById(R.id.seekBarGreen)).getProgress());
		red.setProgress(255);
		((SeekBar) picker.findViewById(R.id.seekBarBlue)).setProgress(0);
		picker.findViewById(R.id.OK).performClick();
		assertTrue(picker.isFinishing());
		assertEquals("Set background to #FF9500.", ShadowToast.getTextOfLatestToast());
		assertEquals("#FF9500", store().readConfiguration().getBgColor());
		game.frame();
		assertArrayEquals(new float[] { 1f, 0x95 / 255f, 0f, 1f }, ShadowGLES20Buffers.clearColor, 0.0001f);

		// A second picker from the same intent is cancelled after a change, and the stored colour
		// stays as it was.
		picker = Robolectric.buildActivity(MyColorPicker.class, intent).setup().get();
		((SeekBar) picker.findViewById(R.id.seekBarRed)).setProgress(0);
		picker.findViewById(R.id.Cancel).performClick();
		assertEquals("#FF9500", model().getMyConfig().getBgColor());
	}

	private static String cell(ListAdapter rows, int row, int id) {
		// Each call builds a new row view without a recycled one, so it shows that row's content
		// alone.
		return ((TextView) rows.getView(row, null, null).findViewById(id)).getText().toString();
	}

	@Test
	public void highscoresListTheSizesGamesByScoreWithTheRunningOne() {
		saveBoard(4, board(4, 0, 0, 8), 16);
		GameDriver game = new GameDriver();
		game.menu(R.id.action_newgame);
		game.click(AlertDialog.BUTTON_POSITIVE);
		game.menu(R.id.action_highscore);
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		MyHighscore screen = Robolectric.buildActivity(MyHighscore.class, intent).setup().get();
		ListAdapter rows = screen.getListAdapter();
		assertEquals(3, rows.getCount());
		assertEquals("Highscores 4 x 4", screen.getActionBar().getTitle().toString());
		assertEquals("1.", cell(rows, 1, R.id.listTextNo));
		// The column with id listTextDate shows the score 16, and listTextScore shows 8, the
		// game's largest tile.
		assertEquals("16", cell(rows, 1, R.id.listTextDate));
		assertEquals("8", cell(rows, 1, R.id.listTextScore));
		assertEquals("0 %", cell(rows, 1, R.id.listTextTop));
		assertEquals("0", cell(rows, 2, R.id.listTextDate));
		// The running game's row has a different background from the closed game's row.
		assertNotEquals(((ColorDrawable) rows.getView(1, null, null).getBackground()).getColor(),
				((ColorDrawable) rows.getView(2, null, null).getBackground()).getColor());
		GameDriver.awaitWrites();
		// The file lists only the closed game. The running game joins the list only for display.
		assertEquals(1, store().readHighscores().getScores(4, false).size());
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void scrolledHighscoreRowsKeepTheirOwnLook() {
		GameDriver game = new GameDriver();
		for (int i = 1; i <= 20; i++)
			Highscore.getInstance().addGame(GameDriver.game(i, 100 * i));
		game.menu(R.id.action_highscore);
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		ListView list = Robolectric.buildActivity(MyHighscore.class, intent).setup().get().getListView();
		for (int step = 0; step < 20; step++)
			list.scrollListBy(50);
		int last = list.getCount() - 1;
		assertEquals(last, list.getLastVisiblePosition());
		for (int row = list.getFirstVisiblePosition(); row <= last; row++) {
			View view = list.getChildAt(row - list.getFirstVisiblePosition());
			assertEquals(row == last ? 0xFFFFD54F : 0xE0FFFFFF, ((ColorDrawable) view.getBackground()).getColor());
		}
		GameDriver.awaitWrites();
	}

	@Test
	public void tutorialFromTheMenuShowsItsThreeSteps() {
		saveBoard(4, board(4, 0, 0, 8, 1, 1, 8), 0);
		GameDriver game = new GameDriver();
		game.menu(R.id.action_tutorial);
		assertEquals(text(R.string.turorial1), dialogText());
		game.swipe(-200, 0);
		assertEquals(text(R.string.turorial2), dialogText());
		game.swipe(0, 200);
		assertEquals(text(R.string.turorial3), dialogText());
		game.swipe(200, 0);
		assertEquals(3, dialogCount());
	}

	@Test
	public void startTipIsOneOfTheThreeTooltipsOrNone() {
		GameDriver game = new GameDriver();
		for (int i = 0; i < 60; i++)
			ReflectionHelpers.callInstanceMethod(game.activity, "showRandomTooltip");
		assertTrue(ShadowToast.showedToast(text(R.string.tooltip1)));
		assertTrue(ShadowToast.showedToast(text(R.string.tooltip2)));
		assertTrue(ShadowToast.showedToast(text(R.string.tooltip3)));
		assertTrue(ShadowToast.shownToastCount() < 61);
	}
}
