package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the sign-in helper (not the real service): it is never signed in on its own; only
 * setSignedIn, which no code of the game calls, signs it in.
 */
public final class GameHelper {
	private final Activity activity;
	private final GoogleApiClient client = new GoogleApiClient();
	private boolean signedIn;

	GameHelper(Activity activity) {
		this.activity = activity;
	}

	public GoogleApiClient a() {
		return client;
	}

	public boolean b() {
		return signedIn;
	}

	/** A dialog that tells the player the message. */
	public Dialog a(String message) {
		return new AlertDialog.Builder(activity).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	public void setSignedIn(boolean signedIn) {
		this.signedIn = signedIn;
	}
}
