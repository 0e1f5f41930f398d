/*
 * Saves the options sound checkbox under the boolean key isSound, after playing sound 1.
 * MenuActivity.onResume reads it back on return, and MainActivity.onCreate checks it before
 * starting the music.
 */
package com.lorrorel.game.devilninja;

import android.widget.CompoundButton;

import com.lorrorel.game.devilninja.engine.SoundManager;

final class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	final Prefs prefsActivity;
	
	SoundToggleListener(Prefs prefsActivity){
		this.prefsActivity = prefsActivity;
	}
	@Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
    	SoundManager.playSound(1);
		if (isChecked) {
			prefsActivity.prefs.edit().putBoolean("isSound", true).commit();
		} else {

			prefsActivity.prefs.edit().putBoolean("isSound", false).commit();

		}
    }
}
