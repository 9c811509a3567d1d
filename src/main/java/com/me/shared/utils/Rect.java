package com.me.shared.utils;

/**
 * <p>An integer rectangle in screen space, where y grows downwards: the top is y and the bottom is y + height.</p>
 */
public final class Rect
{
	public int x;
	public int y;
	public int width;
	public int height;
	
	/** Constructor */
	public Rect() {}
	
	/**
	 * Constructor with parameters
	 * @param iX the left edge
	 * @param iY the top edge
	 * @param iWidth the width
	 * @param iHeight the height
	 */
	public Rect(int iX, int iY, int iWidth, int iHeight)
	{
		x = iX;
		y = iY;
		width = iWidth;
		height = iHeight;
	}
	
	/**
	 * Sets every value back to 0
	 */
	public void resetRect()
	{
		x = 0;
		y = 0;
		width = 0;
		height = 0;
	}
	
	public int getLeft() { return x; }
	
	/**
	 * Right and bottom are exclusive: x = 10 and width = 5 give 15, and contains(15, y) is false.
	 */
	public int getRight() { return x + width; }
	
	public int getTop() { return y; }
	
	public int getBottom() { return y + height; }
	
	/**
	 * Integer division rounds towards zero: x = 0 and width = 5 give 2.
	 */
	public int getCenterX() { return x + width / 2; }
	
	public int getCenterY() { return y + height / 2; }
	
	/**
	 * A height of 0 gives infinity, or NaN if the width is also 0.
	 */
	public float getAspectRatio() { return (float)width / (float)height; }
	
	/**
	 * Checks if the rectangles overlap with a positive area; touching edges do not overlap
	 * @param rRect the other rectangle
	 * @return true if they overlap
	 */
	public boolean intersects(Rect rRect)
	{
		return intersects(this, rRect.x, rRect.y, rRect.width, rRect.height);
	}
	
	public boolean intersects(int iX, int iY, int iWidth, int iHeight)
	{
		return intersects(this, iX, iY, iWidth, iHeight);
	}
	
	public static boolean intersects(Rect rRectOne, Rect rRectTwo)
	{
		return intersects(rRectOne, rRectTwo.x, rRectTwo.y, rRectTwo.width, rRectTwo.height);
	}
	
	public static boolean intersects(Rect rRect, int iX, int iY, int iWidth, int iHeight)
	{
		// Strict comparison: [0, 10) and [10, 20) meet at 10, and 10 < 10 is false, so shared
		// edges and zero-size rectangles never intersect.
		return Math.max(rRect.x, iX) < Math.min(rRect.x + rRect.width, iX + iWidth)
			&& Math.max(rRect.y, iY) < Math.min(rRect.y + rRect.height, iY + iHeight);
	}
	
	/**
	 * Checks if the point lies inside the rectangle
	 * @param iX the x coordinate
	 * @param iY the y coordinate
	 * @return true if it is inside
	 */
	public boolean contains(int iX, int iY)
	{
		// Left and top edges are inclusive, right and bottom edges exclusive.
		return iX >= x && iX < x + width && iY >= y && iY < y + height;
	}
}
