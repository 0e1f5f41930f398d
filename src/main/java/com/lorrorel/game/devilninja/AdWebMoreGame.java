/*
 * Shows a web page of more games under an ad banner; the URL comes from the "gamead.webview.url"
 * extra that AdSplash sets, and the back key simply closes the activity.
 */
package com.lorrorel.game.devilninja;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorrorel.game.devilninja.engine.AdBannerLoader;

public class AdWebMoreGame extends Activity {
	WebView webView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_web_moregame);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		new AdBannerLoader(this, adLayout, 1, App.getPId());
		
		webView = (WebView) findViewById(R.id.ad_webview);
		String url = "";
		Bundle bundle = this.getIntent().getExtras();
		// With no extras nothing is loaded and only the banner shows.
		if (bundle != null) {
			url = bundle.getString("gamead.webview.url");
			webView.loadUrl(url);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	protected void onStop() {
		super.onStop();
	}
}
