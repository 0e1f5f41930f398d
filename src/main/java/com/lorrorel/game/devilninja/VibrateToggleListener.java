/*
 * Saves the options vibrate checkbox under the boolean key isVibrate, after playing sound 1.
 * MenuActivity.onResume reads it back and passes it to SoundManager.setVibrateEnabled, so the
 * change applies once the menu resumes.
 */
package com.lorrorel.game.devilninja;

import android.widget.CompoundButton;

import com.lorrorel.game.devilninja.engine.SoundManager;

final class VibrateToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	final Prefs prefsActivity;
	
	VibrateToggleListener(Prefs prefsActivity){
		this.prefsActivity = prefsActivity;
	}
	@Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
    	SoundManager.playSound(1);
		if (isChecked) {
			prefsActivity.prefs.edit().putBoolean("isVibrate", true).commit();
		} else {

			prefsActivity.prefs.edit().putBoolean("isVibrate", false).commit();

		}
    }
}
