package com.lorrorel.game.devilninja;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lorrorel.game.devilninja.engine.Arrow;
import com.lorrorel.game.devilninja.engine.Enemy;
import com.lorrorel.game.devilninja.engine.GameModel;
import com.lorrorel.game.devilninja.engine.Obstacle;
import com.lorrorel.game.devilninja.engine.Screen;

import java.io.FileOutputStream;
import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Native graphics mode is needed so drawing on a Bitmap produces real pixels that the checks below
 * can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFrameTest {

	/** Hands out a Canvas on a Bitmap; posting the frame stops the loop after that one frame. */
	static final class BitmapHolder implements SurfaceHolder {
		final Bitmap bitmap;
		GameRenderThread thread;
		BitmapHolder(Bitmap bitmap) { this.bitmap = bitmap; }
		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
		/**
		 * The thread's loop sees running false after this post, so run() returns after exactly one
		 * frame.
		 */
		public void unlockCanvasAndPost(Canvas canvas) { thread.setRunning(false); }
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
		public Surface getSurface() { return null; }
	}

	/** Draws one frame at 569x320 times s; -Dframes.dir=DIR also saves it as DIR/name.png. */
	private static Bitmap frame(GameView view, int s, String name) throws Exception {
		// Screen sizes are static and read while drawing; s = 2 gives a 1138 x 640 frame of the
		// same scene.
		Screen.screenWidth = 569 * s;
		Screen.screenHeight = 320 * s;
		BitmapHolder holder = new BitmapHolder(Bitmap.createBitmap(569 * s, 320 * s, Bitmap.Config.ARGB_8888));
		holder.thread = new GameRenderThread(view, holder, view.getContext(), new Handler(Looper.getMainLooper()));
		// run() on the test thread, not start(), so the frame is finished when this call returns.
		holder.thread.run();
		String dir = System.getProperty("frames.dir");
		if (dir != null) {
			try (FileOutputStream out = new FileOutputStream(dir + "/" + name + ".png")) {
				holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return holder.bitmap;
	}

	/** The pixel at design point (x, y) is within 12 of (r, g, b) in each channel. */
	private static void px(Bitmap f, int x, int y, int r, int g, int b) {
		// Scale from the bitmap's width: 1138 / 569 = 2, so design point (400, 100) reads pixel
		// (800, 200).
		int s = f.getWidth() / 569, c = f.getPixel(x * s, y * s);
		assertTrue(String.format("(%d,%d) is #%06x", x, y, c & 0xffffff), Math.abs(Color.red(c) - r) < 13
				&& Math.abs(Color.green(c) - g) < 13 && Math.abs(Color.blue(c) - b) < 13);
	}

	/** Some pixel in the design box [x0,x1) x [y0,y1) matches. */
	private static void has(Bitmap f, int x0, int y0, int x1, int y1, IntPredicate match) {
		int s = f.getWidth() / 569;
		// The box is given in design units and scanned in device pixels.
		for (int y = y0 * s; y < y1 * s; y++)
			for (int x = x0 * s; x < x1 * s; x++)
				if (match.test(f.getPixel(x, y))) return;
		throw new AssertionError("nothing matches in " + x0 + "," + y0 + "-" + x1 + "," + y1);
	}

	private static final IntPredicate YELLOW = c -> Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 90;

	@Test
	public void drawsPlayingPausedAndDyingFrames() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameView view = activity.findViewById(R.id.gameview);
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(view).getFakeSurfaceHolder();
		// The fake holder does not call its callbacks itself, so they are called here as Android
		// would call them.
		for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceCreated(h);
		h.emitSurfaceChanged(PixelFormat.RGBA_8888, 569, 320);
		// the fake holder has no canvas: stop its thread and keep the model it built
		for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceDestroyed(h);
		// Clears earlier logs so the check at the end sees only what drawing these frames logged.
		ShadowLog.clear();

		GameModel m = view.gameLogic;
		for (int i = 0; i < 12; i++) m.update(); // a distance of 10+ for the score digits
		// Three grounds from x 0 to 590 (250 + 250 + 90) cover the 569-wide screen, so every frame
		// draws the same scene.
		m.platforms.clear();
		m.platforms.add(new Obstacle(1, 0, 195, 250, -1, 2, 0, 0, 0));
		m.platforms.add(new Obstacle(1, 250, 195, 250, -1, 2, 0, 0, 0));
		m.platforms.add(new Obstacle(1, 500, 195, 90, -1, 3, 0, 0, 0));
		m.player.setPlayerState(1);
		// 155 plus the ninja's 70-high box is 225, the ground's middle line, so it stands on the
		// ground.
		m.player.setY(155);
		m.enemies.clear();
		m.enemies.add(new Enemy(300, 150, false, false));
		m.getDragons().clear();
		m.getDragons().add(new Arrow(200, 60, false, false));

		Bitmap f = frame(view, 1, "frame_normal");
		px(f, 400, 100, 135, 195, 240); // far background
		px(f, 450, 200, 60, 150, 60); // near background
		px(f, 250, 300, 120, 75, 35); // platform
		px(f, 80, 190, 20, 30, 110); // ninja
		px(f, 326, 187, 210, 30, 30); // enemy
		px(f, 230, 95, 130, 40, 170); // dragon
		px(f, 70, 280, 40, 160, 40); // jump button
		px(f, 499, 280, 200, 60, 30); // fire button
		px(f, 419, 240, 120, 40, 170); // dragon button (power meter full)
		px(f, 440, 30, 76, 73, 68); // score frame over the sky
		has(f, 497, 10, 528, 30, c -> c == Color.rgb(255, 110, 0)); // score digits
		px(f, 546, 50, 200, 0, 0); // a life
		px(f, 165, 15, 60, 60, 60); // power bar
		px(f, 250, 22, 255, 200, 0); // its fill

		// State 2 is paused, as a touch on the pause button sets it.
		m.gameState = 2;
		// Drawn at s = 2 so the pause texts are checked at 1138 x 640 as well.
		Bitmap p = frame(view, 2, "frame_paused_1138");
		px(p, 530, 150, 45, 65, 80); // dark overlay over the sky
		px(p, 150, 100, 15, 22, 27); // pause tips over it
		has(p, 289, 112, 360, 136, YELLOW); // distance, where the tips are at 1138x640 too
		has(p, 289, 147, 320, 171, YELLOW); // kills

		m.gameState = 4;
		m.player.setPlayerState(6);
		m.getHud().startFlash();
		// Each getFlashOffset call advances the sweep; 206 calls put its edge between x 490 and
		// 510, which the two checks below bracket.
		for (int i = 0; i < 206; i++) m.getHud().getFlashOffset();
		Bitmap w = frame(view, 2, "frame_sweep_1138"); // the sweep has reached x 500
		px(w, 490, 150, 45, 65, 80);
		px(w, 510, 150, 135, 195, 240);
		px(w, 216, 180, 70, 70, 120); // the failing ninja rides 284 behind it
		// 30 more calls take the sweep past the right edge.
		for (int i = 0; i < 30; i++) m.getHud().getFlashOffset();
		Bitmap d = frame(view, 1, "frame_dying");
		px(d, 530, 150, 45, 65, 80); // sweep done
		px(d, 80, 190, 46, 23, 37); // dying ninja under it
		px(d, 285, 180, 70, 70, 120); // failing ninja
		px(d, 285, 237, 139, 2, 1); // game-over line
		px(d, 340, 102, 209, 213, 216); // tap hint

		// Any exception logged while the frames were drawn fails the test.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertTrue(item.msg + ": " + item.throwable, item.throwable == null);
	}
}
