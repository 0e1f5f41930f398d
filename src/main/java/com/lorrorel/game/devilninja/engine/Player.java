/*
 * Player sprite that keeps its own state and frame in playerState and animFrame; advance moves
 * both forward once per tick. setPlayerState resets the timers and sets each state's frame length,
 * first frame and size. State 1 loops frames 1 to 8, state 2 plays frames 1 to 3 and hands over to
 * state 3, and state 3 plays 4 to 6 and holds on 6. States 4 and 5 loop, and state 6 plays 12 to
 * 14 and then ends in state 0. startPhase runs a separate three-step phase (9, 10, 11) that uses a
 * 70 by 70 box until it ends.
 */
package com.lorrorel.game.devilninja.engine;

import java.util.ArrayList;

public final class Player extends Sprite
{
	private ArrayList pending;
	private int frameDuration;
	private int animFrame;
	private int playerState;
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
		// The value is clamped so the sprite never goes above y = -20.
		if(newY < -20)
		{
			newY = -20;
		}
		super.setY(newY);
	}

	public final void setPlayerState(int newState)
	{
		phase = 0;
		int oldState = playerState;
		if(newState == 1)
		{
			frameDuration = 2;
			animFrame = 1;
			hitCount = 0;
			// Moving between state 1 and the 80-wide states shifts y by 10 each way, so going from
			// 1 to 2 to 3 and back to 1 ends at the starting y.
			if(oldState == 2 || oldState == 3)
			{
				y += 10;
				width = 70;
				height = 70;
			}
		}
		else if(newState == 2)
		{
			// Counts entries to state 2 since the last state 1 or reset. The automatic switch from
			// state 2 to state 3 does not add to this count.
			hitCount++;
			frameDuration = 7;
			animFrame = 1;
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
			animFrame = 4;
			width = 80;
			height = 80;
		}
		else if(newState == 5)
		{
			frameDuration = 4;
			animFrame = 1;
		}
		else if(newState == 4)
		{
			frameDuration = 4;
			animFrame = 1;
			width = 70;
			height = 70;
		}
		else if(newState == 6)
		{
			frameDuration = 6;
			animFrame = 12;
		}
		playerState = newState;
		tick = 0;
	}

	public final int getBodyY()
	{
		return y + 20;
	}

	public final int getPlayerState()
	{
		return playerState;
	}

	public final void startPhase()
	{
		phase = 9;
		phaseTick = 0;
		phaseLength = 2;
		// Jumps straight to frame 2 when state 2 is still on frame 1.
		if(playerState == 2 && animFrame == 1)
		{
			animFrame = 2;
		}
		if(playerState != 1)
		{
			width = 70;
			height = 70;
		}
	}

	public final int getAnimFrame()
	{
		return animFrame;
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
			// Each phase step lasts two advance calls, so the phase ends on the sixth call and the
			// size goes back to the current state's own size.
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
					if(playerState == 2 || playerState == 3)
					{
						width = 80;
						height = 80;
					}
					else if(playerState == 1)
					{
						width = 70;
						height = 70;
					}
					else if(playerState == 4)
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
			if(playerState == 1)
			{
				frameDuration = 2;
				if(animFrame == 1)
					animFrame = 2;
				else if(animFrame == 2)
					animFrame = 3;
				else if(animFrame == 3)
					animFrame = 4;
				else if(animFrame == 4)
					animFrame = 5;
				else if(animFrame == 5)
					animFrame = 6;
				else if(animFrame == 6)
					animFrame = 7;
				else if(animFrame == 7)
					animFrame = 8;
				else if(animFrame == 8)
					animFrame = 1;
			}
			else if(playerState == 2)
			{
				if(animFrame == 1)
				{
					animFrame = 2;
					frameDuration = 5;
				}
				else if(animFrame == 2)
				{
					animFrame = 3;
					frameDuration = 4;
				}
				else if(animFrame == 3)
				{
					// This goes through setPlayerState, which also clears any running phase. In
					// all, state 2 lasts 7 + 5 + 4 = 16 ticks.
					this.setPlayerState(3);
				}
			}
			else if(playerState == 3)
			{
				if(animFrame == 4)
				{
					animFrame = 5;
					frameDuration = 5;
				}
				else if(animFrame == 5)
				{
					animFrame = 6;
					frameDuration = 7;
				}
			}
			else if(playerState == 5)
			{
				if(animFrame == 1)
					animFrame = 2;
				else if(animFrame == 2)
					animFrame = 3;
				else if(animFrame == 3)
					animFrame = 4;
				else if(animFrame == 4)
					animFrame = 5;
				else if(animFrame == 5)
					animFrame = 1;
				else
					animFrame = 1;
			}
			else if(playerState == 4)
			{
				if(animFrame == 1)
					animFrame = 2;
				else if(animFrame == 2)
					animFrame = 3;
				else if(animFrame == 3)
					animFrame = 1;
				else
					animFrame = 1;
			}
			else if(playerState == 6)
			{
				if(animFrame == 12)
					animFrame = 13;
				else if(animFrame == 13)
					animFrame = 14;
				else
				{
					// The state is set directly, so no setup for state 0 runs and the sprite stays
					// on frame 0.
					playerState = 0;
					animFrame = 0;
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
		// Clears the parent's state and frame to 0; this class keeps its own in playerState and
		// animFrame.
		this.setHitInsets(30, 6, 2, 10);
		// This gives the same start as setPlayerState(3), but leaves phase and tick as they were.
		frameDuration = 4;
		playerState = 3;
		animFrame = 4;
		hitCount = 0;
	}

	public final int getHitCount()
	{
		return hitCount;
	}
}
