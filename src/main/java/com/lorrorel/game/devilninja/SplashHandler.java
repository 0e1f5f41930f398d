/*
 * Handles the message posted by SplashTimerTask and finishes AdSplash only when its isPaused flag
 * is set; otherwise the message is ignored.
 */
package com.lorrorel.game.devilninja;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler{

	final AdSplash splash;
	
	SplashHandler(AdSplash splash){
		this.splash = splash;
	}
	
	@Override
	public final void handleMessage(Message msg) {
    	if (splash.isPaused){
    		splash.finish();
    	}
    }
}
