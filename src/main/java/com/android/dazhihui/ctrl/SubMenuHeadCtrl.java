/*
 * Draws the main menu tabs of a SubMenuCtrl and handles left, right and enter keys for them. The
 * type array and the committed main index are stored here and read by SubMenuCtrl, while the tab
 * width and text offset are pushed in through setPosition. Each draw paints the strip background,
 * the highlight for the committed tab when focused, the highlight for the key-focused tab, then
 * labels and dividers. ENTER copies the key-focus index into the main index and calls back into
 * the owner.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;

public class SubMenuHeadCtrl extends Control {
	private SubMenuCtrl mSubMenuCtrl;
	private int[] MainMenuType;
	private int mainMenuIndex;
	private int mainMenuOnfouseIndex;
	private int menu_Width;
	private int offy;
	private boolean isVisible;
	private boolean mKeyFouse = false;//左右移动的焦点
	
	
	private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SubMenuHeadCtrl(Context context) {
		super(context);
		p.setTextSize(Globe.stockPondFontSmall);
	}
	
	public SubMenuHeadCtrl(Context context,SubMenuCtrl subMenuCtrl) {
		super(context);
		p.setTextSize(Globe.stockPondFontSmall);
		this.mSubMenuCtrl = subMenuCtrl;
	}
	
	@Override
	public void setRect(Rectangle rect) {
		super.setRect(rect);
	}
	
	public void setMainMenuType(int[] mmt) {
		this.MainMenuType = mmt;
	}
	
	public int[] getMainMenuType(){
		return MainMenuType;
	}
	
	public void setPosition(int y, int w){
		offy = y;
		menu_Width = w;
		
	}
	
	public void setVisible(boolean is){
		isVisible = is;
	}
	
	public boolean isVisible(){
		return isVisible;
	}
	
	public void setMainIndex(int i){
		mainMenuIndex = i;
	}
	
	public int getMainIndex(){
		return mainMenuIndex;
	}
	
	public void setMainFocus(boolean f){
		isFocus = f;
	}
	
	public void onDraw(Canvas g) {
		if (!isVisible)
			return;
		p.setFakeBoldText(true);// 设置字体加粗显示
		p.setTypeface(Typeface.DEFAULT_BOLD);
		drawMainMenu(g);
	}

	/**
	 * The background is clipped to rect, while the tabs are drawn from x and y.
	 */
	public void drawMainMenu(Canvas g) {
		g.save();
		g.clipRect(new RectF(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height));
		
		BaseFuction.drawBitmap(Globe.img_menuBg, x, y, g);
		g.restore();

		// After the background, nothing more is drawn when there are no types or the main index is
		// outside the array.
		if (MainMenuType == null || mainMenuIndex < 0 || mainMenuIndex >= MainMenuType.length)
			return;
		
		String str;
		int id;
		int len, x0;
		len = MainMenuType.length;
		
		g.save();
		for (int i = 0; i < len; i++) {
			// Each highlight bitmap is clipped to its own tab cell so it cannot spill into the
			// neighbours.
			if (isFocus && i == mainMenuIndex) {
				id = mainMenuIndex;
				x0 = x + menu_Width * id;
				g.save();
				g.clipRect(x0, y, menu_Width + x0, y + rect.height);// 选中的背景

				BaseFuction.drawBitmap(Globe.img_menuBg_down, x0, y, g);
				g.restore();

			}
			
			if (mKeyFouse && i == mainMenuOnfouseIndex) {
				id = mainMenuOnfouseIndex;
				x0 = x + menu_Width * id;
				g.save();
				g.clipRect(x0, y, menu_Width + x0, y + rect.height);// 焦点的背景

				BaseFuction.drawBitmap(Globe.img_menuBg_onfouse, x0, y, g);
				g.restore();

			}
			


			p.setColor(Color.WHITE);
			
			// The label is centred in tab i: a tab width of 120 puts tab 1's text centre at x + 60
			// + 120 = x + 180.
			str = Globe.SubMenuName2.elementAt(MainMenuType[i]);
			BaseFuction.drawStringWithP(str, x + menu_Width / 2 + menu_Width * i, y + offy, Paint.Align.CENTER, g, p);
			
		}
		g.restore();

		BaseFuction.mPaint4.setColor(Color.GRAY);
		// Dividers end two pixels above the bottom of the background bitmap.
		int ey = y + Globe.img_menuBg.getHeight()-2;

		if (MainMenuType.length == 2) {
			// Divider positions split the width evenly, starting from x.
			BaseFuction.drawLine(x + (width >> 1), y + 2, x + (width >> 1), ey, g);
			BaseFuction.drawLine(this.x + this.width, y + 2, this.x + this.width, ey, g);
		}

		if (MainMenuType.length == 3) {
			BaseFuction.drawLine(x + (width / 3), y + 2, x + (width / 3), ey, g);
			BaseFuction.drawLine(x + (width * 2 / 3), y + 2, x
					+ (width * 2 / 3), ey, g);
			BaseFuction.drawLine(x + (this.width), y + 2, x + (this.width), ey, g);
		}

	}

	/**
	 * Returns true for the three keys handled here and passes every other key to Control.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		// The index stays at 0 or above.
			mainMenuOnfouseIndex--;
			if (mainMenuOnfouseIndex <= 0) {
				mainMenuOnfouseIndex = 0;
			}
			postInvalidate();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			mainMenuOnfouseIndex++;
			// Keeps the key-focus index at or below the last tab, and requires a type array to be
			// set.
			if (mainMenuOnfouseIndex >= MainMenuType.length-1) {
				mainMenuOnfouseIndex = MainMenuType.length-1;
			}
			postInvalidate();
			break;
		case KeyEvent.KEYCODE_ENTER:
			// Committing changes the main index here first, so freshDate reads the new type when
			// it resets the sub-items.
			mainMenuIndex = mainMenuOnfouseIndex;
			if (mSubMenuCtrl != null) {
				mSubMenuCtrl.freshDate(mainMenuIndex);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	public void setmKeyFouse(boolean mKeyFouse) {
		this.mKeyFouse = mKeyFouse;
		 
	}
	
	@Override
	public void cleanUp() {
	}

}
