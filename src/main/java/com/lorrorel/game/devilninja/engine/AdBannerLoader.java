/*
 * Builds an AdView in the constructor. It sizes the view from adSize, sets the unit id, loads a
 * request from a fresh c_2 builder, and adds the view to the given layout as visible with a
 * transparent background. setVisible later shows or hides that same view and keeps adsEnabled in
 * step with it. Both steps run only when countryCode is not "CN", ignoring case, and the
 * constructor sets countryCode to "US".
 */
package com.lorrorel.game.devilninja.engine;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d;

public final class AdBannerLoader
{
	private AdView adView;
	private int retryCount;
	private boolean adsEnabled;
	private String countryCode;
	
	public AdBannerLoader(Activity activity, LinearLayout adLayout, int adSize, String adUnitId)
	{
		countryCode = "US";
		adsEnabled = true;
		if(!countryCode.equalsIgnoreCase("CN"))
		{
			d admobAdSize = d.a;
			// adSize 2 and 3 choose other sizes; any other value keeps d.a.
			if(adSize == 2)
				admobAdSize = d.e;
			else if(adSize == 3)
				admobAdSize = d.c;
			adView = new AdView(activity);
			adView.a(admobAdSize);
			adView.a(adUnitId);
			c_2 adRequestBuilder = new c_2();
			adView.a(adRequestBuilder.a());
			retryCount = 0;
			adView.setEnabled(true);
			adView.setVisibility(View.VISIBLE);
			adLayout.addView(adView);
			adView.setBackgroundColor(Color.TRANSPARENT);
			Log.v("MyAd", "MyAd():create new admob object ....ok!");
		}
	}

	public final void setVisible(boolean visible)
	{
		// adView stays null when the constructor skipped creating it, so this check also covers
		// that case.
		if(!countryCode.equalsIgnoreCase("CN") && adView != null)
			if(visible)
			{
				adView.setVisibility(View.VISIBLE);
				adsEnabled = true;
			}
			else
			{
				adView.setVisibility(View.GONE);
				adsEnabled = false;
			}
	}
}
