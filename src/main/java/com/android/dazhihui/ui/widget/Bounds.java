/*
 * Holds a rectangle as left, top, width and height, with a link to another Bounds, and can test it
 * against an outer size or copy another rectangle's values.
 */
package com.android.dazhihui.ui.widget;

/** 
 * 边界 
 */
public class Bounds
{
	public int left;
	public int top;
	public int width;
	public int height;
	public Bounds next = null;

	public Bounds()
	{
		this(0,0,0,0);
	}

	public Bounds(int left, int top, int width, int height)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public int getLeft()
	{
		return left;
	}
	public int getTop()
	{
		return top;
	}
	public int getWidth()
	{
		return width;
	}
	public int getHeight()
	{
		return height;
	}
	public boolean isOverflowing(int w, int h)
	{
		return overflows(w, h);
	}

	/**
	 * Returns false for a negative size or a start past w or h, otherwise true only when both the
	 * right and bottom edges pass w and h; e.g. 10x10 at 0,0 against w 5, h 20 gives false.
	 */
	public boolean overflows(int w, int h)
	{
		if ((width | height) < 0)
		{
			return false;
		}

		int x = left;
		int y = top;
		if (w < x || h < y)
		{
			return false;
		}
		
		int r = x + width;
		int b = y + height;
		return ((r < x || r > w)
				&& (b < y || b > h));
	}
	
	public void copyFrom(Bounds b)
	{
		width = b.getWidth();
		height = b.getHeight();
		left = b.getLeft();
		top = b.getTop();
	}
	
}
