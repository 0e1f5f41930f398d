package com.google.android.gms.ads;

/** Stand-in for the ads SDK's banner sizes (not the real SDK): with no ad shown, a size takes no room. */
public final class d {
	public static final d a = new d();
	public static final d c = new d();
	public static final d e = new d();

	private d() {
	}
}
