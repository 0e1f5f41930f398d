/*
 * Renders the game on a SurfaceView and connects the Android callbacks to the GameModel. The
 * constructor decodes every sprite from raw resources and sets up the paints and the shared
 * preferences. The first surfaceChanged records the screen size in Screen and builds the model
 * with the saved speed, and every surfaceChanged replaces the GameRenderThread. Touches are
 * converted to design coordinates before they reach the model. surfaceDestroyed stops the thread,
 * stores the stage and, if the activity is no longer running, recycles the bitmaps; static helpers
 * draw with null guards and hand the final score to GameoverActivity.
 */
package com.lorrorel.game.devilninja;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorrorel.game.devilninja.engine.GameModel;
import com.lorrorel.game.devilninja.engine.Screen;

import java.io.IOException;
import java.io.InputStream;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	private GameRenderThread loopThread;

	public boolean isReady = false;

	MainActivity activity;

	Context context;

	private Handler handler;

	GameModel gameLogic;
	Bitmap bg1;
	Bitmap bg2;
	Bitmap roadLeft;
	Bitmap roadMid;
	Bitmap roadRight;
	Bitmap roadblock;

	Bitmap roleRun;
	Bitmap roleJump;
	Bitmap roleRotate;
	Bitmap roleFalldown;
	Bitmap roleHurt;

	Bitmap enemyRun;
	Bitmap enemyDrop;
	Bitmap enemyDead;
	Bitmap dragonFly;
	Bitmap enemyDeadAlias;

	Bitmap scoreFrame;
	Bitmap numbersSmall;
	Bitmap blood;

	Bitmap btnJump;
	Bitmap btnFire;
	Bitmap btnPause;
	Bitmap btnImgPower;

	Bitmap pauseInfo;
	Bitmap screenCounterNum;

	Bitmap food;
	Bitmap coin;
	Bitmap coin2;
	Bitmap broadsword;
	Bitmap dart;
	private Bitmap weaponCounter;
	Bitmap dartPower;
	Bitmap powerLine2;
	Bitmap powerFire;
	Bitmap light;

	Bitmap powerbarTotal;
	Bitmap powerbarFill;
	Bitmap btnDragon;

	Bitmap screenCounter;
	Bitmap banner;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getHolder().addCallback(this);

		// The same handler is passed to every render thread that surfaceChanged creates.
		handler = new GameStatusHandler(this);
		System.gc();

		bg1 = loadBitmap(R.drawable.bg1);
		bg2 = loadBitmap(R.drawable.bg2);

		roadLeft = loadBitmap(R.drawable.road_left);
		roadMid = loadBitmap(R.drawable.road_mid);
		roadRight = loadBitmap(R.drawable.road_right);

		roleRun = loadBitmap(R.drawable.role_run);

		enemyRun = loadBitmap(R.drawable.enemy_run);
		enemyDrop = loadBitmap(R.drawable.enemy_drop);
		enemyDead = loadBitmap(R.drawable.enemy_dead);
		dragonFly = loadBitmap(R.drawable.dragon_fly);
		// Both fields hold one object; recycling both later is harmless because recycleBitmap
		// skips a bitmap that is already recycled.
		enemyDeadAlias = enemyDead;// share with enemyDead

		roleJump = loadBitmap(R.drawable.role_jump);
		roleRotate = loadBitmap(R.drawable.role_rotate);
		roleFalldown = loadBitmap(R.drawable.role_falldown);

		scoreFrame = loadBitmap(R.drawable.score_frame);
		numbersSmall = loadBitmap(R.drawable.numbers_small);
		blood = loadBitmap(R.drawable.blood);
		btnJump = loadBitmap(R.drawable.btn_jump);
		btnFire = loadBitmap(R.drawable.btn_fire);
		btnPause = loadBitmap(R.drawable.btn_pause);
		btnImgPower = loadBitmap(R.drawable.btn_img_power);
		roadblock = loadBitmap(R.drawable.roadblock);
		roleHurt = loadBitmap(R.drawable.role_hurt);
		pauseInfo = loadBitmap(R.drawable.pause_info);
		screenCounterNum = loadBitmap(R.drawable.screen_counter_num);

		food = loadBitmap(R.drawable.food);
		coin = loadBitmap(R.drawable.coin);
		coin2 = loadBitmap(R.drawable.coin2);
		broadsword = loadBitmap(R.drawable.broadsword);
		dart = loadBitmap(R.drawable.dart);
		weaponCounter = loadBitmap(R.drawable.weapon_counter);
		dartPower = loadBitmap(R.drawable.dart_power);
		powerLine2 = loadBitmap(R.drawable.power_line2);
		powerFire = loadBitmap(R.drawable.power_fire);

		light = loadBitmap(R.drawable.light);
		powerbarTotal = loadBitmap(R.drawable.powerbar_total);
		powerbarFill = loadBitmap(R.drawable.powerbar_fill);
		btnDragon = loadBitmap(R.drawable.btn_dragon);

		screenCounter = loadBitmap(R.drawable.screen_counter);
		banner = loadBitmap(R.drawable.banner);

		// load font..
		font = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/b.ttf");
		// init paint object...
		textPaintRight = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaintRight.setColor(Color.YELLOW);
		textPaintRight.setStyle(Paint.Style.FILL);
		textPaintRight.setTextSize(16);
		textPaintRight.setTextAlign(Paint.Align.RIGHT);
		textPaintRight.setTypeface(font);

		textPaintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaintLeft.setColor(Color.YELLOW);
		textPaintLeft.setStyle(Paint.Style.FILL);
		textPaintLeft.setTextSize(18);
		textPaintLeft.setTextAlign(Paint.Align.LEFT);

		// The same "devilninja" file used by App and GameoverActivity; here it holds "highScore"
		// and "isFast".
		prefs = context.getSharedPreferences("devilninja", Context.MODE_PRIVATE);

		// make sure we get key events
		setFocusable(true);

	}

	static Bitmap loadGameoverImage(GameView view) {
		Bitmap bitmap = view.loadBitmap(R.drawable.gameover);
		// Only the 225x35 pixel copy is kept, so the full-size decode is recycled at once.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 225, 35, true);
		recycleBitmap(bitmap);
		return scaled;
	}

	static void finishGame(GameView view) {
		((MainActivity) view.context).finish();
	}

	/**
	 * Returns null instead of throwing, so a failed decode becomes a null sprite that the draw
	 * helpers below skip.
	 */
	private static Bitmap decodeBitmap(InputStream in) {
		// get image resources and store in the Bitmap object
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
		}
		return bitmap;
	}

	static void releaseBitmap(Bitmap bitmap) {
		recycleBitmap(bitmap);
	}

	static void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y,
			Paint paint) {
		// A null canvas or a bitmap that failed to load is skipped silently rather than drawn.
		if (canvas != null && bitmap != null) {
			canvas.drawBitmap(bitmap, x, y, paint);
		}
	}

	static void drawBitmapScaled(Canvas canvas, Bitmap bitmap, Rect src,
			Rect dst, Paint paint) {
		if (canvas != null && bitmap != null) {
			canvas.drawBitmap(bitmap, src, dst, paint);
		}
	}

	// positions are given in design coordinates and scaled to the screen
	static void drawScaledText(Canvas canvas, String text, int x, int y,
			Paint paint) {
		// For example, x = 100 with a scale of 1.5 draws at 150 pixels, truncated to an int.
		canvas.drawText(text, (int) (x * Screen.getScaleX()),
				(int) (y * Screen.getScaleY()), paint);
	}

	static void showGameOver(GameView view, int gameStatus, int fastMode,
			int curScore) {
		view.saveFastMode(fastMode);
		// Both checks read the stored record, so it is written only when beaten; with 500 stored
		// and curScore 620, 620 is saved and then passed on as highScore, because getHighScore is
		// read again after the write.
		if (curScore > view.getHighScore()
				&& view.prefs.getInt("highScore", 0) < curScore) {
			view.prefs.edit().putInt("highScore", curScore).commit();
		}
		Intent intent = new Intent();
		intent.setClass(view.activity, GameoverActivity.class);
		intent.putExtra("gameStatus", gameStatus);
		intent.putExtra("curScore", curScore);
		intent.putExtra("highScore", view.getHighScore());
		// The bonus score from the model travels under the "energyBall" key, which
		// GameoverActivity shows as a third figure.
		intent.putExtra("energyBall", view.gameLogic.getBonusScore());
		view.activity.startActivity(intent);
	}

	/**
	 * The value stored under "isFast" is read back in surfaceChanged as the speed for a new
	 * GameModel; surfaceDestroyed stores the current stage here.
	 */
	private void saveFastMode(int isFast) {
		prefs.edit().putInt("isFast", isFast).commit();
	}

	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	SharedPreferences prefs;

	final int getHighScore() {
		return prefs.getInt("highScore", 0);
	}

	final Bitmap loadBitmap(int resId) {
		// The stream is closed whether or not decoding succeeded, and close errors are ignored.
		InputStream in = this.context.getResources().openRawResource(resId);
		Bitmap bitmap = decodeBitmap(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	public final int getGameState() {
		return this.gameLogic.gameState;
	}

	/**
	 * Raw pixel positions become design coordinates before the model sees them, and handlePress's
	 * result is returned unchanged.
	 */
	public final int handleTouch(int x, int y) {
		x = Screen.toDesignX(x);
		y = Screen.toDesignY(y);
		return gameLogic.handlePress(x, y);
	}

	public final void setGameState(int state) {
		gameLogic.gameState = state;
	}

	public final void setActivity(MainActivity game) {
		this.activity = game;
	}

	public final void refreshButtons() {
		gameLogic.refreshButtons();
	}

	public final void handleLongPress(int x, int y) {
		x = Screen.toDesignX(x);
		y = Screen.toDesignY(y);
		gameLogic.handleLongPress(x, y);

	}

	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	Typeface font;
	Paint textPaintRight;
	Paint textPaintLeft;
	Bitmap pauseTips, failMessage, tapHint, roleFail;

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// The model is built only on the first surface change; later changes keep the game state
		// and only restart the thread.
		if (gameLogic == null) {
			Screen.rawX = 0;
			Screen.rawY = 0;
			Screen.screenWidth = width;
			Screen.screenHeight = height;

			int speed = prefs.getInt("isFast", 0);
			gameLogic = new GameModel(speed);
		}

		// A thread left from an earlier surface change is stopped before the new one starts.
		if (loopThread != null) {
			// join waits for the old loop to exit, so two threads never draw to the same holder at
			// once.
			loopThread.setRunning(false);
			try {
				loopThread.join();
			} catch (InterruptedException e) {
				Log.d("", "Surface change failure:", e);
			}
		}
		// A new thread object is needed each time because a Java Thread cannot be started twice.
		loopThread = new GameRenderThread(this, holder, getContext(), handler);
		loopThread.setRunning(true);
		loopThread.start();
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		
		if(loopThread!=null && gameLogic!=null){
			// The stage is stored under "isFast" and read back as the speed when a later
			// surfaceChanged builds a model.
			saveFastMode(gameLogic.getStage());
		}
		if (loopThread != null)
			loopThread.setRunning(false);

		boolean retry = loopThread != null;
		// The join is retried after each interruption, so the method returns only once the old
		// thread has ended and can no longer touch the surface.
		while (retry) {
			try {
				loopThread.join();
				retry = false;
			} catch (InterruptedException e) {
				Log.d("", "Surface destroy failure:", e);
			}
		}

		// free resources...
		if (!activity.isRunning()) {
			Log.v("GameView", "freeImageRes()...ok");

			recycleBitmap(bg1);
			recycleBitmap(bg2);
			recycleBitmap(roadLeft);
			recycleBitmap(roadMid);
			recycleBitmap(roadRight);
			recycleBitmap(roadblock);

			recycleBitmap(roleRun);
			recycleBitmap(roleJump);
			recycleBitmap(roleRotate);
			recycleBitmap(roleFalldown);
			recycleBitmap(pauseTips);

			recycleBitmap(enemyRun);
			recycleBitmap(enemyDrop);
			recycleBitmap(enemyDead);
			recycleBitmap(enemyDeadAlias);
			recycleBitmap(dragonFly);

			recycleBitmap(btnPause);
			recycleBitmap(btnJump);
			recycleBitmap(btnFire);
			recycleBitmap(btnImgPower);
			recycleBitmap(scoreFrame);
			recycleBitmap(pauseInfo);
			recycleBitmap(screenCounterNum);
			recycleBitmap(numbersSmall);
			recycleBitmap(blood);
			recycleBitmap(failMessage);

			recycleBitmap(roleHurt);

			recycleBitmap(food);
			recycleBitmap(coin);
			recycleBitmap(coin2);
			recycleBitmap(broadsword);
			recycleBitmap(dart);
			recycleBitmap(weaponCounter);
			recycleBitmap(dartPower);
			recycleBitmap(powerLine2);
			recycleBitmap(powerFire);

			recycleBitmap(light);
			recycleBitmap(powerbarTotal);
			recycleBitmap(powerbarFill);
			recycleBitmap(btnDragon);
			recycleBitmap(tapHint);
			recycleBitmap(roleFail);

			recycleBitmap(screenCounter);
			recycleBitmap(banner);

			System.gc();

		}

	}
}
