/*
 * Shows a full-screen promotional splash, using the downloaded ad image when it decodes and a
 * plain layout otherwise. onCreate picks the orientation from the image shape, sets margins in
 * proportion to the screen, and starts a timer whose first tick comes after 20, 30 or 40 seconds.
 * Taps go through onClick to a browser, a market page or AdWebMoreGame. Every exit calls finish,
 * which stops the timer and then either kills the process or reports a return, depending on
 * isExit.
 */
package com.lorrorel.game.devilninja;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gamead.moregames.MoreGamesHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AdSplash extends Activity implements View.OnClickListener {
	boolean isPaused = false;
	/**
	 * True only after the splash image decoded to a bitmap; it selects the onClick branch and
	 * decides whether the 20-second timeout applies.
	 */
	private boolean hasAd = false;

	/**
	 * Taken from the "Dialog_is_exit" extra, which defaults to false; only an intent with no
	 * extras at all makes it true.
	 */
	private boolean isExit;
	private int screenWidth, screenHeight;

	Timer timer = new Timer();
	TimerTask timerTask = new SplashTimerTask(this);

	/**
	 * clear all resources used....
	 */
	public void finish() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		Log.v("AdSplash", "finish()....is call!");
		super.finish();
		// On the exit path the process is killed right after the splash-closed callback.
		if (isExit) {
			MoreGamesHelper.onSplashClosed();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			MoreGamesHelper.onSplashClosed();
			MoreGamesHelper.onSplashReturn();
		}
	}

	Handler handler = new SplashHandler(this);

	public void onClick(View clicked) {
		int id = clicked.getId();
		if (hasAd) {
			if (id == R.id.ad_splash_bg || id == R.id.ad_splash_layout
					|| id == R.id.btn_download) {
				MoreGamesHelper.onSplashAction();
				// A failing startActivity is swallowed so that finish still runs and the splash
				// always closes.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(MoreGamesHelper.getAdLinkUrl())));
				} catch (Exception e) {
				}
				finish();
			} else if (id == R.id.btn_more2) {
				MoreGamesHelper.onSplashAction();
				Intent intent = new Intent();
				String url = MoreGamesHelper.getMoreGamesUrl();
				if (MoreGamesHelper.canOpenInWebView(url)) {
					// The package name is added as the p query parameter, and AdWebMoreGame loads
					// the result from the "gamead.webview.url" extra.
					String eurl = url + "?p=" + getPackageName();
					intent.setClass(this, AdWebMoreGame.class);
					Log.v("MenuActivity", "url=" + eurl);
					intent.putExtra("gamead.webview.url", eurl);
				} else {
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(MoreGamesHelper.getMarketUrl()));
				}
				startActivity(intent);

				finish();
			}
		} else {
			if (id == R.id.ad_splash_bg || id == R.id.ad_splash_layout
					|| id == R.id.btn_download) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(MoreGamesHelper.getMarketUrl())));
				} catch (Exception e) {
				}
				finish();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			isExit = bundle.getBoolean("Dialog_is_exit", false);
		} else {
			isExit = true;
		}

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		setContentView(R.layout.ad_splash);

		RelativeLayout adPicLayout = (RelativeLayout) this
				.findViewById(R.id.ad_splash_layout);
		RelativeLayout border = (RelativeLayout) findViewById(R.id.ad_splash_border);
		Button btnDownload = (Button) findViewById(R.id.btn_download);
		Button btnmore2 = (Button) findViewById(R.id.btn_more2);
		Button btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new SplashClickListener(this));

		// Milliseconds before the first tick: 40 s when exiting, 30 s otherwise, cut to 20 s below
		// when no ad loaded.
		int time = isExit ? 40000 : 30000;

		boolean landscape = true;

		// load image..
		if (MoreGamesHelper.hasSplashAd()) {
			// try to show picindex
			String f = MoreGamesHelper.getSplashImagePath(MoreGamesHelper
					.getSplashImageIndex());

			Log.v("AdSplash", "show adsplash...imgFile=" + f);

			// Any exception here leaves hasAd false, so the fallback block below wires up the
			// picture and download button instead.
			try {
				Bitmap bmp = BitmapFactory.decodeFile(f);
				if (bmp != null) {
					hasAd = true;
					// A wider-than-tall image locks landscape, anything else portrait, and
					// the margin set below follows that choice.
					if (bmp.getWidth() > bmp.getHeight()) {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						landscape = false;
					}

					adPicLayout.setBackgroundDrawable(new BitmapDrawable(bmp));
					btnDownload.setVisibility(View.VISIBLE);
					btnmore2.setVisibility(View.GONE);

					btnDownload.setOnClickListener(this);
					adPicLayout.setOnClickListener(this);
				}
			} catch (Exception e) {
				hasAd = false;
			}
		}
		// p1 is scaled into the left and right margins, while p2 and p4 are used directly as the
		// top and bottom margins; with no image, landscape stays true.
		int p1, p2, p4;

		if (landscape) {
			p1 = 45;
			p2 = 35;
			p4 = 55;
		} else {
			p1 = 60;
			p2 = 60;
			p4 = 60;
		}

		// horizontal margin keeps the same proportion on every screen
		int x = (int) (p1 * (1.0f) / screenHeight * screenWidth);
		RelativeLayout.LayoutParams paramsB = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		// The border's margins are 3 pixels smaller than the picture's, so it shows as a 3-pixel
		// frame around it; for example, landscape on an 800x480 display gives x = 45 / 480 * 800 =
		// 75, border margins 72, 32, 72, 52 and picture margins 75, 35, 75, 55.
		paramsB.setMargins(x - 3, p2 - 3, x - 3, p4 - 3);
		border.setLayoutParams(paramsB);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		params.setMargins(x, p2, x, p4);
		adPicLayout.setLayoutParams(params);

		if (!hasAd) {
			time = 20000;
			btnDownload.setVisibility(View.VISIBLE);
			btnmore2.setVisibility(View.GONE);
			adPicLayout.setOnClickListener(this);
			btnDownload.setOnClickListener(this);
		}

		// The task first runs after time ms and then every 100 ms until finish cancels the timer.
		timer.schedule(timerTask, time, 100);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back counts as a splash action; returning true consumes the key so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MoreGamesHelper.onSplashAction();
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	protected void onPause() {
		super.onPause();
		isPaused = false;
	}

	protected void onResume() {
		super.onResume();
		isPaused = true;
	}

	protected void onStop() {
		super.onStop();
		isPaused = true;

	}
}
