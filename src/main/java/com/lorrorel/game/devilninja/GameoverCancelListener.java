/*
 * Cancel button of a game-over dialog: it only dismisses the dialog, and any dismiss listener set
 * on that dialog then runs.
 */
package com.lorrorel.game.devilninja;

import android.content.DialogInterface;

final class GameoverCancelListener implements DialogInterface.OnClickListener {
    private final GameoverActivity gameoverActivity;
	
	GameoverCancelListener(GameoverActivity gameoverActivity){
		this.gameoverActivity=gameoverActivity;
	}
	@Override
    public final void onClick(DialogInterface dialog, int whichButton) {
		    dialog.dismiss();
		  }
}
