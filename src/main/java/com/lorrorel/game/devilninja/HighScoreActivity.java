/*
 * Shows the best score stored under highScore in the devilninja preferences, along with a banner,
 * a menu button and a leaderboard button. onCreate reads the score once into highScore and wires
 * both buttons to onClick, which plays sound 1 and then branches on the view id. The menu button
 * starts MenuActivity and finishes this screen, while the leaderboard button acts only when r.b()
 * returns true and otherwise shows r.a's message. e() reuses the cached highScore and the same
 * preferences, where submited_high_score records the last value passed on.
 */
package com.lorrorel.game.devilninja;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorel.game.devilninja.engine.AdBannerLoader;
import com.lorrorel.game.devilninja.engine.SoundManager;
import com.google.example.games.basegameutils.BaseGameActivity;

public class HighScoreActivity extends BaseGameActivity implements View.OnClickListener{

    /**
     * When false, the leaderboard button does nothing beyond the click sound.
     */
    final boolean enabled = true;

    final String tag = "TanC";

    final int requestCodeBase = 5000;
    /**
     * 5000 + 1 = 5001, the request code passed to startActivityForResult for the leaderboard
     * screen.
     */
    final int requestCodeLeaderboard = requestCodeBase+1; 

    /**
     * Assigned in onCreate; e() dereferences it, so e() relies on onCreate having already run.
     */
    private SharedPreferences scorePrefs;
    /**
     * Cached once in onCreate and not reloaded in onResume, so a higher score saved elsewhere
     * appears only when this activity is created again.
     */
    private int highScore;
    


    @Override
    public void onClick(View v) {


        // Both values are collected in the switch and acted on after it, so the next screen is
        // started before finish() is called.
        boolean activityComplete = false;
        Intent myIntent = null;

        SoundManager.playSound(1);

        switch (v.getId()) {


        case R.id.btn_leaderboard:            

        	if (enabled){

                if (r.b()){

                    startActivityForResult(com.google.android.gms.games.c.h.a(r.a()), requestCodeLeaderboard);

                } else {

                    r.a("Please login google+").show();
                }

            }            

            break;


        case R.id.btn_menu:
            activityComplete = true;
            myIntent = new Intent(HighScoreActivity.this, MenuActivity.class);

            break;

        }

        // The leaderboard branch leaves myIntent null, so only the menu button starts an activity
        // here.
        if (myIntent!=null){

            startActivity(myIntent);
        }

        if (activityComplete) {
            finish();
        }

    }
    
    /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       setContentView(R.layout.highscore_activity);
       
       // Same devilninja preferences file that MainActivity and the options screen use; a missing
       // highScore shows as 0.
       scorePrefs = getBaseContext().getSharedPreferences("devilninja", MODE_PRIVATE);
       highScore =scorePrefs.getInt("highScore", 0);
       
       LinearLayout layout = (LinearLayout)findViewById(R.id.ad_layout);
	   // Banner type 2 here, whereas the menu, options and in-game banners pass type 1.
	   new AdBannerLoader(this,layout,2,App.getPId());
	   
       Button menuBtn=(Button)findViewById(R.id.btn_menu);
       menuBtn.setOnClickListener(this);
       
       Button leaderboardBtn=(Button)findViewById(R.id.btn_leaderboard);
       leaderboardBtn.setOnClickListener(this);
       
       TextView tvHighScore=(TextView)findViewById(R.id.tv_high_score);
       
       tvHighScore.setText(Integer.toString(highScore));
       
       h();

       Log.v("MenuActivity","onCreate()...ok!");

   }

   @Override
   protected void onPause() {
       super.onPause();
   }

   @Override
   protected void onResume() {
       super.onResume();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent msg) {
       boolean handled = false;
       // Back finishes this screen without starting MenuActivity, unlike the menu button, and is
       // reported as handled.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           finish();
           handled = true;
       } else {
           handled = super.onKeyDown(keyCode, msg);
       }
       return handled;
   }


/**
 * Runs after sign-in succeeds and submits the best score once it is positive and above the last
 * submitted value.
 */
@Override
public final void e() {

    Log.v("Menu","onSignInSucceeded()...call");


    int score = this.highScore;

    // A stored score of 0, the default when none is saved, skips submission entirely.
    if (score>0){

        if (g()){

            if (r.b()){

                // Defaults to 0, so the first positive score passes. For example, with highScore
                // 120 and 100 stored, 120 is passed on and stored; on the next call 120 > 120
                // fails.
                int previousHigh = scorePrefs.getInt("submited_high_score", 0);

                // Only a score above the last submitted one is sent, once per improvement.
                if (score>previousHigh){

                    com.google.android.gms.games.c.h.a(r.a(), "YOUR_LEADERBOARD_ID", score);
                    // commit writes synchronously, so the marker is stored before this method
                    // returns.
                    scorePrefs.edit().putInt("submited_high_score", score).commit();

                }

            } else {
                Log.v("score_text","doSubmitScore(): isSignedIn = false, return.");

            }


        } else {

            Log.v("score_text","doSubmitScore(): isGoogleServiceRunning = false, return.");
        }

    }


}



@Override
public final void d() {

    Log.v("Menu","onSignInFailed()...call!");
}



@Override
protected final boolean f() {

   return r.b();

}
}
