package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view (not the real SDK): it keeps the size, unit id and
 * request it is given; there is no ad server behind it, so a load ends with no ad and the view
 * stays empty.
 */
public class AdView extends View {
	private d size;
	private String unitId;
	private b request;

	public AdView(Context context) {
		super(context);
	}

	public void a(d adSize) {
		size = adSize;
	}

	public void a(String adUnitId) {
		unitId = adUnitId;
	}

	/** Loads an ad for the request: none can be had, so nothing is shown. */
	public void a(b adRequest) {
		request = adRequest;
	}

	/** With no ad loaded the view takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
