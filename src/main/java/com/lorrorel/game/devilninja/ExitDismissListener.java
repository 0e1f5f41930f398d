/*
 * Dismiss handler for the exit dialog that MainActivity.onKeyDown builds; onDismiss is empty, so
 * dismissal by itself changes no game state.
 */
package com.lorrorel.game.devilninja;

import android.content.DialogInterface;

final class ExitDismissListener implements DialogInterface.OnDismissListener {
	
	final MainActivity mainActivity;

    ExitDismissListener(MainActivity mainActivity){
    	this.mainActivity=mainActivity;
    }
	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
