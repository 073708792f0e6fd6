/*
 * Draws either a bitmap scaled to the screen or, once set, a text alternative. Width and height
 * follow whichever of the two was set last. Both drawing passes choose the same content. The
 * selection pass also outlines the image in green when its link id matches the selected id.
 */
package com.android.dazhihui.wml.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.android.dazhihui.Globe;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.wml.Browser;

public class ImageElement extends Element{
	
	String src;
	String alt;
	
	Browser browser;
	
	private int width, height;
	Bitmap img;

	public ImageElement(boolean _canSelect, int _id, int lineID,byte type) 
	{
		super(_canSelect, _id,lineID,type);
    	this.browser = browser;
	}	
	
	public  int getWidth() {
		return width;
	}

	public  int getHeight() {
		return height;
	}
	
	/**
	 * The bitmap must be non-null. It is scaled against a 240x320 base: on a 480-wide screen,
	 * scale_w is 2, so a 50 px wide bitmap becomes 100 px.
	 */
	public void setImage(Bitmap img){
		this.img = img;
	    int bmpWidth = img.getWidth();    
	    int bmpHeight = img.getHeight();    
	    float scale_w=(float) Globe.fullScreenWidth/240;
	    float scale_h=(float) (Globe.fullScreenHeight+Globe.beginY)/320;
	    float scaleWidth = ((float) ((float) 1*scale_w));    
	    float scaleHeight = ((float) ((float) 1*scale_h));    
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    Bitmap newbmp = Bitmap.createBitmap(img, 0, 0, bmpWidth, bmpHeight,    
	      matrix, true);
	    this.img = newbmp;

		// Clearing alt makes both drawing passes show the bitmap and not the text.
		alt = null;
		width = this.img.getWidth();
		height = this.img.getHeight();
	}
	
	/**
	 * Width comes from the text's measured width, but height becomes the full screen height, not a
	 * line height.
	 */
	public void setAlt(String str){
		alt = str;
		width = BaseFuction.stringWidth(alt);
	height = Globe.fullScreenHeight;
	}
	
	public void setSrc(String src) {
		this.src = src;
	}
	
	public String getSrc() {
		return this.src;
	}
	
	public void draw(int x, int y, int hyperId,Canvas canvas)
	{
		if(alt!=null)
			BaseFuction.drawString(alt, x, y, Paint.Align.LEFT,canvas);
		else
		{			
				if(canSelect)
				{
				}
				BaseFuction.drawBitmap(img, x, y,canvas);
		}
		
		
	}

	public  void drawSelect(int x, int y, int hyperId,Canvas canvas) {		
			if(alt!=null)
				BaseFuction.drawString(alt, x, y, Paint.Align.LEFT,canvas);
			else
			{			
					BaseFuction.drawBitmap(img, x, y,canvas);
					if(canSelect)
					{
						if (hyperlinksId == hyperId) {

							// Two rectangles one pixel apart give a thicker outline, sized by the
							// stored width and height.
							BaseFuction.drawRect(x+1, y, width-1, height,Color.GREEN, canvas);
							BaseFuction.drawRect(x, y-1, width-1, height,Color.GREEN, canvas);
							
						}
					}
			}
			
			
		
	}
	
}
