/*
 * Animated sprite that keeps its mode and frame in state3 and frame3, separate from the parent's
 * fields. advanceFrame moves the frame once every three calls. Mode 1 loops frames 1 to 5, mode 2
 * loops frames 1 to 3, mode 3 plays frames 1 to 5 and then sets mode 0, and mode 4 plays frames 6
 * to 9 before falling into mode 1.
 */
package com.lorrorel.game.devilninja.engine;

public final class Enemy extends Sprite
{
	private int state3;
	private int frame3;
	private int tick;
	private boolean facingLeft;
	private int ticksPerFrame;

	/**
	 * A close-in enemy starts at state 4 (frames 6 to 9), which then falls into the walking loop of
	 * state 1.
	 */
	public Enemy(int startX, int startY, boolean facingLeft, boolean closeIn)
	{
		tick = 0;
		x = startX;
		y = startY;
		width = 75;
		height = 75;
		tick = 0;
		ticksPerFrame = 3;
		this.facingLeft = facingLeft;
		if(!closeIn)
		{
			state3 = 1;
			frame3 = 1;
		}
		else
		{
			state3 = 4;
			frame3 = 6;
		}
		setHitInsets(10, 5, 15, 0);
	}

	public final void setMode(int newState)
	{
		state3 = newState;
		// Only modes 2 and 3 restart at frame 1 and tick 0; any other mode keeps the current frame
		// and tick.
		if(state3 == 2)
		{
			frame3 = 1;
			tick = 0;
		}
		else if(state3 == 3)
		{
			frame3 = 1;
			tick = 0;
		}
	}

	public final boolean isFacingLeft()
	{
		return facingLeft;
	}

	public final int getMode()
	{
		return state3;
	}

	public final int getCurrentFrame()
	{
		return frame3;
	}

	public final void advanceFrame()
	{
		++tick;
		// Equality is enough because tick only ever goes back to 0, either here or in setMode.
		if(tick == ticksPerFrame)
		{
			tick = 0;
			if(state3 == 1)
			{
				if(frame3 == 1)
					frame3 = 2;
				else
				if(frame3 == 2)
					frame3 = 3;
				else
				if(frame3 == 3)
					frame3 = 4;
				else
				if(frame3 == 4)
					frame3 = 5;
				else
				if(frame3 == 5)
					frame3 = 1;
				else
					frame3 = 1;
			}
			else
			if(state3 == 2)
			{
				if(frame3 == 1)
					frame3 = 2;
				else
				if(frame3 == 2)
					frame3 = 3;
				else
				if(frame3 == 3)
					frame3 = 1;
				else
					frame3 = 1;
			}
			else
			if(state3 == 3)
			{
				if(frame3 == 1)
					frame3 = 2;
				else
				if(frame3 == 2)
					frame3 = 3;
				else
				if(frame3 == 3)
					frame3 = 4;
				else
				if(frame3 == 4)
					frame3 = 5;
				else
				if(frame3 == 5)
					state3 = 0;
			}
			else
			if(state3 == 4)
			{
				if(frame3 == 6)
					frame3 = 7;
				else
				if(frame3 == 7)
					frame3 = 8;
				else
				if(frame3 == 8)
					frame3 = 9;
				else
				if(frame3 == 9)
				{
					frame3 = 1;
					state3 = 1;
				}
			}
		}
	}
}
