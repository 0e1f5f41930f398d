/*
 * Animated sprite that keeps its own state and frame in state2 and frame2 and reports them through
 * the overridden getters, so the parent's state and frame are not what callers see. update moves
 * the frame once every ticksPerFrame calls. State 1 loops frames 1 to 4, state 2 plays 1 to 4 once
 * and then ends in state 0, and state 3 plays 5 to 8 before entering state 1.
 */
package com.lorrorel.game.devilninja.engine;

public final class Arrow extends Sprite
{
	public int state2;
	public int frame2;
	public int tick;
	public int ticksPerFrame;
	private boolean facingLeft;
	
	/**
	 * A green dragon starts the intro sequence (frames 5 to 8), which then hands over to the flying
	 * loop of state 1.
	 */
	public Arrow(int startX, int startY, boolean facingLeft, boolean isGreen)
	{
		// state2 is still its default 0 at this point, so this block always runs.
		if(state2 == 0)
		{
			x = startX;
			y = startY;
			width = 85;
			height = 70;
			if(!isGreen)
			{
				state2 = 1;
				frame2 = 1;
			}
			else
			{
				state2 = 3;
				frame2 = 5;
			}
			tick = 0;
			ticksPerFrame = 3;
			setHitInsets(15, 0, 15, 5);
			this.facingLeft = facingLeft;
		}
	}
	
	@Override
	public final int getState()
	{
		return state2;
	}
	
	@Override
	public final void setState(int stateNum)
	{
		state2 = stateNum;
		if(state2 == 1)
		{
			frame2 = 1;
			tick = 0;
			ticksPerFrame = 3;
		}
		else if(state2 == 2)
		{
			frame2 = 1;
			tick = 0;
			ticksPerFrame = 3;
			// State 2 shifts x right by 10 and uses a 65 by 75 box. With 3 ticks per frame, it
			// reaches state 0 on the 12th update.
			x += 10;
			width = 65;
			height = 75;
		}
	}
	
	@Override
	public final int getFrame()
	{
		return frame2;
	}
	
	@Override
	public final void update()
	{
		++tick;
		if(tick >= ticksPerFrame)
		{
			tick = 0;
			if(state2 == 1)
			{
				if(frame2 == 1)
					frame2 = 2;
				else if(frame2 == 2)
					frame2 = 3;
				else if(frame2 == 3)
					frame2 = 4;
				else if(frame2 == 4)
					frame2 = 1;
			}
			else if(state2 == 2)
			{
				if(frame2 == 1)
					frame2 = 2;
				else if(frame2 == 2)
					frame2 = 3;
				else if(frame2 == 3)
					frame2 = 4;
				else if(frame2 == 4)
				{
					state2 = 0;
					frame2 = 0;
				}
			}
			else if(state2 == 3)
				if(frame2 == 5)
					frame2 = 6;
				else if(frame2 == 6)
					frame2 = 7;
				else if(frame2 == 7)
					frame2 = 8;
				else if(frame2 == 8)
				{
					frame2 = 1;
					state2 = 1;
				}
		}
	}
	
	public final boolean isFacingLeft()
	{
		return facingLeft;
	}
}
