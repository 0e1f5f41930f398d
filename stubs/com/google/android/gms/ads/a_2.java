package com.google.android.gms.ads;

/** Stand-in for the ads SDK's ad listener (not the real SDK): a() an ad closed, b() an ad loaded. */
public abstract class a_2 {
	public void a() {
	}

	public void b() {
	}
}
