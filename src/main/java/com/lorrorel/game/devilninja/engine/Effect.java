/*
 * Sprite that idles until it has had more than 100 idle updates. After that, each update has a
 * one-in-two chance to make it appear at a random x of 100 to 399 and y of 10 to 24. It then shows
 * frames 1, 0 and 2 for three updates each before hiding and restarting the idle count.
 */
package com.lorrorel.game.devilninja.engine;

import java.util.Random;

public final class Effect extends Sprite
{
	private int animFrame;
	private int threshold;
	private int idleTicks;
	private int activeTicks;
	private boolean active;
	private Random random;

	public Effect()
	{
		threshold = 100;
		idleTicks = 0;
		activeTicks = 0;
		active = false;
		random = new Random();
		x = 0;
		y = 0;
		width = 55;
		height = 55;
	}

	@Override
	public final int getFrame()
	{
		return animFrame;
	}

	@Override
	public final void update()
	{
		if(!active)
		{
			++idleTicks;
			if(idleTicks > threshold && random.nextInt(2) == 0)
			{
				activeTicks = 0;
				active = true;
				animFrame = 1;
				x = random.nextInt(300) + 100;
				y = random.nextInt(15) + 10;
			}
		}
		else
		{
			++activeTicks;
			if(activeTicks >= 3)
			{
				activeTicks = 0;
				if(animFrame == 1)
					animFrame = 0;
				else if(animFrame == 0)
					animFrame = 2;
				else
				{
					active = false;
					animFrame = 0;
					idleTicks = 0;
				}
			}
		}
	}

}
