package com.lorrorel.game.devilninja;

import android.content.DialogInterface;

/**
 * Cancel only dismisses the dialog; the game stays paused in state 2.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {

    final MainActivity mainActivity;

    ExitCancelListener(MainActivity mainActivity){
    	this.mainActivity = mainActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
		    dialog.dismiss();	
		  }
}
