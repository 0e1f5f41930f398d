/*
 * Sets up a bare full-screen window, shows the splash layout and leaves the timing to a
 * SplashCountDownTimer bound to this activity.
 */
package com.lorrorel.game.devilninja;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Launcher screen: shows the splash image until SplashCountDownTimer opens the menu.
 */
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		new SplashCountDownTimer(this).start();
	}
}
