package com.google.example.games.basegameutils;

import android.app.Activity;

/**
 * Stand-in for the sign-in base activity (not the real service): h() begins a sign-in, which
 * succeeds (e()) only when the helper was signed in by a test's own call, and fails (d())
 * otherwise.
 */
public abstract class BaseGameActivity extends Activity {
	public final GameHelper r = new GameHelper(this);

	/** Sign-in failed. */
	public abstract void d();

	/** Sign-in succeeded. */
	public abstract void e();

	protected boolean f() {
		return r.b();
	}

	/** Whether the games service runs on this device: the stand-in's always does. */
	protected boolean g() {
		return true;
	}

	/** Begins the sign-in. */
	protected void h() {
		// This answers at once, while the real sign-in answers later.
		if (r.b()) {
			e();
		} else {
			d();
		}
	}
}
