/*
 * Static screen size, with conversions from device pixels to the 569 by 320 design space. For
 * example, a 1138-wide screen gives a scale of 2, so x 300 maps to 150.
 */
package com.lorrorel.game.devilninja.engine;

public abstract class Screen
{
	public static int rawX;
	public static int rawY;
	public static int screenWidth;
	public static int screenHeight;
	
	public static float getScaleX()
	{
		return screenWidth * 1.0f / 569.0f;
	}
	
	public static int toDesignX(int originalX)
	{
		return (int) (originalX * 1.0f / getScaleX());
	}
	
	public static float getScaleY()
	{
		return screenHeight * 1.0f / 320.0f;
	}
	
	public static int toDesignY(int originalY)
	{
		return (int) (originalY * 1.0f / getScaleY());
	}
}
