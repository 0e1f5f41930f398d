package com.lorrorel.game.devilninja;

import android.content.DialogInterface;

/**
 * Dismisses the dialog before starting a retry on the game-over screen.
 */
final class GameoverRetryListener implements DialogInterface.OnClickListener {

	private final GameoverActivity gameoverActivity;
	
	GameoverRetryListener(GameoverActivity gameoverActivity){
		this.gameoverActivity=gameoverActivity;
	}
	@Override
    public final void onClick(DialogInterface dialog, int whichButton) {

		    dialog.dismiss();

			gameoverActivity.retry();
		  }
}
