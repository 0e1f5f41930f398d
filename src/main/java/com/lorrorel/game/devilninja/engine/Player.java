package com.lorrorel.game.devilninja.engine;

import java.util.ArrayList;

public final class Player extends Sprite
{
	private ArrayList pending;
	private int frameDuration;
	private int frame6;
	private int state4;
	private int tick;
	private int spare;
	private int hitCount;
	private int phase;
	private int phaseTick;
	private int phaseLength;

	public Player()
	{
		tick = 0;
		spare = 0;
		pending = new ArrayList();
	}

	@Override
	public final void setY(int newY)
	{
		// Keeps the player from rising more than 20 above the top.
		if(newY < -20)
		{
			newY = -20;
		}
		super.setY(newY);
	}

	public final void setState2(int newState)
	{
		phase = 0;
		int oldState = state4;
		if(newState == 1)
		{
			frameDuration = 2;
			frame6 = 1;
			hitCount = 0;
			// Moving from the 80 box back to the 70 box shifts y down 10; state 2 lifts it by 10
			// only when coming from state 1.
			if(oldState == 2 || oldState == 3)
			{
				y += 10;
				width = 70;
				height = 70;
			}
		}
		else if(newState == 2)
		{
			hitCount++;
			frameDuration = 7;
			frame6 = 1;
			if(oldState == 1)
			{
				y -= 10;
			}
			width = 80;
			height = 80;
		}
		else if(newState == 3)
		{
			frameDuration = 4;
			frame6 = 4;
			width = 80;
			height = 80;
		}
		else if(newState == 5)
		{
			frameDuration = 4;
			frame6 = 1;
		}
		else if(newState == 4)
		{
			frameDuration = 4;
			frame6 = 1;
			width = 70;
			height = 70;
		}
		else if(newState == 6)
		{
			frameDuration = 6;
			frame6 = 12;
		}
		state4 = newState;
		tick = 0;
	}

	public final int getBodyY()
	{
		return y + 20;
	}

	public final int getState2()
	{
		return state4;
	}

	/**
	 * Shrinks the box to 70 for the 9, 10, 11 phase sequence; advance restores the size of the
	 * current state when the phase ends.
	 */
	public final void startPhase()
	{
		phase = 9;
		phaseTick = 0;
		phaseLength = 2;
		if(state4 == 2 && frame6 == 1)
		{
			frame6 = 2;
		}
		if(state4 != 1)
		{
			width = 70;
			height = 70;
		}
	}

	public final int getAnimFrame()
	{
		return frame6;
	}

	public final int getPhase()
	{
		return phase;
	}

	public final void advance()
	{
		if(phase != 0)
		{
			phaseTick++;
			if(phaseTick >= phaseLength)
			{
				phaseTick = 0;
				if(phase == 9)
				{
					phase = 10;
				}
				else if(phase == 10)
				{
					phase = 11;
				}
				else if(phase == 11)
				{
					phase = 0;
					if(state4 == 2 || state4 == 3)
					{
						width = 80;
						height = 80;
					}
					else if(state4 == 1)
					{
						width = 70;
						height = 70;
					}
					else if(state4 == 4)
					{
						width = 70;
						height = 70;
					}
				}
			}
		}
		++tick;
		if(tick >= frameDuration)
		{
			tick = 0;
			if(state4 == 1)
			{
				frameDuration = 2;
				if(frame6 == 1)
					frame6 = 2;
				else if(frame6 == 2)
					frame6 = 3;
				else if(frame6 == 3)
					frame6 = 4;
				else if(frame6 == 4)
					frame6 = 5;
				else if(frame6 == 5)
					frame6 = 6;
				else if(frame6 == 6)
					frame6 = 7;
				else if(frame6 == 7)
					frame6 = 8;
				else if(frame6 == 8)
					frame6 = 1;
			}
			else if(state4 == 2)
			{
				if(frame6 == 1)
				{
					frame6 = 2;
					frameDuration = 5;
				}
				else if(frame6 == 2)
				{
					frame6 = 3;
					frameDuration = 4;
				}
				else if(frame6 == 3)
				{
					// State 2 ends by switching to state 3, which restarts at frame 4; state 3
					// then holds on frame 6.
					this.setState2(3);
				}
			}
			else if(state4 == 3)
			{
				if(frame6 == 4)
				{
					frame6 = 5;
					frameDuration = 5;
				}
				else if(frame6 == 5)
				{
					frame6 = 6;
					frameDuration = 7;
				}
			}
			else if(state4 == 5)
			{
				if(frame6 == 1)
					frame6 = 2;
				else if(frame6 == 2)
					frame6 = 3;
				else if(frame6 == 3)
					frame6 = 4;
				else if(frame6 == 4)
					frame6 = 5;
				else if(frame6 == 5)
					frame6 = 1;
				else
					frame6 = 1;
			}
			else if(state4 == 4)
			{
				if(frame6 == 1)
					frame6 = 2;
				else if(frame6 == 2)
					frame6 = 3;
				else if(frame6 == 3)
					frame6 = 1;
				else
					frame6 = 1;
			}
			else if(state4 == 6)
			{
				// State 6 plays 12 to 14, then drops to state 0 with frame 0.
				if(frame6 == 12)
					frame6 = 13;
				else if(frame6 == 13)
					frame6 = 14;
				else
				{
					state4 = 0;
					frame6 = 0;
				}
			}
		}
	}

	public final void reset()
	{
		x = 45;
		y = 30;
		width = 80;
		height = 80;
		// Clears the parent's state and frame to 0; this class keeps its own state in state4 and
		// frame6.
		this.setHitInsets(30, 6, 2, 10);
		frameDuration = 4;
		state4 = 3;
		frame6 = 4;
		hitCount = 0;
	}

	public final int getHitCount()
	{
		return hitCount;
	}
}
