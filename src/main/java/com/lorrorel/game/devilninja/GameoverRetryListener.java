/*
 * Click handler that keeps its GameoverActivity only to pass it as the argument to the static
 * GameoverActivity.openMarket, after dismissing the dialog it belongs to.
 */
package com.lorrorel.game.devilninja;

import android.content.DialogInterface;

/**
 * "Rate": dismisses the dialog and opens the store page.
 */
final class GameoverRetryListener implements DialogInterface.OnClickListener {

	private final GameoverActivity gameoverActivity;
	
	GameoverRetryListener(GameoverActivity gameoverActivity){
		this.gameoverActivity=gameoverActivity;
	}
	@Override
    public final void onClick(DialogInterface dialog, int whichButton) {

		    dialog.dismiss();

			GameoverActivity.openMarket(gameoverActivity);
		  }
}
