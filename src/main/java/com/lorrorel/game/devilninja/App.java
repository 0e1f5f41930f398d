/*
 * Loads the stored publisher id from the "devilninja" preferences at startup, falling back to a
 * built-in default, and initializes MoreGamesHelper; the ad banners read the id through getPId.
 */
package com.lorrorel.game.devilninja;

import android.app.Application;
import android.content.SharedPreferences;

import com.gamead.moregames.MoreGamesHelper;

public class App extends Application {

	private static String pId = "";
	private static SharedPreferences prefs = null;

	
	public static void savePId(){
		String newPId = MoreGamesHelper.getPublisherId();
		// Writes only a non-empty id that differs from the one loaded in onCreate, and prefs must
		// already have been set by onCreate.
		if(!newPId.equals("") && !newPId.equals(pId)){
			prefs.edit().putString("pId", newPId).commit();
		}
	}
	
	public static String getPId(){
		return pId;
	}

	public void onCreate() {
		super.onCreate();
		prefs = getBaseContext().getSharedPreferences("devilninja", MODE_PRIVATE);
		pId = prefs.getString("pId", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		MoreGamesHelper.init();
	}

	public void onTerminate() {
		super.onTerminate();
	}
}
