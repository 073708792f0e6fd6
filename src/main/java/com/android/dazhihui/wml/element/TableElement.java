/*
 * Draws a text cell of a table row. With property 0 (the default), the cell is one of Col equal
 * columns across the screen, and its text is centred on curXText, the column midpoint. setRow must
 * run before getWidth or any drawing, because Col starts at 0 and is used as a divisor. Any other
 * property draws the text at the given x, like plain text. Attributes arrive as strings: border 1
 * adds a grey frame clipped to the column, a background colour fills the whole width, and the
 * select colour marks the chosen row in drawSelect.
 */
package com.android.dazhihui.wml.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.android.dazhihui.Globe;
import com.android.dazhihui.util.BaseFuction;

public class TableElement extends Element{
	
	String text;
	private int width, height;
	private int curXText;
	private int Col;
	private int border=0;
	private int property=0;
	private int scolor = 0xffffffff;
	private int bgcolor = 0x00000000;
	private Typeface typeface;
	public TableElement(String _text, boolean _canSelect, int _id, int lineId, byte type, int fontHeight)
	{		
		super(_canSelect, _id, lineId, type);
		text = _text;
		width = BaseFuction.stringWidth(text);
		height = fontHeight;
		
	}
	
	public void setRow(int curCol,int Col)
	{
		this.Col=Col;
		// Finds the column midpoint. With a 240 px screen, Col 3 and curCol 1: 240*1/3 + 240/3/2 =
		// 80 + 40 = 120.
		curXText=Globe.fullScreenWidth*(curCol)/Col+Globe.fullScreenWidth/Col/2;
	}
	
	/**
	 * Like the other setters, an empty string is skipped.
	 */
	public void setBorder(String _border) {	
		if(_border!=null && _border.length()!=0)
			border = Integer.parseInt(_border);
	}
	
	public void setProperty(String _property) {	
		if(_property!=null && _property.length()!=0)
			this.property = Integer.parseInt(_property);
	}
	
	/**
	 * Uses the same hex-to-opaque conversion as Element.setColor, for the highlight bar drawn in
	 * drawSelect when property is not 0.
	 */
	public  void setSelectcolor(String _scolor) {
		if(_scolor!=null && _scolor.length()!=0)
		{
			scolor = Integer.parseInt(_scolor,16);
			scolor &= 0xffffffff;
			scolor |= 0xff<<24;
		}
	}
		
	/**
	 * Any set value ends up non-zero because alpha is forced, so "000000" becomes 0xff000000 and
	 * draws a black fill.
	 */
	public  void setBgtablecolor(String _bgcolor) {
		if(_bgcolor!=null && _bgcolor.length()!=0)
		{
			bgcolor = Integer.parseInt(_bgcolor,16);
			bgcolor &= 0xffffffff;
			bgcolor |= 0xff<<24;
		}
	}
	
	/**
	 * In column mode the width is the column's share of the screen, whatever the text measures.
	 */
	public  int getWidth(){
		if(property==0)
			return Globe.fullScreenWidth/Col;
		else
		return width;}

	public  int getHeight() {
		return height;
	}
	
	public String getString(){
		return text;
	}

	public  void draw(int x, int y, int hyperId,Canvas canvas) {
		BaseFuction.mPaint.setTextSize(Globe.gameFontHeight);	
		if(border==1)
		{
			// The canvas is saved before clipping so the matching restore under the same border
			// check can undo the clip.
			canvas.save();
			// Clips to the column, starting at its left edge and stopping 6 px short of the next
			// column.
			canvas.clipRect(curXText-Globe.fullScreenWidth/Col/2, y-2,
			curXText+Globe.fullScreenWidth/Col/2-6, y+height+2);
			BaseFuction.drawRect(curXText-Globe.fullScreenWidth/Col/2, y-1, Globe.fullScreenWidth/Col-6, height+1, 0xff8b8b8b, canvas);
		}
		// Zero means no background was set, so the default leaves the row unfilled.
		if(bgcolor!=0)
			BaseFuction.fillRect(1, y, Globe.fullScreenWidth, height+2, bgcolor, canvas);
		if(canSelect)
		{
			int w1=width;
			int h1=height;			
			if(property==0){
				// Text wider than the column plus 8 px is left-aligned at the column start instead
				// of centred, so it runs only to the right.
				if(width>Globe.fullScreenWidth/Col+8)
					BaseFuction.drawString(text, curXText-Globe.fullScreenWidth/Col/2, y, color,Paint.Align.LEFT,canvas);
				else
					BaseFuction.drawString(text, curXText, y, color,Paint.Align.CENTER,canvas);
				int b2 = y +height;
				// The underline is as wide as the text and centred on the midpoint. It is left out
				// when a frame is drawn.
				if(border==0)
					BaseFuction.drawLine(curXText-w1/2, b2-2, curXText+w1/2, b2-2, color, canvas);
			}
			else{			
				BaseFuction.drawString(text, x, y, color,Paint.Align.LEFT,canvas);
				int b2 = y +h1;
				BaseFuction.drawLine(x, b2-2, x+w1, b2-2, color, canvas);				
			}
		}
		else
		{
			if(property==0) {
				if(width>Globe.fullScreenWidth/Col+8)
					BaseFuction.drawString(text, curXText-Globe.fullScreenWidth/Col/2, y, color,Paint.Align.LEFT,canvas);
				else
					BaseFuction.drawString(text, curXText, y, color,Paint.Align.CENTER,canvas);
			}
			else
				BaseFuction.drawString(text, x, y, color,Paint.Align.LEFT,canvas);
		}
		if(border==1)
			canvas.restore();
	}

	/**
	 * Draws no frame or background here. It only marks the selected link.
	 */
	public  void drawSelect(int x, int y, int hyperId,Canvas canvas) 	{;
		BaseFuction.mPaint.setTextSize(Globe.gameFontHeight);
		if(canSelect)
		{
			int w1=width;
			int h1=height;
			if(property==0){				
				
				// The selected link gets a white box with black text; mPaint is shared, so the
				// others set their own colour again.
				if (hyperlinksId == hyperId) {
					// The white box is centred on the midpoint and is as wide as the measured
					// text.
					BaseFuction.fillRect(curXText-w1/2, y, w1, h1,0xffffffff, canvas);
					BaseFuction.mPaint.setColor(0xff000000);
				} else {
					BaseFuction.mPaint.setColor(color);
				}
				// This call passes no colour, so it uses whatever colour was just set on mPaint.
				BaseFuction.drawString(text, curXText, y, Paint.Align.CENTER,canvas);
			}
			else {
				if (hyperlinksId == hyperId) {
					// Outside column mode, the selected link gets a bar across almost the full
					// width, in the select colour.
					BaseFuction.fillRect(0, y-1, Globe.fullScreenWidth-2, h1+2, scolor, canvas);
					BaseFuction.mPaint.setColor(0xff000000);
				} else {
					BaseFuction.mPaint.setColor(color);
				}
				BaseFuction.drawString(text, x, y, Paint.Align.LEFT,canvas);
				int b2 = y +height;
				// The underline is always black here, whether or not the cell is selected.
				BaseFuction.drawLine(x, b2-2, x+w1, b2-2, 0xff000000, canvas);
			}
		}
		else
		{
			if(property==0)
				BaseFuction.drawString(text, curXText, y, color,Paint.Align.CENTER,canvas);
			else
				BaseFuction.drawString(text, x, y, color,Paint.Align.LEFT,canvas);
		}
	}

	
	
}
