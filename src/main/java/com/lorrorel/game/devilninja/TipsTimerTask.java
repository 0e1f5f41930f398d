/*
 * Timer task that starts the game for its TipsActivity and then cancels that activity's timer.
 */
package com.lorrorel.game.devilninja;

import java.util.TimerTask;

final class TipsTimerTask extends TimerTask
{
	final TipsActivity activity;

	TipsTimerTask(TipsActivity tipsActivity)
	{
		super();
		activity = tipsActivity;
	}

	@Override
	public final void run()
	{
		TipsActivity.startGame(activity);
		activity.timer.cancel();
	}
}
