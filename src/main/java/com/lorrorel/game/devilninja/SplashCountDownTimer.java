/*
 * Fires once 1500 ms after start, and its 1000 ms ticks do nothing. It then opens MenuActivity
 * from the splash screen and finishes it.
 */
package com.lorrorel.game.devilninja;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;

final class SplashCountDownTimer extends CountDownTimer{

	final SplashActivity splashActivity;
	
	
	SplashCountDownTimer(SplashActivity splashActivity){
		super(1500L, 1000L);
		this.splashActivity = splashActivity;
	}
	
	@Override
	public final void onFinish() {


        Intent intent = new Intent();
        intent.setClass(splashActivity, MenuActivity.class);
        splashActivity.startActivity(intent);
        // overridePendingTransition exists only from API level 5, so older devices switch screens
        // without the fade.
        if ((Integer.parseInt(Build.VERSION.SDK) >= 5)){
        	splashActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
        splashActivity.finish();
	
	}

	@Override
	public final void onTick(long millisUntilFinished) {

	}

}
