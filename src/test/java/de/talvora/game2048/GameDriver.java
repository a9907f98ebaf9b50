package de.talvora.game2048;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import de.talvora.game2048.model.GameModel;
import de.talvora.game2048.model.Highscore;
import de.talvora.game2048.model.MyHelperMethods;
import de.talvora.game2048.model.SaveGame;
import de.talvora.game2048.model.TutorialHandler;
import de.talvora.game2048.sound.SoundMaker;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts AndroidLauncher as the app is started, and plays the GL thread's part that Robolectric's
 * GLSurfaceView never plays: surface created and changed, then one frame a call.
 */
class GameDriver {
	static final int WIDTH = 480, HEIGHT = 800;
	final AndroidLauncher activity;
	private final AndroidGraphics graphics;
	private final GL10 gl;

	/** Clears the app's static state that Robolectric keeps between the tests of one run. */
	static void reset() {
		awaitWrites();
		ReflectionHelpers.setStaticField(GameModel.class, "singleton", null);
		Highscore.singleton = null;
		ReflectionHelpers.setStaticField(SoundMaker.class, "plop", null);
		ReflectionHelpers.setStaticField(SoundMaker.class, "sch", null);
		TutorialHandler.setStep3Erledigt();
	}

	/** Waits until the persistence tool's background writers have finished. */
	static void awaitWrites() {
		for (int i = 0; i < 500; i++) {
			if (ReflectionHelpers.getStaticField(MyAndroidPersistanceTool.class, "singletonInstance") == null
					&& ReflectionHelpers.getStaticField(MyAndroidPersistanceTool.class, "singletonInstanceHighscore") == null)
				return;
			sleep(10);
		}
		throw new AssertionError("writers did not finish");
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static MyAndroidPersistanceTool store() {
		return new MyAndroidPersistanceTool(RuntimeEnvironment.getApplication());
	}

	/** A 4x4 game with one 2, as the highscores keep it. */
	static SaveGame game(long id, long score) {
		SaveGame sg = new SaveGame(board(4, 0, 0, 2), score);
		sg.setSize(4);
		sg.setGameID(id);
		return sg;
	}

	/** Saves a game as the app does, before the app starts. */
	static void saveBoard(int size, Integer[][] board, long score) {
		SaveGame sg = new SaveGame(board, score);
		sg.setSize(size);
		sg.setOpen(true);
		sg.setGameID(42);
		store().saveGameToFile(size, sg);
		awaitWrites();
	}

	GameDriver() {
		activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		graphics = (AndroidGraphics) activity.getGraphics();
		gl = (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();
		graphics.onSurfaceCreated(gl, null);
		graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
		frame();
	}

	/** The UI thread's messages, one frame on the GL thread, then the messages that it sent. */
	void frame() {
		shadowOf(Looper.getMainLooper()).idle();
		graphics.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Frames until the running move and its animations have ended. */
	void settle() {
		for (int i = 0; i < 2000 && GameModel.getInstance().isCommandInProgress(); i++) {
			sleep(2);
			frame();
		}
		if (GameModel.getInstance().isCommandInProgress())
			throw new AssertionError("the move did not end");
		awaitWrites();
	}

	/** A finger from the centre by dx, dy on the game view, then the move to its end. */
	void swipe(int dx, int dy) {
		View view = graphics.getView();
		long t = SystemClock.uptimeMillis();
		float x = WIDTH / 2f, y = HEIGHT / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		frame();
		settle();
	}

	/** A menu item of the action bar, clicked, then the next frame. */
	void menu(int id) {
		activity.onOptionsItemSelected(activity.menu.findItem(id));
		frame();
	}

	String title() {
		return activity.getActionBar().getTitle().toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogText() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static int dialogCount() {
		return ShadowDialog.getShownDialogs().size();
	}

	/** A button of the latest dialog, clicked, then the next frame. */
	void click(int which) {
		dialog().getButton(which).performClick();
		frame();
	}

	/** The board as the model holds it, [x][y], null for an empty cell. */
	static Integer[][] board() {
		return MyHelperMethods.backup(GameModel.getInstance().getMyPlayingField().getPositions());
	}

	/** A board of the size with the given x, y, value triples. */
	static Integer[][] board(int size, int... xyv) {
		Integer[][] board = new Integer[size][size];
		for (int i = 0; i < xyv.length; i += 3)
			board[xyv[i]][xyv[i + 1]] = xyv[i + 2];
		return board;
	}

	static int count(Integer[][] board, int value) {
		int n = 0;
		for (Integer[] column : board)
			for (Integer v : column)
				if (v != null && v == value)
					n++;
		return n;
	}

	static int sum(Integer[][] board) {
		int sum = 0;
		for (Integer[] column : board)
			for (Integer v : column)
				sum += v == null ? 0 : v;
		return sum;
	}
}
