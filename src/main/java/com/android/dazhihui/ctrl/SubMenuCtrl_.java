/*
 * Draws one main type's sub-item names as equal-width cells over a shared background and turns a
 * tap into a screen switch on a MinuteScreen host. setRect must run before getIndex or onDraw,
 * because it computes the cell width and creates the background drawable. A tap sets index from
 * the x offset and then calls doSelect, and onDraw highlights the cell at that index.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.view.MinuteScreen;

public class SubMenuCtrl_ extends Control{
	
	private Drawable bg;
	private int menuWidth;
	int type;
	int index;
	private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	String[] name;
	
	
	public SubMenuCtrl_(Context context,int type){
		super(context);
		this.type = type;
		name = Globe.SubMenuName.elementAt(type);
		p.setTextSize(Globe.stockPondFontSmall);
		p.setColor(Color.WHITE);
	}

	@Override
	public void setRect(Rectangle rect) {
		super.setRect(rect);
		// Cell width is the control width divided by the name count: a width of 300 with three
		// names gives 100.
		menuWidth = width/name.length;
		bg = BaseFuction.createDrawable(application.getResources(), R.drawable.shape07);
		bg.setBounds(x, y, x+width, y+height);
	}
	
	/**
	 * Reuses the current width, so it gives a cell width of 0 if called before setRect.
	 */
	public void setType(int type){
		this.type = type;
		name = Globe.SubMenuName.elementAt(type);
		menuWidth = width/name.length;
	}
	
	public int getType(){
		return type;
	}
	
	public void setIndex(int i){
		index = i;
	}
	
	/**
	 * With x at 10 and cells of 100, a tap at 260 gives (260-10)/100 = 2.
	 */
	public int getIndex(int x_,int y_){
		return (x_-x)/menuWidth;
	}
	
	/**
	 * Both types map index 0, 1 and 2 directly to screens 1, 2 and 3. Other types and indexes do
	 * nothing.
	 */
	public void doSelect(){
		switch(type){
		case 0:
			if(index == 0){
				((MinuteScreen)application).setScreen(1);
			}else if(index == 1){
				((MinuteScreen)application).setScreen(2);
			}else if(index == 2){
				((MinuteScreen)application).setScreen(3);
			}
			break;	
		case 1:
			if(index == 0){
				((MinuteScreen)application).setScreen(1);
				
			}else if(index == 1){
				((MinuteScreen)application).setScreen(2);
			}else if(index == 2){
				((MinuteScreen)application).setScreen(3);
			}
			break;	
		}
		
	}

	@Override
	public void onDraw(Canvas g) {
		super.onDraw(g);
		if(!visible) return;
		g.save();
		BaseFuction.setClip(x, y, width, height, g);
		bg.draw(g);
		// Cells and labels are laid out from the left edge of the centred background bitmap, not
		// from x.
		int x_ = x +((width-Globe.zjlx_Bg.getWidth())>>1);
		int y_ = y +((height-Globe.zjlx_Bg.getHeight())>>1);
		BaseFuction.drawBitmap(Globe.zjlx_Bg, x_, y_, g);
		int tmpx,tmpy;
		// Text top that vertically centres the small font within the control height.
		tmpy = y+ ((height-Globe.stockPondFontSmall)>>1);
		for(int i=0;i<name.length;i++){
			tmpx = x_+menuWidth*i;
			if(i == index){
				// Narrows the clip to the selected cell so the pressed background only shows
				// there. The restore pops the cell's own save, so the labels drawn after it keep
				// the outer clip.
				g.save();
				BaseFuction.setClip(tmpx, y, menuWidth, height, g);
				BaseFuction.drawBitmap(Globe.zjlxBg_Down, x_, y_, g);
				g.restore();
			}
			BaseFuction.drawStringWithP(name[i],tmpx+menuWidth/2,tmpy,Paint.Align.CENTER, g, p);		
		}
		
		g.restore();
	}

	@Override
	public void onPointerPressed(int x, int y) {
		if(rect.contains(x, y)){
			index = getIndex(x, y);
			doSelect();
		}
	}

	@Override
	public void onPointerReleased(int x, int y) {
		
	}

	@Override
	public void onLongPress(int x, int y) {
		// A long press behaves exactly like a tap.
		onPointerPressed(x, y);
	
	}

	@Override
	public void cleanUp() {
		
	}

}
