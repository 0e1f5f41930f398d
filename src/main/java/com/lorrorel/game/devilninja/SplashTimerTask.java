/*
 * Runs on a java.util.Timer thread and only posts message 1 to the splash handler, which does any
 * UI work on its own thread.
 */
package com.lorrorel.game.devilninja;

import android.os.Message;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask{

	final AdSplash splash;
	
	SplashTimerTask(AdSplash splash){
		this.splash = splash;
	}
	
	@Override
	public final void run() {
        Message m = new Message();
        m.what = 1;
        splash.handler.sendMessage(m);   
    }
        
}
