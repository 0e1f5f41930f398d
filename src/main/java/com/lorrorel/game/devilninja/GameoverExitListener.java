package com.lorrorel.game.devilninja;

import android.content.DialogInterface;

/**
 * Every dismissal, whatever button caused it, stores isRate and closes the game-over screen.
 */
final class GameoverExitListener implements DialogInterface.OnDismissListener {

	final GameoverActivity gameoverActivity;

    GameoverExitListener(GameoverActivity gameoverActivity){
    	this.gameoverActivity = gameoverActivity;
    }

	@Override
	public final void onDismiss(DialogInterface dialog) {
		GameoverActivity.setRated(gameoverActivity);
		gameoverActivity.finish();
	}
}
