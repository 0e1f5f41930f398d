/*
 * Click handler for AdSplash: tells MoreGamesHelper about the splash click, then finishes the
 * splash activity.
 */
package com.lorrorel.game.devilninja;

import android.view.View;

import com.gamead.moregames.MoreGamesHelper;

final class SplashClickListener implements View.OnClickListener{

	final AdSplash splash;
	
	SplashClickListener(AdSplash splash){
		this.splash = splash;
	}
	
	@Override
	public final void onClick(View v) {

		MoreGamesHelper.onSplashClick();
		splash.finish();
	}	
}
