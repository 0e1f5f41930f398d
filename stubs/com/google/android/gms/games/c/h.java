package com.google.android.gms.games.c;

import android.content.Intent;

import java.util.Map;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the games services' leaderboards (not the real service): submitted scores stay in
 * the client, and the leaderboard intent carries them.
 */
public final class h {
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	public static Intent a(GoogleApiClient client) {
		Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
		for (Map.Entry<String, Long> e : client.scores.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue().longValue());
		}
		return intent;
	}

	/** Submits a score; a leaderboard keeps the best one. */
	public static void a(GoogleApiClient client, String leaderboardId, long score) {
		Long best = client.scores.get(leaderboardId);
		if (best == null || score > best.longValue()) {
			client.scores.put(leaderboardId, score);
		}
	}
}
