/*
 * Click handler for the options screen's back button: plays SoundManager sound 1, then finishes
 * the Prefs activity that owns it.
 */
package com.lorrorel.game.devilninja;

import android.view.View;

import com.lorrorel.game.devilninja.engine.SoundManager;

final class BackButtonListener implements View.OnClickListener{

	final Prefs prefsActivity;
	
	BackButtonListener(Prefs prefsActivity){
		this.prefsActivity = prefsActivity;
	}
	@Override
    public final void onClick(View v) {
		SoundManager.playSound(1);
		prefsActivity.finish();
	}
}
