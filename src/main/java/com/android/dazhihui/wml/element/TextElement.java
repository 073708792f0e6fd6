/*
 * Draws one run of text, measured once when created: width from the shared paint, height from the
 * given font height. draw paints the text in its colour and underlines selectable links.
 * drawSelect instead marks the link whose id matches the selected one with a white box and black
 * text, and leaves other links in their colour without an underline.
 */
package com.android.dazhihui.wml.element;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.Globe;
import com.android.dazhihui.util.BaseFuction;

public class TextElement extends Element{
	
	String text;
	int width, height;
	
	
	public  TextElement(String _text, boolean _canSelect, int _id, int lineId, byte type, int fontHeight)
	{		
		super(_canSelect, _id, lineId, type);
	       
		text = _text;
		width = BaseFuction.stringWidth(text);
		height = fontHeight;
		
	}
	
	public  int getWidth()
	{		
		return width;
	}

	public  int getHeight()
	{
		return height;
	}
	
	public String getString()
	{
		return text;
	}

	public  void draw(int x, int y, int hyperId,Canvas canvas) {
		BaseFuction.mPaint.setTextSize(Globe.gameFontHeight);
		if(canSelect)
		{
			int w1=width;
			int h1=height;
			
			BaseFuction.drawString(text, x, y, color,Paint.Align.LEFT,canvas);
			int b2 = y +h1;
			// The underline sits 2 px above the bottom of the line and spans the measured text
			// width.
			BaseFuction.drawLine(x, b2-2, x+w1, b2-2, color, canvas);
			
			
		}
		else
			BaseFuction.drawString(text, x, y, color,Paint.Align.LEFT,canvas);
		
	}

	public  void drawSelect(int x, int y, int hyperId,Canvas canvas) 	{;
		BaseFuction.mPaint.setTextSize(Globe.gameFontHeight);
		if(canSelect)
		{
			int w1=width;
			int h1=height;
			
			if (hyperlinksId == hyperId) {
				BaseFuction.fillRect(x, y, w1, h1, 0xffffffff, canvas);
				BaseFuction.mPaint.setColor(0xff000000);
			} else {
				BaseFuction.mPaint.setColor(color);
			}
			// This call passes no colour, so the text takes the mPaint colour chosen just above.
			BaseFuction.drawString(text, x, y, Paint.Align.LEFT,canvas);
			
		}
		else
			BaseFuction.drawString(text, x, y, color,Paint.Align.LEFT,canvas);
	}
	
	
}
