/*
 * Android activity that hosts the libGDX game view with a banner ad pinned below it and connects
 * the game to the Android UI. At start it loads the stored configuration into the GameModel
 * singleton and restores the saved game for the configured board size, or builds a new one.
 * Callback methods from the game, and the options menu, turn each request into a Message with a
 * numeric code. A main-looper Handler then runs the request on the UI thread as dialogs,
 * action-bar updates, activity launches or savegame switches. The options menu, the action-bar
 * colour and the model's speed-mode flag are kept in step through setSpeedMode and setMenuColor.
 */
package de.talvora.game2048;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import de.talvora.game2048.model.Configuration;
import de.talvora.game2048.model.GameModel;
import de.talvora.game2048.model.Highscore;
import de.talvora.game2048.model.ICallbackComponent;
import de.talvora.game2048.model.SaveGame;
import de.talvora.game2048.model.TutorialHandler;

import java.util.GregorianCalendar;

public class AndroidLauncher extends AndroidApplication implements
		ICallbackComponent {

	private static final String BANNER_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/**
	 * Main-thread handler built at the end of onCreate; every callback method posts to it, so
	 * callbacks rely on it already being assigned.
	 */
	private Handler callbackComponent;
	Drawable defaultActionBarBackground;
	AdView bannerAd;

	MyAndroidPersistanceTool myPersistTool;
	/**
	 * Stored by onCreateOptionsMenu and null until then; checkOptionNo and setSpeedMode read items
	 * from it.
	 */
	Menu menu;
	My2048Game my2048Game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		// The configuration must reach the GameModel before newGame runs, because newGame reads
		// speed mode from it.
		myPersistTool = new MyAndroidPersistanceTool(this);
		Configuration configuration = myPersistTool.readConfiguration();
		GameModel.getInstance().setMyConfig(configuration);

		SaveGame savegame = myPersistTool.readGameFromFile(configuration
				.getFieldsize());

		// No stored game for this size means a fresh board, and only a fresh 4x4 board starts the
		// tutorial.
		if (savegame == null) {
			savegame = newGame(configuration.getFieldsize());
			if (configuration.getFieldsize() == 4)
				TutorialHandler.startTutorial();
		}

		my2048Game = new My2048Game(this, myPersistTool, savegame);
		View gameView = initializeForView(my2048Game, config);

		// setupAds creates bannerAd, so it has to run before bannerAd is added to the layout
		// below.
		setupAds();

		RelativeLayout layout = new RelativeLayout(this);

		layout.addView(gameView, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The game view fills the whole layout, and the ad is added after it so it is drawn on top
		// at the bottom edge.
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		layout.addView(bannerAd, adParams);

		setContentView(layout);
		// The ad stays invisible from setupAds until the content view is set.
		bannerAd.setVisibility(View.VISIBLE);

		AdRequest ad = new AdRequest.Builder().build();
		bannerAd.loadAd(ad);

		showRandomTooltip();
		/*****************************
		 * MessageHandler: registriert die Callbacks aus dem OpenGL-Thread
		 *****************************/
		callbackComponent = new Handler(Looper.getMainLooper()) {
			// Codes 0 to 7 and 30 to 32 match the callback methods at the end of the class; any
			// other code is ignored.
			@Override
			public void handleMessage(Message message) {
				Configuration cfg = GameModel.getInstance().getMyConfig();
				switch (message.what) {
				default:
					break;
				case 0:
					showYouWinDialog();
					break;
				case 1:
					showGameOverDialog();
					break;
				case 2:
					// callbackShowScore passes a long, which autoboxes to the Long read back here.
					showScoreInActionBar((Long) message.obj);
					break;
				case 3: {
					// The size arrives as an Integer boxed by callbackChangeSize.
					int size = ((Integer) message.obj).intValue();

					checkOptionNo(size);

					// Each board size has its own stored game, so switching size resumes that
					// size's game or starts a new one, then tells the game to move its camera and
					// swap boards.
					SaveGame savegame = myPersistTool.readGameFromFile(size);

					if (savegame == null) {
						savegame = newGame(size);
					}
					my2048Game.setChangeCameraToFocus(size);
					my2048Game.setChangeToSavegame(savegame);

				}
					break;
				case 4: {
					// Altes Spiel speichern
					SaveGame oldgame = myPersistTool.readGameFromFile(cfg
							.getFieldsize());
					// The running game is marked closed and time-stamped before it goes into the
					// highscores, and only then is it replaced by a new game that is written to
					// the same size's file.
					if (oldgame != null) {
						oldgame.setOpen(false);
						oldgame.setEndDate(new GregorianCalendar());
						Highscore.getInstance().addGame(oldgame);
					}

					SaveGame sg = newGame(cfg.getFieldsize());
					myPersistTool.saveGameToFile(cfg.getFieldsize(), sg);
					my2048Game.setChangeToSavegame(sg);
				}
					break;
				case 5: {
					Intent intentCP = new Intent(getApplicationContext(),
							MyColorPicker.class);
					startActivity(intentCP);

				}
					break;
				case 6: {
					Intent intentHS = new Intent(getApplicationContext(),
							MyHighscore.class);
					startActivity(intentHS);
				}
					break;
				case 7:
					my2048Game.setTriggerUndo(true);
					break;

				case 30:
					showTutorial(getString(R.string.turorial1));
					break;

				case 31:
					showTutorial(getString(R.string.turorial2));
					break;

				case 32:
					showTutorial(getString(R.string.turorial3));
					break;

				}
			}
		};

		// Eventlistener für Onlclick auf Actionbar setzen
		int abTitleId = getResources().getIdentifier("action_bar_title", "id",
				"android");
		// The platform title view is looked up by resource name; if it is not found, getIdentifier
		// gives 0 and the lookup is null, so no click listener is set.
		View bar = findViewById(abTitleId);
		if (bar != null) {
			// Tapping the title toggles speed mode, taking the same path as the menu checkbox.
			bar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setSpeedMode(!GameModel.getInstance().getMyConfig()
							.isSpeedMode());
				}
			});
		}

	}

	private void showRandomTooltip() {
		// Math.random() is in [0, 1), so the index is 0 to 3; for example 0.8 * 4 = 3.2 gives 3,
		// and index 0 shows no toast, so about one start in four has no tip.
		int tooltipIndex = (int) (Math.random() * 4);
		switch (tooltipIndex) {
		case 1:
			Toast.makeText(getContext(), getString(R.string.tooltip1),
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(getContext(), getString(R.string.tooltip2),
					Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(getContext(), getString(R.string.tooltip3),
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * Cells start as null and only empty cells stay null. Size 4 gives a 4x4 grid with a 2 at
	 * [1][1], plus a 4 at [2][1] in speed mode. The method needs size >= 2, or size >= 3 in speed
	 * mode. gameID is the creation time in milliseconds.
	 */
	private final SaveGame newGame(int size) {
		SaveGame savegame = new SaveGame();
		savegame.setCurrentContent(new Integer[size][size]);
		savegame.getCurrentContent()[1][1] = 2;
		if (GameModel.getInstance().getMyConfig().isSpeedMode())
			savegame.getCurrentContent()[2][1] = 4;
		savegame.setGameID(System.currentTimeMillis());
		savegame.setOpen(true);
		savegame.setScore(0L);
		savegame.setSize(size);
		savegame.setStartDate(new GregorianCalendar());
		return savegame;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_toolbar, menu);

		menu.findItem(R.id.check_showanimation).setChecked(
				GameModel.getInstance().getMyConfig().isShowAnimation());
		menu.findItem(R.id.check_playsounds).setChecked(
				GameModel.getInstance().getMyConfig().isPlaySounds());
		menu.findItem(R.id.check_speedmode).setChecked(
				GameModel.getInstance().getMyConfig().isSpeedMode());
		setMenuColor(GameModel.getInstance().getMyConfig().isSpeedMode());
		checkOptionNo(GameModel.getInstance().getMyConfig().getFieldsize());
		return super.onCreateOptionsMenu(menu);
	}

	private void checkOptionNo(int size) {

		// All size items are cleared before one is checked; a size other than 3, 4, 5, 6 or 8
		// leaves none checked.
		menu.findItem(R.id.size3).setChecked(false);
		menu.findItem(R.id.size4).setChecked(false);
		menu.findItem(R.id.size5).setChecked(false);
		menu.findItem(R.id.size6).setChecked(false);
		menu.findItem(R.id.size6).setChecked(false);
		menu.findItem(R.id.size8).setChecked(false);

		switch (size) {
		case 3:
			menu.findItem(R.id.size3).setChecked(true);
			break;
		case 4:
			menu.findItem(R.id.size4).setChecked(true);
			break;
		case 5:
			menu.findItem(R.id.size5).setChecked(true);
			break;
		case 6:
			menu.findItem(R.id.size6).setChecked(true);
			break;
		case 8:
			menu.findItem(R.id.size8).setChecked(true);
			break;
		}

	}

	private void setMenuColor(boolean speedmode) {
		// Red marks speed mode and black normal play.
		if (speedmode) {
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.RED));
		} else {
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.BLACK));
		}

		// The current score is sent again through the model's callback so the action-bar title is
		// refreshed after a mode change; this needs the model's callback and savegame to be set.
		GameModel.getInstance().getCallback()
				.callbackShowScore(GameModel.getInstance().getSavegame().getScore());

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids not handled here go to the superclass; handled ones fall through to return true.
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);

		case R.id.size3:
			// Size items only post a message; the board switch itself happens in the handler.
			callbackChangeSize(3);
			break;
		case R.id.size4:

			callbackChangeSize(4);
			break;
		case R.id.size5:
			callbackChangeSize(5);
			break;
		case R.id.size6:
			callbackChangeSize(6);
			break;
		case R.id.size8:
			callbackChangeSize(8);
			break;

		case R.id.check_showanimation:
			// Checkable menu items are not toggled by the framework, so the item and the model
			// flag are flipped together here.
			if (item.isChecked()) {
				item.setChecked(false);
				GameModel.getInstance().setShowAnimation(false);
			} else {
				item.setChecked(true);
				GameModel.getInstance().setShowAnimation(true);
			}
			break;
		case R.id.check_playsounds:
			if (item.isChecked()) {
				item.setChecked(false);
				GameModel.getInstance().setPlaySounds(false);
			} else {
				item.setChecked(true);
				GameModel.getInstance().setPlaySounds(true);
			}
			break;

		case R.id.check_speedmode:
			setSpeedMode(!item.isChecked());
			break;
		case R.id.action_newgame:
			confirmNewGame();
			break;

		case R.id.action_bgcolor:
			callbackColorPicker();
			break;

		case R.id.action_highscore:
			callbackHighscores();
			break;

		case R.id.undo:
			callbackUndo();
			break;

		case R.id.action_tutorial:
			callbackShowTutorial1();
			// Choosing the tutorial from the menu shows the first step and marks that step as done
			// in TutorialHandler.
			TutorialHandler.setStep1Erledigt();
			break;
		}

		return true;
	}

	/**
	 * Updates the model flag, the bar colour and the menu checkbox in one place, so menu and title
	 * taps stay consistent.
	 */
	private void setSpeedMode(boolean b) {
		GameModel.getInstance().setSpeedMode(b);
		setMenuColor(b);
		menu.findItem(R.id.check_speedmode).setChecked(b);

	}

	private void confirmNewGame() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_confnewgame_title));
		builder.setMessage(getString(R.string.dialog_confnewgame_text));
		builder.setPositiveButton(
				getString(R.string.dialog_confnewgame_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button starts a new game; cancelling leaves the
						// current game untouched.
						callbackNewGame();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(
				getString(R.string.dialog_confnewgame_btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// Ends the whole process at once instead of only finishing the activity.
		System.exit(0);

	}

	public void setupAds() {
		bannerAd = new AdView(this);
		// Created hidden; onCreate makes it visible once it is in the layout.
		bannerAd.setVisibility(View.INVISIBLE);
		bannerAd.setBackgroundColor(android.graphics.Color.BLACK);
		bannerAd.setAdUnitId(BANNER_AD_UNIT_ID);
		bannerAd.setAdSize(AdSize.SMART_BANNER);

	}

	public void showYouWinDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_youwin_title));
		builder.setMessage(getString(R.string.dialog_youwin_text));
		builder.setPositiveButton(getString(R.string.dialog_youwin_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Accepting starts a new game; the negative button only closes the dialog,
						// so play goes on.
						callbackNewGame();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.dialog_youwin_btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showGameOverDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_gameover_title));
		builder.setMessage(getString(R.string.dialog_gameover_text));
		builder.setPositiveButton(getString(R.string.dialog_gameover_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons start a new game.
						callbackNewGame();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(
				getString(R.string.dialog_gameover_btn_highscores),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The new-game message is queued before the highscore one, and the handler
						// runs them in order, so the finished game is added to the highscores
						// before that screen opens.
						callbackNewGame();
						callbackHighscores();
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showTutorial(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.turorial_title));
		builder.setMessage(text);
		builder.setPositiveButton(getString(R.string.turorial_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showScoreInActionBar(long Score) {
		// The score is appended right after the title string; a score of 128 gives that string
		// followed by "128".
		getActionBar().setTitle(getString(R.string.app_title_bar) + "" + Score);
	}

	@Override
	public void callbackShowYouWin() {
		// Each callback wraps its code, plus an optional value, in a Message for the main-thread
		// handler, so it can be called from any thread; the dialog or UI change runs later on the
		// UI thread.
		Message message = callbackComponent.obtainMessage(0, null);
		message.sendToTarget();
	}

	@Override
	public void callbackShowGameOver() {
		Message message = callbackComponent.obtainMessage(1, null);
		message.sendToTarget();
	}

	@Override
	public void callbackShowScore(long Score) {
		Message message = callbackComponent.obtainMessage(2, Score);
		message.sendToTarget();
	}

	public void callbackChangeSize(int newsize) {
		// The int is autoboxed to an Integer as the message object.
		Message message = callbackComponent.obtainMessage(3, newsize);
		message.sendToTarget();
	}

	public void callbackNewGame() {
		Message message = callbackComponent.obtainMessage(4, null);
		message.sendToTarget();
	}

	public void callbackColorPicker() {
		Message message = callbackComponent.obtainMessage(5, null);
		message.sendToTarget();
	}

	public void callbackHighscores() {
		Message message = callbackComponent.obtainMessage(6, null);
		message.sendToTarget();

	}

	public void callbackUndo() {
		Message message = callbackComponent.obtainMessage(7, null);
		message.sendToTarget();

	}

	@Override
	public void callbackShowTutorial1() {
		// Codes 30 to 32 show the tutorial texts one to three.
		Message message = callbackComponent.obtainMessage(30, null);
		message.sendToTarget();

	}

	@Override
	public void callbackShowTutorial2() {
		Message message = callbackComponent.obtainMessage(31, null);
		message.sendToTarget();

	}

	@Override
	public void callbackShowTutorial3() {
		Message message = callbackComponent.obtainMessage(32, null);
		message.sendToTarget();

	}

}
