/*
 * Robolectric tests for the screens around the game. Each test builds an activity, clicks its
 * views as a player would, then checks the intent it starts, what it stores in the devilninja
 * preferences and whether it finishes. next pops the next started intent, so each call sees a new
 * one and gets null when none are left. field reads fields the screens do not expose, by
 * reflection. Timed steps are driven by idling the main looper by set amounts, not by real waits.
 */
package com.lorrorel.game.devilninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.GameHelper;
import com.lorrorel.game.devilninja.engine.SoundManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/** The screens around the game, driven as a player drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w569dp-h320dp-land-mdpi")
public class ScreensTest {

	/**
	 * The menu buttons that the launch test checks with isShown.
	 */
	static final int[] MENU_BUTTONS = { R.id.btn_play, R.id.btn_highsocre, R.id.btn_more, R.id.btn_options,
			R.id.btn_share, R.id.btn_upgrade, R.id.btn_exit };

	static SharedPreferences prefs() {
		// The preferences file the tests seed and read back; mode 0 is Context.MODE_PRIVATE, and
		// Robolectric starts each test with it empty.
		return RuntimeEnvironment.getApplication().getSharedPreferences("devilninja", 0);
	}

	static Intent next(Activity activity) {
		// Pops rather than peeks: a second call returns the intent after it, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertStarts(Class<?> screen, Activity from) {
		assertEquals(screen.getName(), next(from).getComponent().getClassName());
	}

	static void assertBanner(Activity activity, int layoutId) {
		assertTrue(((ViewGroup) activity.findViewById(layoutId)).getChildAt(0) instanceof AdView);
	}

	/**
	 * owner may be null for a static field, as with SoundManager's pool.
	 */
	static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void launchShowsTheSplashThenTheMenuWithItsButtonsAndMusic() throws Exception {
		// Gives every media source a 500 ms length so the menu's MediaPlayer can prepare and play
		// under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At 1000 ms the splash has not moved on; 600 ms later (1600 ms in all) the menu intent is
		// there, so the timer fires between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(next(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent menuIntent = next(splash);
		assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
		for (int id : MENU_BUTTONS) {
			assertTrue(menu.findViewById(id).isShown());
		}
		assertTrue(((MenuMusicPlayer) field(menu, MenuActivity.class, "menuMusic")).player.isPlaying());
		assertBanner(menu, R.id.ad_layout);
	}

	@Test
	public void optionsShowAndStoreTheirBoxesAndTheMenuFollowsOnResume() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ActivityController<MenuActivity> menuController = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = menuController.get();
		menu.findViewById(R.id.btn_options).performClick();
		Intent optionsIntent = next(menu);
		// Pausing the menu here lets the later resume re-read the options, as returning from the
		// options screen would.
		menuController.pause();

		Prefs options = Robolectric.buildActivity(Prefs.class, optionsIntent).setup().get();
		assertBanner(options, R.id.ad_layout);
		CheckBox vibrate = options.findViewById(R.id.options_vibrate_checkbox);
		CheckBox sound = options.findViewById(R.id.options_sounds_checkbox);
		CheckBox fast = options.findViewById(R.id.options_fast_checkbox);
		// With fresh prefs the defaults are vibrate on, sound on and fast off.
		assertTrue(vibrate.isChecked() && sound.isChecked() && !fast.isChecked());
		vibrate.performClick();
		sound.performClick();
		fast.performClick();
		// Each click is stored at once: booleans for vibrate and sound, but the int 1 for fast.
		assertFalse(prefs().getBoolean("isVibrate", true));
		assertFalse(prefs().getBoolean("isSound", true));
		assertEquals(1, prefs().getInt("isFast", 0));
		options.findViewById(R.id.btn_back).performClick();
		assertTrue(options.isFinishing());

		// A new options screen, built with no intent, reads back the stored values.
		Prefs again = Robolectric.buildActivity(Prefs.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.options_sounds_checkbox)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.options_fast_checkbox)).isChecked());

		// Resuming the menu applies the sound option: sound effects are off and the music player
		// is released to null.
		menuController.resume();
		assertFalse(SoundManager.isSoundEnabled());
		assertNull(((MenuMusicPlayer) field(menu, MenuActivity.class, "menuMusic")).player);
	}

	@Test
	public void soundEffectsAndVibrationFollowTheOptions() throws Exception {
		// pool is a static SoundPool on SoundManager, hence the null owner; the Vibrator is the
		// application's system service, whose shadow records vibration.
		SoundManager.init(RuntimeEnvironment.getApplication());
		SoundPool pool = (SoundPool) field(null, SoundManager.class, "pool");
		Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
		// Sound 1 plays R.raw.click and also vibrates while both options are on.
		SoundManager.playSound(1);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));
		assertTrue(shadowOf(vibrator).isVibrating());

		// Clearing the played list and cancelling the vibration means the second half sees only
		// what the disabled call does.
		shadowOf(pool).clearPlayed();
		vibrator.cancel();
		SoundManager.setSoundEnabled(false);
		SoundManager.setVibrateEnabled(false);
		SoundManager.playSound(1);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.click));
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void shareOffersAChooserWithTheShareText() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Share wraps an ACTION_SEND intent in a chooser; the text sits in the inner intent under
		// EXTRA_INTENT.
		menu.findViewById(R.id.btn_share).performClick();
		Intent chooser = next(menu);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Devil Ninja"));
	}

	@Test
	public void upgradeOpensTheThreeStorePagesInTurn() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Four clicks cycle through three store pages and wrap back to the first one, which leaves
		// upgrade_game_idx at 1.
		String[] pages = { "devil2", "devil2_cave", "devil2mis", "devil2" };
		for (String page : pages) {
			menu.findViewById(R.id.btn_upgrade).performClick();
			assertEquals("market://details?id=com.lorrorel.game." + page, next(menu).getDataString());
		}
		assertEquals(1, prefs().getInt("upgrade_game_idx", 0));
	}

	@Test
	public void moreGamesOpensTheDefaultUrlAndThePageLoadsTheUrlItIsGiven() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// More opens an outside market page. The in-app web page instead loads whatever URL it is
		// given under gamead.webview.url.
		menu.findViewById(R.id.btn_more).performClick();
		Intent outside = next(menu);
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertTrue(outside.getDataString().startsWith("market://"));

		String url = "https://example.com/games?p=com.lorrorel.game.devilninja";
		Intent intent = new Intent().putExtra("gamead.webview.url", url);
		AdWebMoreGame page = Robolectric.buildActivity(AdWebMoreGame.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.ad_webview)).getLastLoadedUrl());
		assertBanner(page, R.id.ad_layout);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void exitOpensTheExitSplashWhoseDownloadOpensTheStoreAndEndsTheProcess() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Exit finishes the menu and opens AdSplash, which shows the download button and hides
		// btn_more2.
		menu.findViewById(R.id.btn_exit).performClick();
		Intent exitIntent = next(menu);
		assertEquals(AdSplash.class.getName(), exitIntent.getComponent().getClassName());
		assertTrue(menu.isFinishing());

		AdSplash splash = Robolectric.buildActivity(AdSplash.class, exitIntent).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_download).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.btn_more2).getVisibility());
		// Download opens a market page, finishes the splash and kills the app's own process;
		// ShadowProcess records the kill, so the test process keeps running.
		splash.findViewById(R.id.btn_download).performClick();
		Intent store = next(splash);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://"));
		assertTrue(splash.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theExitSplashClosesOnCloseBackOrTimeout() {
		AdSplash closed = Robolectric.buildActivity(AdSplash.class).setup().get();
		closed.findViewById(R.id.btn_close).performClick();
		assertTrue(closed.isFinishing());

		AdSplash back = Robolectric.buildActivity(AdSplash.class).setup().get();
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());

		AdSplash timedOut = Robolectric.buildActivity(AdSplash.class).setup().get();
		// timerTask runs on the test thread here. Idling the main looper afterwards runs anything
		// the task posted before finishing is checked.
		timedOut.timerTask.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(timedOut.isFinishing());
	}

	@Test
	public void highScoresShowTheBestAskForLoginAndSubmitOncePerImprovement() {
		// The seeded best score is shown as plain digits.
		prefs().edit().putInt("highScore", 1234).commit();
		HighScoreActivity scores = Robolectric.buildActivity(HighScoreActivity.class).setup().get();
		assertEquals("1234", ((TextView) scores.findViewById(R.id.tv_high_score)).getText().toString());
		assertBanner(scores, R.id.ad_layout);

		// Signed out, the leaderboard button shows a login dialog and records nothing in the
		// helper's scores map.
		scores.findViewById(R.id.btn_leaderboard).performClick();
		AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Please login google+", shadowOf(login).getMessage().toString());
		assertTrue(scores.r.a().scores.isEmpty());

		GameHelper helper = scores.r;
		// Signed in, the first e() leaves 1234 under the leaderboard key. After the map is
		// cleared, a second e() with the same best adds nothing, and the button now starts an
		// activity for result with request code 5001.
		helper.setSignedIn(true);
		scores.e();
		assertEquals(Long.valueOf(1234), helper.a().scores.get("YOUR_LEADERBOARD_ID"));
		helper.a().scores.clear();
		scores.e();
		assertTrue(helper.a().scores.isEmpty());
		scores.findViewById(R.id.btn_leaderboard).performClick();
		assertEquals(5001, shadowOf(scores).getNextStartedActivityForResult().requestCode);

		// Menu returns to MenuActivity and finishes the scores screen.
		scores.findViewById(R.id.btn_menu).performClick();
		assertStarts(MenuActivity.class, scores);
		assertTrue(scores.isFinishing());
	}

	/**
	 * A game-over screen opened the way the game opens it: the run's score, a best of 1000, and 7
	 * under energyBall.
	 */
	static GameoverActivity gameover(int score) {
		Intent intent = new Intent().putExtra("curScore", score).putExtra("highScore", 1000).putExtra("energyBall", 7);
		return Robolectric.buildActivity(GameoverActivity.class, intent).setup().get();
	}

	@Test
	public void gameOverShowsTheRunAndTryAgainOpensTheTips() {
		GameoverActivity screen = gameover(900);
		// Distances are shown padded with spaces and an m suffix; energyBall is shown padded with
		// no unit in the kills field.
		assertEquals(" 900m ", ((TextView) screen.findViewById(R.id.tv_cur_score)).getText().toString());
		assertEquals(" 1000m ", ((TextView) screen.findViewById(R.id.tv_high_score)).getText().toString());
		assertEquals(" 7 ", ((TextView) screen.findViewById(R.id.tv_kill_enemys)).getText().toString());
		assertBanner(screen, R.id.ad_layout);
		// Try again goes back through the tips, not straight to MainActivity.
		screen.findViewById(R.id.btn_tryagain).performClick();
		assertStarts(TipsActivity.class, screen);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void quitAsksForARatingOnceForAScoreOf800OrMore() {
		// 799 quits at once with no dialog; 800 is the lowest score that asks for a rating.
		GameoverActivity low = gameover(799);
		low.findViewById(R.id.btn_quit).performClick();
		assertTrue(low.isFinishing());
		assertNull(ShadowAlertDialog.getLatestDialog());

		GameoverActivity high = gameover(800);
		high.findViewById(R.id.btn_quit).performClick();
		// While the dialog is up the screen stays open. Its neutral button opens this app's store
		// page, saves isRate and then finishes.
		assertFalse(high.isFinishing());
		AlertDialog rating = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		rating.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.lorrorel.game.devilninja", next(high).getDataString());
		assertTrue(prefs().getBoolean("isRate", false));
		assertTrue(high.isFinishing());

		// Once isRate is set, a later quit with 900 finishes without asking again.
		GameoverActivity again = gameover(900);
		again.findViewById(R.id.btn_quit).performClick();
		assertTrue(again.isFinishing());
	}
}
