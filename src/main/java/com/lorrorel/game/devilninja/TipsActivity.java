/*
 * Shows the tips full screen, builds an a object on this activity with a TipsAdListener and the
 * result of c_2().a(), and schedules a TipsTimerTask three seconds out on its own Timer thread.
 * startGame then replaces this screen with MainActivity.
 */
package com.lorrorel.game.devilninja;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.a;
import com.google.android.gms.ads.c_2;

import java.util.Timer;

/**
 * Shows the tips for a few seconds, then TipsTimerTask starts the game.
 */
public class TipsActivity extends Activity {

	Timer timer;
	a ad;

	static void startGame(TipsActivity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		// Finishing takes the tips off the back stack, so leaving the game does not return here.
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tips);

		ad = new a(this);
		ad.a(new TipsAdListener(this));
		ad.a(new c_2().a());

		timer = new Timer();
		timer.schedule(new TipsTimerTask(this), 3000L);
	}
}
