/*
 * Holds a moving item that fades its colour: current and start position (ox, oy), speed, type,
 * name, a raw colour (oColor), an opaque copy, an alpha counter and a count.
 */
package com.android.dazhihui.wml.element;

public class MarElement {
	public int count,ox,oy;
	
	
	public MarElement(int color,int speed,int type)
	{
		
		this.type=type;
		this.speed=speed;
		count=0;
		oColor=color;
		
		this.color=color&0xffffffff;
		this.color|=0xff<<24;
		// Type 3 overrides the given speed with 17 and does not force the colour opaque.
		if(type==3)
		{
			this.speed=17;
			
			this.color=color&0xffffffff;
		}
		alpha=0;
		
	}
	/**
	 * Saves the start point in ox/oy so the item can be returned to it.
	 */
	public void setPosition(int x,int y)
	{
		this.x=x;
		this.y=y;
		ox=x;
		oy=y;
	}
	public void setName(String name)
	{
		this.name=name;
	}
	public void setType(int type)
	{
		this.type=type;
	}
	public void setSpeed(int speed)
	{
		this.speed=speed;
	}
	
	public String name;
	public int color,oColor;
	
	public int alpha;
	
	public int speed;
	public int x,y;
	public int type;
	
	private static final int colorSpeed=15;
	
}
