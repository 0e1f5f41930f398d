package com.google.android.gms.ads;

/** Stand-in for the ads SDK's banner sizes (not the real SDK). */
public final class d {
	public static final d a = new d(320, 50);
	public static final d c = new d(300, 250);
	public static final d e = new d(468, 60);

	public final int width;
	public final int height;

	private d(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
