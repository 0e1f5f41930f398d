package com.google.android.gms.ads;

/** Stand-in for the ads SDK's ad request (not the real SDK): built by c_2, it carries nothing. */
public final class b {
	b() {
	}
}
