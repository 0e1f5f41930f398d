/*
 * Shows the result of a run: the scores arrive as intent extras from GameView and are drawn in the
 * bundled font under an ad banner. Try again opens TipsActivity and closes this screen. Quit
 * closes it, except that a score of at least 800 with no rating recorded first shows a rating
 * dialog whose buttons and dismissal go to separate listener classes. openMarket and setRated are
 * static entry points that take the activity.
 */
package com.lorrorel.game.devilninja;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorel.game.devilninja.engine.AdBannerLoader;
import com.lorrorel.game.devilninja.engine.SoundManager;

public class GameoverActivity extends Activity implements View.OnClickListener {
	private int curScore, highScore, energyBall;

	static void openMarket(GameoverActivity activity) {
		// The URL is built from getPackageName, and if no app handles it, the exception is
		// ignored.
		String url = "market://details?id=" + activity.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
		}
	}

	static void setRated(GameoverActivity activity) {
		// Once this is true, the quit button finishes directly without the dialog.
		activity.prefs.edit().putBoolean("isRate", true).commit();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gameover);

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		new AdBannerLoader(this, adLayout, 1, App.getPId());
				
		((Button) findViewById(R.id.btn_tryagain)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_quit)).setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		// Without extras, all three numbers stay 0.
		if (extras != null) {
			curScore = extras.getInt("curScore", 0);
			highScore = extras.getInt("highScore", 0);
			energyBall = extras.getInt("energyBall", 0);
		}

		Typeface typeface = Typeface.createFromAsset(
				getBaseContext().getAssets(), "fonts/b.ttf");

		TextView tv = (TextView) findViewById(R.id.tv_cur_score);
		tv.setTypeface(typeface);

		// Padded with spaces and suffixed with "m", so 620 shows as " 620m ".
		tv.setText(" " + Integer.toString(curScore) + "m ");

		tv = (TextView) findViewById(R.id.tv_high_score);
		tv.setTypeface(typeface);
		tv.setText(" " + Integer.toString(highScore) + "m ");

		tv = (TextView) findViewById(R.id.tv_kill_enemys);
		tv.setTypeface(typeface);

		tv.setText(" " + Integer.toString(energyBall) + " ");
		
		// prefs is assigned last, but only onClick reads it, and clicks arrive after onCreate
		// returns.
		prefs = getBaseContext().getSharedPreferences("devilninja", MODE_PRIVATE);

	}

	SharedPreferences prefs;
	
	
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) { // to show tips
		case R.id.btn_tryagain:
			intent = new Intent(this, TipsActivity.class);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.btn_quit:
			boolean showDialog = false;
			AlertDialog.Builder builder;
			// A score of 799 closes at once; a score of 800 with "isRate" unset shows the dialog,
			// and closing is then left to its listeners.
			if (curScore >= 800) {
				if(!prefs.getBoolean("isRate", false)){
					showDialog = true;
					builder = new AlertDialog.Builder(this)
						.setTitle("Like it!")
						.setMessage("If you like our game, Please help rate!")
						.setIcon(R.drawable.icon)
						.setNeutralButton("Rate", new GameoverRetryListener(this))
						.setNegativeButton("Not Now!", new GameoverCancelListener(this));
					AlertDialog dialog = builder.create();
					dialog.setOnDismissListener(new GameoverExitListener(this));
					dialog.show();
				}
			} 
			if(!showDialog){
				this.finish();
			}
			break;
		default:
			// Other ids return early, so the sound plays only after one of the two buttons, even
			// when finish has already been called.
			return;
		}
		SoundManager.playSound(1);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

}
