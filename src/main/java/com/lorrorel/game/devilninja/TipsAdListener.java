/*
 * Callback that holds a TipsActivity. Its b override calls a on the activity's ad field only when
 * that field is non-null, and its a override does nothing.
 */
package com.lorrorel.game.devilninja;

final class TipsAdListener extends com.google.android.gms.ads.a_2
{
	final TipsActivity activity;

	TipsAdListener(TipsActivity tipsactivity)
	{
		super();
		activity = tipsactivity;
	}

	@Override
	public final void a()
	{
	}

	@Override
	public final void b()
	{
		if(activity.ad != null)
			activity.ad.a();
	}
}
