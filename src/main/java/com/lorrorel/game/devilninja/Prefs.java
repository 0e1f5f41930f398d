/*
 * Options screen: shows a banner and three checkboxes for vibrate, sound and fast, each
 * initialised from the devilninja preferences and given a toggle listener that writes back on
 * change, plus a back button that finishes the screen. The listeners reach the preferences through
 * the package-private prefs field, which is assigned before any of them is attached.
 */
package com.lorrorel.game.devilninja;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lorrorel.game.devilninja.engine.AdBannerLoader;

public class Prefs extends Activity {

	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.options);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
		new AdBannerLoader(this, layout, 1, App.getPId());

		prefs = getBaseContext().getSharedPreferences("devilninja", MODE_PRIVATE);

		CheckBox vibration = (CheckBox) findViewById(R.id.options_vibrate_checkbox);
		// setChecked runs before the listener is attached, so initialising the box neither writes
		// the preference nor plays a click sound.
		vibration.setChecked(prefs.getBoolean("isVibrate", true));
		vibration.setOnCheckedChangeListener(new VibrateToggleListener(this));



		CheckBox sound = (CheckBox) findViewById(R.id.options_sounds_checkbox);
		sound.setChecked(prefs.getBoolean("isSound", true));
		sound.setOnCheckedChangeListener(new SoundToggleListener(this));
		
		CheckBox fast = (CheckBox) findViewById(R.id.options_fast_checkbox);
		// fast is stored as an int, so only exactly 1 counts as checked; vibrate and sound are
		// booleans that default to true.
		fast.setChecked(prefs.getInt("isFast", 0)==1);
		fast.setOnCheckedChangeListener(new FastToggleListener(this));
		
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new  BackButtonListener(this));
	}
}
