package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view (not the real SDK): there is no ad server behind it, so
 * a load ends with no ad and the view stays empty.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void a(d adSize) {
	}

	public void a(String adUnitId) {
	}

	/** Loads an ad for the request: none can be had, so nothing is shown. */
	public void a(b adRequest) {
	}

	/** With no ad loaded the view takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
