/*
 * Base for the drawable pieces of a page: each element keeps its kind (string, image or table),
 * whether it is a selectable link, its link id, its line, a rectangle and an opaque colour;
 * subclasses supply size and the two drawing passes.
 */
package com.android.dazhihui.wml.element;

import android.graphics.Canvas;

import com.android.dazhihui.Rectangle;

public abstract class Element{
    public static final byte STRING = 0;
    public static final byte IMAGE = 1;    
    public static final byte TABLE = 2;    
	public boolean canSelect;
	public int hyperlinksId=-1;
	public int lineId;
	public Rectangle rect;
	public byte type;
	public int color = 0xffadadad;
	protected Element(boolean _canSelect, int _id, int lineId, byte type)
	{
		canSelect = _canSelect;
		hyperlinksId = _id;
		this.lineId = lineId;
		this.type=type;
	}
	/**
	 * Reads the string as hex RGB and forces alpha to 0xff, so "ff0000" gives 0xffff0000. Null or
	 * empty keeps the default grey, and non-hex text makes Integer.parseInt throw.
	 */
	public  void setColor(String _color) {
		if(_color!=null && _color.length()!=0)
		{
			color = Integer.parseInt(_color,16);
			color &= 0xffffffff;
			color |= 0xff<<24;
		}
	}

	public abstract void draw(int x, int y, int hyperId,Canvas canvas);
    
	public abstract int getWidth();
    
	public abstract int getHeight();
	
	public abstract void drawSelect(int x, int y, int hyperId,Canvas canvas);
}
