package com.lorrorel.game.devilninja;

import android.content.DialogInterface;

/**
 * "Yes" sets the game state to 3, which is the exit state.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

	final MainActivity mainActivity;

    ExitConfirmListener(MainActivity mainActivity){
    	this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
   	    dialog.dismiss();
   		mainActivity.gameView.setGameState(3);
		  }
}
