/*
 * Sprite that, once started, slides right from x = -480 by 8 per scroll call and switches itself
 * off once x reaches 569, which takes 132 calls. While it moves, it cycles frames 1 to 4.
 */
package com.lorrorel.game.devilninja.engine;

public final class Banner extends Sprite
{
	private int tick;
	private boolean active;
	private int ticksPerFrame;
	private int animFrame;
	
	public Banner()
	{
		tick = 0;
		active = false;
		ticksPerFrame = 4;
		animFrame = 1;
		x = -480;
		y = 30;
		width = 480;
		height = 180;
	}
	
	@Override
	public final int getFrame()
	{
		// Each getFrame call counts as a tick, so the frame changes on every fourth call.
		++tick;
		if(tick >= ticksPerFrame)
		{
			tick = 0;
			switch(animFrame)
			{
			case 1:
				animFrame = 2;
				break;
			case 2:
				animFrame = 3;
				break;
			case 3:
				animFrame = 4;
				break;
			case 4:
				animFrame = 1;
				break;
			default:
				animFrame = 1;
				break;
			}
		}
		return animFrame;
	}
	
	public final void start()
	{
		active = true;
		x = -480;
		animFrame = 1;
	}
	
	public final boolean isActive()
	{
		return active;
	}
	
	public final void scroll()
	{
		if(active)
		{
			moveX(8);
			if(x >= 569)
				active = false;
		}
	}
}
