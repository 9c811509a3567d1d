package com.me.shared.utils;

/**
 * Mutable pair of ints; the no-argument constructor leaves it at (0, 0).
 */
public final class Point
{
	public int x;
	public int y;
	
	/** Constructor */
	public Point() {}
	
	/** 
	 * Constructor with parameters
	 * @param iX the x coordinate
	 * @param iY the y coordinate
	 */
	public Point(int iX, int iY)
	{
		x = iX;
		y = iY;
	}
}
