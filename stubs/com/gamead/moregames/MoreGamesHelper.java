package com.gamead.moregames;

import android.net.Uri;

/**
 * Stand-in for the cross-promotion helper (not the real one). There is no promotion server behind
 * it: no publisher id, no splash ad and no more-games URL come in, so the callers fall back to the
 * store address; the splash events have no server to be reported to.
 */
public final class MoreGamesHelper {
	private static final String DEFAULT_URL = "market://search?q=pub:Lorrorel";

	/** Would fetch the promotion settings; without a server they stay empty. */
	public static void init() {
	}

	public static String getPublisherId() {
		return "";
	}

	public static boolean hasSplashAd() {
		return false;
	}

	public static int getSplashImageIndex() {
		return 0;
	}

	/** No splash image was downloaded, so there is no file to give. */
	public static String getSplashImagePath(int index) {
		return null;
	}

	public static String getAdLinkUrl() {
		return "";
	}

	public static String getMoreGamesUrl() {
		return "";
	}

	/** An absolute http or https URL with a host. */
	public static boolean isValidUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
				&& uri.getHost() != null && uri.getHost().length() > 0;
	}

	/** A page the in-app web view can load: a valid http or https URL. */
	public static boolean canOpenInWebView(String url) {
		return isValidUrl(url);
	}

	public static String getMarketUrl() {
		return DEFAULT_URL;
	}

	public static String getDefaultUrl() {
		return DEFAULT_URL;
	}

	public static void onSplashAction() {
	}

	public static void onSplashClick() {
	}

	public static void onSplashClosed() {
	}

	public static void onSplashReturn() {
	}
}
