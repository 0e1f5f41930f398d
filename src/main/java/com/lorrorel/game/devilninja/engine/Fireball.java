/*
 * Sprite that uses the parent's state and frame. setState picks the starting frame, and update
 * advances it once every five calls. State 1 loops frames 1 to 3, while state 2 plays frames 4 to
 * 6 and then drops to state 0, after which update does nothing.
 */
package com.lorrorel.game.devilninja.engine;

public final class Fireball extends Sprite
{
	private int type;
	private int tickCount;
	private int ticksPerFrame;
	
	public Fireball(int type, int x, int y)
	{
		this.x = x;
		this.y = y;
		this.type = type;
		width = 25;
		height = 50;
		tickCount = 0;
		ticksPerFrame = 5;
		setState(1);
	}
	
	@Override
	public final void setState(int newState)
	{
		if(newState == 1)
			frame = 1;
		else if(newState == 2)
			frame = 4;
		else if(newState == 0)
			frame = 0;
		// Any other value changes the state but keeps the current frame.
		state = newState;
	}
	
	@Override
	public final void update()
	{
		if(state != 0)
		{
			++tickCount;
			if(tickCount >= ticksPerFrame)
			{
				tickCount = 0;
				if(state == 1)
				{
					if(frame == 1)
						frame = 2;
					else if(frame == 2)
						frame = 3;
					else if(frame == 3)
						frame = 1;
				}
				else if(state == 2)
					if(frame == 4)
						frame = 5;
					else if(frame == 5)
						frame = 6;
					else if(frame == 6)
					{
						state = 0;
						frame = 0;
					}
			}
		}
	}
	
	public final int getType()
	{
		return type;
	}
}
