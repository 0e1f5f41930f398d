/*
 * Receives gestures from the GestureDetector that MainActivity feeds single-pointer touch events
 * into, and forwards them to the activity's GameView with coordinates truncated to int.
 */
package com.lorrorel.game.devilninja;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Single tap, fling and scroll release the buttons; a press goes to handleTouch and a long press
 * to handleLongPress.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final MainActivity mainActivity;
    
    GestureListener(MainActivity mainActivity){
    	this.mainActivity = mainActivity;
    }

    /**
     * Returning true consumes double taps without any action.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent p_event) {
        return true;
    }
    
    @Override
    public final boolean onSingleTapUp(MotionEvent p_event) {
    	mainActivity.gameView.refreshButtons();
		
    	return true;
    }

    /**
     * Returning true from onDown is needed for the detector to go on and report taps, scrolls and
     * flings for the same gesture.
     */
    @Override
    public final boolean onDown(MotionEvent p_event) {

    	// The result from handleTouch drives pause and resume side effects: 3 shows the pause
    	// banner and stops the music, 4 hides both banners and starts the music again; other
    	// values change nothing here.
    	int r = mainActivity.gameView.handleTouch((int)p_event.getX(), (int)p_event.getY());
        if (r==3) {
    		mainActivity.updateAds(2);
    		mainActivity.stopSound();
        } else if (r == 4){
    		mainActivity.hideAds();
    		mainActivity.playSound();
        }
       
     	return true;
    }

    @Override
    public final boolean onFling(MotionEvent p_event1, MotionEvent p_event2, float p_XVelocity, float p_YVelocity) {
    	mainActivity.gameView.refreshButtons();
    	return true;
    }

    @Override
    public final void onLongPress(MotionEvent p_event) {
    	mainActivity.gameView.handleLongPress((int)p_event.getX(), (int)p_event.getY());
    }

    @Override
    public final boolean onScroll(MotionEvent p_event1, MotionEvent p_event2, float p_distanceX, float p_distanceY) {
    	mainActivity.gameView.refreshButtons();
    	return true;
    }

    @Override
    public final void onShowPress(MotionEvent p_event) {
    }

}
