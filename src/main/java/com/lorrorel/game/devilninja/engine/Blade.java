/*
 * Position holder with a type and a life value. spawn resets all four values and counts each spawn
 * of a nonzero type.
 */
package com.lorrorel.game.devilninja.engine;

public final class Blade
{
	private int x;
	private int y;
	public int type;
	public int life;
	private int spawnCount;
	
	public Blade()
	{
		// This initial spawn uses type 0, so it is not counted.
		this.spawn(0, 0, 0);
	}
	
	public final void reset()
	{
		type = 0;
		life = 200;
	}
	
	public final void moveX(int dx)
	{
		x += dx;
	}
	
	public final void spawn(int bladeType, int bladeX, int bladeY)
	{
		type = bladeType;
		life = 200;
		x = bladeX;
		y = bladeY;
		if(type != 0)
			++spawnCount;
	}
	
	public final int getX()
	{
		return x;
	}
	
	public final int getY()
	{
		return y;
	}
	
	/**
	 * The end point lies 30 to the right of the start and 30 below it.
	 */
	public final int getEndX()
	{
		return x + 30;
	}
	
	public final int getEndY()
	{
		return y + 30;
	}
	
	public final int getSpawnCount()
	{
		return spawnCount;
	}
}
