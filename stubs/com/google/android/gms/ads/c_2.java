package com.google.android.gms.ads;

/** Stand-in for the ads SDK's request builder (not the real SDK). */
public final class c_2 {
	public b a() {
		return new b();
	}
}
