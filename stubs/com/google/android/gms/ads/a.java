package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's full-screen ad (not the real SDK). There is no ad server behind it:
 * a load ends with no ad, so the listener never hears of one and a() has nothing to show.
 */
public final class a {

	public a(Context context) {
	}

	public void a(a_2 adListener) {
	}

	/** Loads an ad for the request: none can be had. */
	public void a(b adRequest) {
	}

	/** Shows the loaded ad: none was loaded. */
	public void a() {
	}
}
