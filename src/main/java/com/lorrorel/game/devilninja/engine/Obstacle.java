/*
 * Standalone box, not a Sprite, that holds an id, a position, a size, a frame and an attack type,
 * plus a separate 50 by 65 hit box. With a nonzero attack type, the hit box moves right by xLoc
 * and is raised. Otherwise the hit box starts at the left edge, 30 below y.
 */
package com.lorrorel.game.devilninja.engine;

public final class Obstacle
{
	private int id;
	private int x;
	private int y;
	private int width;
	private int height;
	private int frame;
	private int tick;
	private int bodyHeight;
	private int fullHeight;
	private int kind;
	private int lowerOffset;
	private int attackType;
	private int hitWidth;
	private int hitHeight;
	private int hitOffsetX;
	private int hitOffsetY;
	
	public Obstacle(int initId, int initX, int initY, int initWidth, int initHeight, int initFrame, int initKind, int initAttackType, int xLoc)
	{
		id = initId;
		x = initX;
		y = initY;
		width = initWidth;
		height = initHeight;
		frame = initFrame;
		tick = 0;
		bodyHeight = 57;
		fullHeight = 140;
		kind = initKind;
		// This works out to -136.
		lowerOffset = -(fullHeight - 4);
		attackType = initAttackType;
		hitWidth = 50;
		hitHeight = 65;
		if(attackType != 0)
		{
			hitOffsetX = xLoc;
			// The hit top is y + 30 - 63, so the box spans y - 33 to y + 32. With attack type 0,
			// it spans y + 30 to y + 95.
			hitOffsetY = -(hitHeight - 2);
		}
		else
		{
			hitOffsetX = 0;
			hitOffsetY = 0;
		}
	}

	public final int getX()
	{
		return x;
	}

	public final void moveX(int dx)
	{
		x += dx;
	}

	public final int getRight()
	{
		return x + width;
	}

	public final void moveY(int dy)
	{
		y += dy;
	}

	public final int getY()
	{
		return y;
	}

	/**
	 * The head, foot and mid lines sit 25, 55 and 30 below y.
	 */
	public final int getHeadY()
	{
		return y + 25;
	}

	public final int getFootY()
	{
		return y + 55;
	}

	public final int getMidY()
	{
		return y + 30;
	}

	public final int getFrame()
	{
		return frame;
	}

	public final int getAttackType()
	{
		return attackType;
	}

	public final int getHitLeft()
	{
		return x + hitOffsetX;
	}

	public final int getHitRight()
	{
		return getHitLeft() + hitWidth;
	}

	public final int getHitTop()
	{
		return (y + 30) + hitOffsetY;
	}

	public final int getHitBottom()
	{
		return getHitTop() + hitHeight;
	}

	public final int getId()
	{
		return id;
	}
}
