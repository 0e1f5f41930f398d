package com.lorrorel.game.devilninja.engine;

import android.app.Activity;
import android.util.Log;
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
	
	public AdBannerLoader(Activity mainActivity, LinearLayout adLayout, int adSize, String adUnitId)
	{
		countryCode = new String("US");
		adsEnabled = true;
		// The country is fixed here, so the ad branch always runs; with "CN" adView would stay
		// null and setVisible would do nothing.
		if(!countryCode.equalsIgnoreCase("CN"))
		{
			d admobAdSize = d.a;
			if(adSize == 2)
				admobAdSize = d.e;
			else if(adSize == 3)
				admobAdSize = d.c;
			adView = new AdView(mainActivity);
			adView.a(admobAdSize);
			adView.a(adUnitId);
			c_2 adRequestBuilder = new c_2();
			adView.a(adRequestBuilder.a());
			retryCount = 0;
			adView.setEnabled(true);
			// 0 and 8 are the View VISIBLE and GONE values.
			adView.setVisibility(0);
			adLayout.addView(adView);
			adView.setBackgroundColor(0);
			Log.v("MyAd", "MyAd():create new admob object ....ok!");
		}
	}

	public final void setVisible(boolean visible)
	{
		if(!countryCode.equalsIgnoreCase("CN") && adView != null)
			if(visible)
			{
				adView.setVisibility(0);
				adsEnabled = true;
			}
			else
			{
				adView.setVisibility(8);
				adsEnabled = false;
			}
	}
}
