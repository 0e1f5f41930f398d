/*
 * Main menu. onCreate shows a banner, wires seven buttons to onClick, starts the menu music
 * through MenuMusicPlayer when isSound is on, and initialises SoundManager. onResume re-reads
 * isSound and isVibrate from the devilninja preferences, pushes both into SoundManager, and
 * resumes, restarts or releases the music to match, so changes made on the options screen take
 * effect on return. onClick plays sound 1, then either starts a screen directly and returns, or
 * sets myIntent and starts it after the switch. Back is swallowed, so the exit button is the way
 * out.
 */
package com.lorrorel.game.devilninja;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrorel.game.devilninja.engine.AdBannerLoader;
import com.lorrorel.game.devilninja.engine.SoundManager;
import com.gamead.moregames.MoreGamesHelper;

public class MenuActivity extends Activity implements View.OnClickListener{

    private MenuMusicPlayer menuMusic;
    private SharedPreferences prefs;
    private ImageView logoView = null;
    
    private boolean isSoundOn(){
    	return prefs.getBoolean("isSound", true);
    }
    
    /**
     * App.savePId runs after super.finish on every finish of this activity, including the
     * exit-button path.
     */
    @Override
    public void finish(){
    	super.finish();
    	App.savePId();
    }
    /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       requestWindowFeature(Window.FEATURE_NO_TITLE);
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

       setContentView(R.layout.menu_activity);
       LinearLayout layout = (LinearLayout)findViewById(R.id.ad_layout);
   	   new AdBannerLoader(this,layout,1,App.getPId());
       
       Button playBtn=(Button)findViewById(R.id.btn_play);
       playBtn.setOnClickListener(this);
       
       Button highscoreBtn=(Button)findViewById(R.id.btn_highsocre);
       highscoreBtn.setOnClickListener(this);
       
       Button moregameBtn=(Button)findViewById(R.id.btn_more);
       moregameBtn.setOnClickListener(this);
       
       Button btnOptions=(Button)findViewById(R.id.btn_options);
       btnOptions.setOnClickListener(this);
       
       Button exitBtn=(Button)findViewById(R.id.btn_exit);
       exitBtn.setOnClickListener(this);
       
       Button shareBtn=(Button)findViewById(R.id.btn_share);
       shareBtn.setOnClickListener(this);
       
       Button upgradeBtn=(Button)findViewById(R.id.btn_upgrade);
       upgradeBtn.setOnClickListener(this);
       
       // Must be assigned before isSoundOn is first called just below, since that method reads it.
       prefs=getBaseContext().getSharedPreferences("devilninja", MODE_PRIVATE);
      
       boolean soundOn = isSoundOn();
       menuMusic = new MenuMusicPlayer(this);
       menuMusic.setSoundEnabled(soundOn);
       menuMusic.playMusic();
       
       // Initialised on each creation of the menu; the click handlers here and on the screens it
       // opens play sounds through SoundManager.
       SoundManager.init(getBaseContext());

   }


   @Override
   protected void onPause() {
       super.onPause();
       
       // Only pauses and keeps the MediaPlayer, so onResume can continue it with start(); the
       // player is released in onDestroy.
       if (menuMusic.player!=null&&menuMusic.player.isPlaying()){
          menuMusic.player.pause();
       }

   }

   @Override
   protected void onDestroy() {
       super.onDestroy();
       menuMusic.releasePlayer();
   }

   @Override
   protected void onResume() {
       super.onResume();
       
       // Re-read on every resume so a toggle made in Prefs applies when the user comes back.
       boolean soundOn = isSoundOn();
       SoundManager.setSoundEnabled(soundOn);
       
       boolean vibrateOn;
       vibrateOn = prefs.getBoolean("isVibrate", true);
       SoundManager.setVibrateEnabled(vibrateOn);
       
       if (vibrateOn){
			Log.v("MenuActivity", "SoundManager.vibrate=true");
       }else{
			Log.v("MenuActivity", "SoundManager.vibrate=flase");
       }

       
       // With sound on, a paused player is resumed, or a new one is created if it was released;
       // with sound off, the player is released so nothing keeps playing.
       if (menuMusic!=null){
    	   
    	   menuMusic.setSoundEnabled(soundOn);
	       if (soundOn){
				if (menuMusic.player!=null){
					if (menuMusic.soundEnabled && !menuMusic.player.isPlaying()){
						menuMusic.player.start();
					}
				}else{
					if (menuMusic.soundEnabled){
						menuMusic.playMusic();
					}
				}
		   }else{
				menuMusic.releasePlayer();
		   }
	   }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent msg) {
       boolean handled = false;
       // Back is consumed and does nothing, so the menu can only be left through its buttons.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           handled = true;
       } else {
           handled = super.onKeyDown(keyCode, msg);
       }
       return handled;
   }

