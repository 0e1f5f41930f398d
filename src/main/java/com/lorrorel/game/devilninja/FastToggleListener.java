/*
 * Saves the fast checkbox as the int key isFast, 1 when checked and 0 when not, after playing
 * sound 1; Prefs.onCreate reads it back by comparing it to 1, and commit writes synchronously.
 */
package com.lorrorel.game.devilninja;

import android.widget.CompoundButton;

import com.lorrorel.game.devilninja.engine.SoundManager;

final class FastToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	final Prefs prefsActivity;
	
	FastToggleListener(Prefs prefsActivity){
		this.prefsActivity = prefsActivity;
	}
	@Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
    	SoundManager.playSound(1);
		if (isChecked) {
			prefsActivity.prefs.edit().putInt("isFast", 1).commit();
		} else {

			prefsActivity.prefs.edit().putInt("isFast", 0).commit();

		}
    }
}
