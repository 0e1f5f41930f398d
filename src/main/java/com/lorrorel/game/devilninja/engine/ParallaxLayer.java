/*
 * Draws a tiled background that scrolls sideways across a 569-wide screen, stretched into a
 * 320-high strip. offset is how far into the first tile the screen begins. scroll adds speed to
 * offset, and updateTiles turns it into a count of further tiles plus the width of the last
 * partial tile. draw then copies each piece from the bitmap into place. speed starts at 0, so
 * nothing moves until setSpeed is called.
 */
package com.lorrorel.game.devilninja.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public final class ParallaxLayer
{
	private float speed = 0.0f;
	private int tileWidth;
	private int imageHeight;
	private int screenWidth;
	private int imageWidth;
	private int drawHeight;
	private int drawY;
	private float totalScroll;
	private int tileCount;
	float offset;
	float remainder;
	float startX;
	float endX;
	
	public ParallaxLayer(int width)
	{
		// A width of 0 or less leaves every field at zero, and draw then paints nothing.
		if(width > 0)
		{
			tileWidth = width;
			imageHeight = 320;
			screenWidth = 569;
			imageWidth = 320;
			startX = 0.0f;
			endX = startX + imageWidth;
			totalScroll = 0.0f;
			offset = 0.0f;
			drawY = 0;
			drawHeight = imageWidth;
			updateTiles();
		}
	}
	
	private static void drawRegion(Canvas canvas, Bitmap background, Rect src, Rect dst)
	{
		if(canvas != null && background != null && dst != null)
			canvas.drawBitmap(background, src, dst, null);
	}
	
	// Works out how many further tiles follow the first one and how wide the last partial tile is
	// (tileCount always counts one for that last tile, even when it is 0 wide)
	private void updateTiles()
	{
		if(offset >= tileWidth)
		{
			offset -= tileWidth;
		}
		if(tileWidth - (int) offset >= screenWidth)
		{
			remainder = offset + screenWidth;
			tileCount = 0;
		}
		else
		{
			// For example, with tileWidth 320 and offset 100, 220 pixels come from the first tile,
			// overflow is 349, there is one full tile, remainder is 29 and tileCount is 2.
			int overflow = screenWidth - (tileWidth - (int) offset);
			int fullTiles = overflow / tileWidth;
			remainder = overflow - tileWidth * fullTiles;
			tileCount = fullTiles + 1;
		}
	}
	
	public final void scroll()
	{
		offset = offset + speed;
		totalScroll += speed;
		updateTiles();
	}
	
	public final void setSpeed(float speed)
	{
		this.speed = speed;
	}
	
	public final void draw(Canvas canvas, Bitmap background)
	{
		Rect src = new Rect();
		Rect dst = new Rect();
		if(tileCount != 0)
		{
			src.set((int) offset, 0, tileWidth, imageHeight);
			int destX = tileWidth - (int) offset;
			dst.set(0, drawY, destX, drawY + drawHeight);
			drawRegion(canvas, background, src, dst);
			for(int i = 0; i < tileCount - 1; ++i)
			{
				src.set(0, 0, tileWidth, imageHeight);
				dst.set(destX, drawY, tileWidth + destX, drawY + drawHeight);
				drawRegion(canvas, background, src, dst);
				destX += tileWidth;
			}
			if((int) remainder > 0)
			{
				src.set(0, 0, (int) remainder, imageHeight);
				dst.set(destX, drawY, screenWidth, drawY + drawHeight);
				drawRegion(canvas, background, src, dst);
			}
		}
		else if(remainder > offset)
		{
			src.set((int) offset, 0, (int) remainder, imageHeight);
			dst.set(0, drawY, screenWidth, drawY + drawHeight);
			drawRegion(canvas, background, src, dst);
		}
	}
}