@Override
public void onClick(View v) {

    Intent myIntent = null;

    SoundManager.playSound(1);

    switch (v.getId()) {

	    case R.id.btn_play:
	        myIntent = new Intent(MenuActivity.this, TipsActivity.class);
	        break;
	        
	    case R.id.btn_highsocre:
	        myIntent = new Intent(MenuActivity.this, HighScoreActivity.class);
	        break;
	        
	    case R.id.btn_more:
        	// With a valid URL from MoreGamesHelper, the package name is appended as the p query
        	// parameter (url becomes url?p=package) and the in-app web view opens it; otherwise
        	// the default URL is viewed externally. The case returns early because myIntent stays
        	// null.
        	Intent intent = new Intent();
        	String url = MoreGamesHelper.getMoreGamesUrl();  
	    	if (MoreGamesHelper.isValidUrl(url)){
	    		url+="?p="+this.getPackageName();
	        	intent.setClass(this, com.lorrorel.game.devilninja.AdWebMoreGame.class);
	            Log.v("MenuActivity", "url=" + url);
	            intent.putExtra("gamead.webview.url", url);
	    	}else{
	            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MoreGamesHelper.getDefaultUrl()));
	    	}
	        startActivity(intent);
	    	return;
	        
	    case R.id.btn_options:
	        myIntent = new Intent(MenuActivity.this, Prefs.class);
	        break;
	        
	    case R.id.btn_share:	        
	        // Opens the share sheet through a chooser, with a fixed subject and message text.
	        Intent i = new Intent(android.content.Intent.ACTION_SEND); 
	        i.setType("text/plain");
	        i.putExtra(Intent.EXTRA_SUBJECT, "Share Game"); 
	        i.putExtra(Intent.EXTRA_TEXT, "I enjoy this game 'Devil Ninja' , https://market.android.com/details?id=com.lorrorel.game.devilninja"); 
	        startActivity(Intent.createChooser(i, "Complete action using"));
	        break;
	
	    case R.id.btn_upgrade:
	    	// Cycles through three store pages in turn, keyed by stored index 0, 1, or anything
	    	// else, and saves the next index before launching. For example, 0 opens the first page
	    	// and saves 1, and 2 opens the third page and wraps back to 0.
	    	int upgradeIdx = prefs.getInt("upgrade_game_idx", 0);
	    	String uri;
	    	if (upgradeIdx==0){
	    		uri="market://details?id=com.lorrorel.game.devil2";
	    		upgradeIdx=1;
	    	}else if(upgradeIdx==1){
	    		uri="market://details?id=com.lorrorel.game.devil2_cave";
	    		upgradeIdx=2;
	    	}else{
	    		uri="market://details?id=com.lorrorel.game.devil2mis";
	    		upgradeIdx=0;
	    	}
	    	prefs.edit().putInt("upgrade_game_idx", upgradeIdx).commit();
	    	Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	    	startActivity(it);
	    	break;
	        
	    case R.id.btn_exit:
	    	// Exit starts AdSplash and then finishes the menu, which also runs App.savePId.
	    	startActivity(new Intent(MenuActivity.this, AdSplash.class));
	        finish();
	    	return;
		default:
			break;

    };


    if (myIntent!=null){

        startActivity(myIntent);

    }

}

}
