/*
 * Shows a block of text split into lines that fit the screen width. The text is wrapped once in
 * setText. The constructors size the control to the resulting line count times the font height,
 * plus 5 pixels of layout slack. onDraw then paints each stored line in white, left-aligned, one
 * font height apart. It has no key or touch behaviour.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;

import java.util.ArrayList;

/**
 * 多行显示的文字
 * 
 */
public class TextCtrl extends Control {
	/**
	 * Wrapped lines produced by setText; the line count drives both the control height and the
	 * number of lines drawn.
	 */
	private ArrayList<String> arrayText = new ArrayList<String>();
	private int offy1 = 0;

	public TextCtrl(Context context, String textStr, int offy) {
		super(context);
		setText(textStr);
		// Height is lines × font height, e.g. 3 lines at font height 20 gives 60, and the layout
		// height below becomes 65.
		setRect(new Rectangle(0, 0, Globe.fullScreenWidth, arrayText.size()
				* Globe.gameFontHeight));
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The extra 5 pixels match the 5-pixel top inset onDraw adds before the first line.
		layoutParams.height = this.height + 5;
		layoutParams.width = this.width;
		this.setLayoutParams(layoutParams);
		offy1 = offy;
	}
	
	public TextCtrl(Context context, String textStr, int offy, float heightScaleRate) {
		super(context);
		setText(textStr);
		// Same sizing with a scale factor, e.g. 3 lines × 20 × 1.5 = 90, truncated to int.
		setRect(new Rectangle(0, 0, Globe.fullScreenWidth, (int)(arrayText.size()
				* Globe.gameFontHeight * heightScaleRate)));
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.height = this.height + 5;
		layoutParams.width = this.width;
		this.setLayoutParams(layoutParams);
		offy1 = offy;
	}

	@Override
	public void onDraw(Canvas g) {
		final int offy = this.y;
		final int offx = this.x;
		BaseFuction.mPaint.setTextSize(Globe.gameFontHeight);
		for (int i = 0; i < arrayText.size(); i++) {
			// Line i is drawn at y + 5 + fontHeight × i, so lines step down by exactly one font
			// height.
			BaseFuction.drawString(arrayText.get(i), offx + 5, offy + 5 + Globe.gameFontHeight * i, 0xFFFFFFFF,
					Paint.Align.LEFT, g);
		}
	}

	public void setText(String str) {
		arrayText.clear();
		// Wrapping to screen width minus 10 leaves room for the 5-pixel left inset used in onDraw
		// plus 5 on the right.
		arrayText = BaseFuction.splitString(str, Globe.fullScreenWidth - 10, Globe.fullScreenWidth - 10);
	}

	public void onPressed(int keyCode) {
	}

	public void onReleased(int keyCode) {

	}

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
	}

	public void onLongPress(int x, int y) {
	}

	public int getSelectId(int x, int y) {
		return 0;
	}

	public void cleanUp() {
	}

}
