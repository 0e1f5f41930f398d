/*
 * Base sprite that holds a position, a size, a general state and frame, and a hit box inset from
 * its bounds. Subclasses override update and the state and frame accessors. intersects and
 * overlapsRect test hit boxes, while getBounds and getCenter use the full bounds.
 */
package com.lorrorel.game.devilninja.engine;

import android.graphics.Point;
import android.graphics.Rect;

public class Sprite
{
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected int state;
	protected int frame;
	
	private int hitInsetLeft;
	private int hitInsetRight;
	private int hitInsetTop;
	private int hitInsetBottom;
	
	public Sprite()
	{
		hitInsetLeft = 0;
		hitInsetRight = 0;
		hitInsetTop = 0;
		hitInsetBottom = 0;
	}
	
	public void update()
	{
	}
	
	public int getState()
	{
		return state;
	}
	
	public void setState(int mState)
	{
		this.state = mState;
	}
	
	public int getFrame()
	{
		return this.frame;
	}
	
	private int getHitLeft()
	{
		return this.x + this.hitInsetLeft;
	}
	
	/**
	 * For example, x 45, width 80 and left and right insets of 30 and 2 give a hit box from 75 to
	 * 123.
	 */
	private int getHitRight()
	{
		return this.getRight() - this.hitInsetRight;
	}
	
	private int getHitTop()
	{
		return this.y + this.hitInsetTop;
	}
	
	private int getHitBottom()
	{
		return this.getBottom() - this.hitInsetBottom;
	}

	public final int getX()
	{
		return x;
	}

	public final void setWidth(int w)
	{
		width = w;
	}

	public final void setHitInsets(int left, int top, int right, int bottom)
	{
		hitInsetLeft = left;
		hitInsetTop = top;
		hitInsetRight = right;
		hitInsetBottom = bottom;
		// This also zeroes state and frame, so set those after calling it.
		state = 0;
		frame = 0;
	}

	public final boolean intersects(Sprite sprite)
	{
		// The comparisons are strict, so hit boxes that only share an edge do not count as
		// touching.
		return sprite.getHitLeft() < this.getHitRight() && sprite.getHitRight() > this.getHitLeft() &&
		sprite.getHitTop() < this.getHitBottom() && sprite.getHitBottom() > this.getHitTop();
	}

	public final int getRight()
	{
		return x + width;
	}

	public final void setHeight(int h)
	{
		height = h;
	}

	public final boolean overlapsRect(int left, int top, int right, int bottom)
	{
		return left < this.getHitRight() && right > this.getHitLeft() &&
		top < this.getHitBottom() && bottom > this.getHitTop();
	}

	public final int getY()
	{
		return y;
	}

	public void setY(int newY)
	{
		y = newY;
	}

	public final int getBottom()
	{
		return y + height;
	}

	public final void setBottom(int bottomY)
	{
		// This uses the current height, so change the height first.
		y = bottomY - height;
	}

	public final int getWidth()
	{
		return width;
	}

	public final void moveX(int dx)
	{
		x += dx;
	}

	public final Rect getBounds()
	{
		// These are the full bounds, ignoring the hit insets.
		return new Rect(x, y, getRight(), getBottom());
	}

	public final void moveY(int dy)
	{
		y += dy;
	}

	public final Point getCenter()
	{
		int cx = x + width / 2;
		int cy = y + height / 2;
		return new Point(cx, cy);
	}

}
