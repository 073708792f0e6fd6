/*
 * Integer rectangle with hit testing, where the left and top edges count as inside and the right
 * and bottom edges as outside.
 */
package com.android.dazhihui;

/**
 * 矩形区域：左上角坐标与宽高
 */
public class Rectangle {
	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean contains(int px, int py) {
		// For x=0 and width=10, px values 0 to 9 are inside and 10 is not.
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
