/*
 * Hosts the GameView for a game session and connects it to touch input, looped background music
 * and two lazily created ad banners. onCreate binds the GameView to this activity, builds a
 * GestureDetector around GestureListener and starts the music if isSound is on. onTouchEvent then
 * sends single-pointer events to the detector and handles two-pointer events itself. Pausing,
 * whether from onPause or the Back key, sets game state 2 and shows the pause banner, and finish()
 * clears running and stops the music. updateAds turns on at most one of the two banners and turns
 * the other off.
 */
package com.lorrorel.game.devilninja;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorrorel.game.devilninja.engine.AdBannerLoader;
import com.lorrorel.game.devilninja.engine.SoundManager;

public class MainActivity extends Activity 
{

   private GestureDetector gestureDetector = null;
   private AsyncPlayer soundPlayer = null;
   private SharedPreferences prefs;
   /**
    * True while a two-pointer gesture is in progress, so its two points reach handleTouch only on
    * the first event of that gesture, not on every move.
    */
   private boolean multiTouchActive=false;
   /**
    * Set in onCreate and cleared in finish(); read through isRunning().
    */
   private boolean running;
   /**
    * This banner and the next are created on first use by updateAds and reused after that.
    */
   private AdBannerLoader pauseAd;
   private AdBannerLoader gameOverAd;
   
   private AdBannerLoader createAd(LinearLayout layout){
	   return new AdBannerLoader(this,layout,1,App.getPId());
   }
   
   /**
    * State 2 is the paused state; it also shows the pause banner.
    */
   private void pauseGame(){
	   gameView.setGameState(2);
   	   updateAds(2);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent msg) {
       boolean handled = false;
       if (keyCode == KeyEvent.KEYCODE_BACK) {
    	   // The exit dialog appears only while the game state is 1, and Back is never reported as
    	   // handled, even when the dialog is shown.
    	   if (gameView.getGameState()==1){
    		   pauseGame();
               AlertDialog myAlert = new AlertDialog.Builder(MainActivity.this)
     			  .setMessage("Do you want to exit?")
     			  .setTitle("Exit")
     			  .setIcon(R.drawable.icon)
     			  .setPositiveButton("Yes", new ExitConfirmListener(this))
     			  .setNeutralButton("Cancel", new ExitCancelListener(this))
     			  .create();
               myAlert.setOnDismissListener(new ExitDismissListener(this));   			
               myAlert.show();   		   
    	   }
       } else {
           handled = super.onKeyDown(keyCode, msg);
       }
       return handled;
   }




   /**
    * Does nothing when no player exists, so onPause and finish() can both call it without
    * checking. Clearing the reference makes the next playSound build a new AsyncPlayer.
    */
   final void stopSound(){
      if (soundPlayer!=null){
         soundPlayer.stop();
         soundPlayer=null; // 释放资源！

      }
   }
   
	/**
	 * Type 4 shows the game-over banner and type 2 the pause banner, each hiding the other; any
	 * other type hides both. A banner is built from its layout on first request, for example the
	 * first updateAds(2) creates pauseAd from ad_layout_pause.
	 */
	public final void updateAds(int type){

      if (type==4) {
    	  if (gameOverAd==null){
    		  gameOverAd = createAd((LinearLayout)findViewById(R.id.ad_layout_gameover));
    	  }
    	  gameOverAd.setVisible(true);
		  if (pauseAd!=null){
			  pauseAd.setVisible(false); 
		  }
      } else if (type==2) {
    	  if (pauseAd==null){
    		  Log.v("qqad","PAUSE---adCreate now");
    		  pauseAd = createAd((LinearLayout)findViewById(R.id.ad_layout_pause)); 
    		  Log.v("qqad","PAUSE---adCreate OK!");
    	  }
    	  pauseAd.setVisible(true);
		  if (gameOverAd!=null){
			  gameOverAd.setVisible(false); 
		  }
      } else {
    	  hideAds();
      }

	}

	public final boolean isRunning() {
		return running;
	}

	public final void hideAds() {
		if (pauseAd!=null){
			pauseAd.setVisible(false);
		}
		if (gameOverAd!=null){
			gameOverAd.setVisible(false);
		}
	}
	
	/**
	 * Does nothing while SoundManager reports sound as off. Otherwise it reuses or creates the
	 * AsyncPlayer, and AsyncPlayer.play stops any sound that player is already playing, so a
	 * second call restarts the track rather than layering it.
	 */
	public final void playSound(){

      if (SoundManager.isSoundEnabled()){

         if (soundPlayer==null){

            soundPlayer = new AsyncPlayer("aPlayer");

            if (soundPlayer==null){
               return;
            }
         }
         // The track is looped.
         soundPlayer.play(getBaseContext(), Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.m_game), true, AudioManager.STREAM_MUSIC );

      }


   }
	
	/**
	 * Package-private so the gesture and exit-dialog listeners can reach it; set in onCreate from
	 * R.id.gameview.
	 */
	GameView gameView;

   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       this.requestWindowFeature(Window.FEATURE_NO_TITLE);        
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       
       setContentView(R.layout.main);

       gameView= (GameView) findViewById(R.id.gameview);
       
       gameView.setActivity(this);

       gestureDetector = new GestureDetector(this,new GestureListener(this));
       
       prefs=getBaseContext().getSharedPreferences("devilninja", MODE_PRIVATE);
       
       // Only onCreate checks the isSound preference; onResume relies on
       // SoundManager.isSoundEnabled inside playSound.
       if (prefs.getBoolean("isSound", true)) {

          playSound();
       }
       
       running=true;
       
   }

   @Override
   public void finish(){
	   // Cleared before super.finish so that isRunning() reports false from this point on.
	   running=false;
	   stopSound();
	   super.finish();
   }
   
   @Override
   protected void onPause() {
       super.onPause();
   	
	   // Every time the activity leaves the foreground, the music stops and the game goes to state
	   // 2 with the pause banner.
	   stopSound();
	   pauseGame();
   }
   
   @Override
   protected void onResume(){
       super.onResume();
	   // onResume restarts the music but does not change the game state, so the game stays in
	   // state 2 until input changes it.
	   playSound();
   }
   
   @Override
   public boolean onTouchEvent(MotionEvent p_event)
   {
      // Build.VERSION.SDK is the API level as a string; MotionEvent reports several pointers from
      // level 5 on. A single pointer is treated as not multi-touch.
      boolean isMultiSupported=Integer.parseInt(Build.VERSION.SDK)>=5;
      if (isMultiSupported && p_event.getPointerCount()<2) {
         isMultiSupported = false;
      }
      if (isMultiSupported) {
         if (!multiTouchActive) {
            multiTouchActive = true;
            // Handle the first two touch pointers
            for (int i = 0; i < 2; i++) {

               int ex = (int) p_event.getX(i);
               int ey = (int) p_event.getY(i);

               gameView.handleTouch(ex, ey);
            }
         }
      } else {
         // Any single-pointer event ends the multi-touch gesture, so the next two-pointer event is
         // handled again.
         multiTouchActive=false;
         
         // A lift always refreshes the buttons, covering releases that none of the detector
         // callbacks report, such as the end of a long press.
         if (p_event.getAction() == MotionEvent.ACTION_UP){
        	 gameView.refreshButtons();
         }
         
         super.onTouchEvent(p_event);
         return gestureDetector.onTouchEvent(p_event);
      }
      // Two-pointer events are always reported as consumed.
      return true;
      
   }

}
