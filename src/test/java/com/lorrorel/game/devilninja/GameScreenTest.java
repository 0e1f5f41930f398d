/*
 * Robolectric tests that drive MainActivity from outside. startGame builds the activity and
 * replays the surface callbacks Android would send, so GameView builds its model and starts its
 * render thread. endSurface replays surfaceDestroyed to stop that thread. The thread reports to
 * the screen through the main looper, so awaitMain polls a condition while idling that looper
 * instead of reading results at once.
 */
package com.lorrorel.game.devilninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.lorrorel.game.devilninja.engine.HeroState;
import com.lorrorel.game.devilninja.engine.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** The game's screen: MainActivity with its GameView, render thread and touches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w569dp-h320dp-land-mdpi")
public class GameScreenTest {

	/**
	 * The fake holder Robolectric keeps for the GameView's surface; getCallbacks returns whatever
	 * GameView registered on it.
	 */
	static ShadowSurfaceView.FakeSurfaceHolder holder(MainActivity main) {
		return shadowOf(main.gameView).getFakeSurfaceHolder();
	}

	/** MainActivity with its surface made, as Android makes it: the model is built and the thread runs. */
	static MainActivity startGame(Intent intent) {
		SoundManager.init(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder h = holder(main);
		// The 569x320 surface matches the w569dp-h320dp mdpi qualifiers, where one dp is one
		// pixel, so touch points here are the game's design coordinates one to one.
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			cb.surfaceCreated(h);
		}
		h.emitSurfaceChanged(PixelFormat.RGBA_8888, 569, 320);
		return main;
	}

	/**
	 * Stops the render thread, so it does not keep running into the next test; a test that starts
	 * a game should call this when done.
	 */
	static void endSurface(MainActivity main) {
		ShadowSurfaceView.FakeSurfaceHolder h = holder(main);
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			cb.surfaceDestroyed(h);
		}
	}

	static void touch(MainActivity main, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Both events share one down time and the up comes 50 ms later, so the pair arrives as a
		// single short tap at (x, y).
		main.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		main.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Waits for the render thread's message to the screen, as the main loop would run it. */
	static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Checks once before any sleep, so a condition that is already true costs no wait.
		// Otherwise it polls up to 300 times, 20 ms apart (about 6 s), idling the main looper each
		// time so messages posted by the render or timer thread run, and fails if the condition is
		// still false.
		boolean ok = done.getAsBoolean();
		for (int i = 0; i < 300 && !ok; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			ok = done.getAsBoolean();
		}
		assertTrue(ok);
	}

	static boolean shown(MainActivity main, int layoutId) {
		ViewGroup layout = main.findViewById(layoutId);
		// A banner slot counts as shown only if it has a child and its first child is VISIBLE; an
		// empty layout is never shown.
		return layout.getChildCount() > 0 && layout.getChildAt(0).getVisibility() == View.VISIBLE;
	}

	@Test
	public void playOpensTheTipsThenTheGameWhichRuns() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.btn_play).performClick();
		Intent tipsIntent = ScreensTest.next(menu);
		assertEquals(TipsActivity.class.getName(), tipsIntent.getComponent().getClassName());

		TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, tipsIntent).setup().get();
		Intent[] game = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, since
		// getNextStartedActivity consumes it and a second call would return null.
		awaitMain(() -> (game[0] = ScreensTest.next(tips)) != null);
		assertEquals(MainActivity.class.getName(), game[0].getComponent().getClassName());
		awaitMain(tips::isFinishing); // the timer's thread finishes the tips just after starting the game

		MainActivity main = startGame(game[0]);
		// A score above zero shows that the render thread is advancing the game.
		awaitMain(() -> main.gameView.gameLogic.getScore() > 0);
		assertEquals(1, main.gameView.getGameState());
		endSurface(main);
	}

	@Test
	public void pauseShowsItsBannerAndStopsTheMusicAndATouchResumes() throws Exception {
		MainActivity main = startGame(null);
		// A touch near the top-left corner pauses the game; the pause also sets soundPlayer to
		// null, which is read by reflection.
		touch(main, 5, 5);
		assertEquals(2, main.gameView.getGameState());
		assertTrue(shown(main, R.id.ad_layout_pause));
		assertNull(ScreensTest.field(main, MainActivity.class, "soundPlayer"));

		// While paused, a touch in the middle of the screen resumes play, hides the pause banner
		// and brings soundPlayer back.
		touch(main, 300, 150);
		assertEquals(1, main.gameView.getGameState());
		assertFalse(shown(main, R.id.ad_layout_pause));
		assertNotNull(ScreensTest.field(main, MainActivity.class, "soundPlayer"));

		// State 4 is set directly; the game-over banner arrives through the main looper, hence the
		// wait.
		main.gameView.setGameState(4);
		awaitMain(() -> shown(main, R.id.ad_layout_gameover));
		endSurface(main);
	}

	@Test
	public void speedTogglesFastModeWhichTheOptionsSeedAndTheSurfaceSaves() throws Exception {
		// isFast is read when the game starts: a value of 1 starts at stage 1.
		ScreensTest.prefs().edit().putInt("isFast", 1).commit();
		MainActivity fast = startGame(null);
		assertEquals(1, fast.gameView.gameLogic.getStage());
		endSurface(fast);

		ScreensTest.prefs().edit().putInt("isFast", 0).commit();
		MainActivity main = startGame(null);
		HeroState hud = main.gameView.gameLogic.getHud();
		// handleTouch on the speed button's own coordinates returns 5 and raises stage 0 to 1.
		// Ending the surface then writes isFast back as 1.
		assertEquals(5, main.gameView.handleTouch(hud.getButtonX(5), hud.getButtonY(5)));
		assertEquals(1, main.gameView.gameLogic.getStage());
		endSurface(main);
		assertEquals(1, ScreensTest.prefs().getInt("isFast", 0));
	}

	@Test
	public void backAsksToExitCancelStaysPausedAndYesEndsTheGame() throws Exception {
		MainActivity main = startGame(null);
		// Back opens a dialog; its neutral button dismisses it and leaves the game in state 2.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(2, main.gameView.getGameState());

		// The game is resumed and run until it scores, so the high score checked below is
		// non-zero.
		main.gameView.setGameState(1);
		awaitMain(() -> main.gameView.gameLogic.getScore() > 0);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button ends the run. The next intent is GameoverActivity with curScore,
		// highScore and energyBall, and with fresh prefs the run's score is also stored as
		// highScore.
		Intent[] over = new Intent[1];
		awaitMain(() -> (over[0] = ScreensTest.next(main)) != null);
		assertEquals(GameoverActivity.class.getName(), over[0].getComponent().getClassName());
		int score = main.gameView.gameLogic.getScore();
		assertTrue(score > 0);
		assertEquals(score, over[0].getIntExtra("curScore", -1));
		assertEquals(score, over[0].getIntExtra("highScore", -1));
		assertEquals(score, ScreensTest.prefs().getInt("highScore", 0));
		// energyBall carries the model's bonus score.
		assertEquals(main.gameView.gameLogic.getBonusScore(), over[0].getIntExtra("energyBall", -1));
		assertTrue(main.isFinishing());
	}
}
