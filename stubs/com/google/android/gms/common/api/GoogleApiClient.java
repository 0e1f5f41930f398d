package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in services' client (not the real service): it keeps the best score
 * submitted to each leaderboard on this device.
 */
public final class GoogleApiClient {
	public final Map<String, Long> scores = new HashMap<String, Long>();
}
