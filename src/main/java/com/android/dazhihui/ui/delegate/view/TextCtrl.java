/*
 * Draws a block of text wrapped to the screen width, one line per row in black, with rows spaced
 * by a line height of one sixteenth of the screen width. The constructors split the text and then
 * fix the view's size from the line count, optionally scaled by h_scale. onDraw recomputes the
 * line height from the current screen width and draws through the shared paint of BaseFuction.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.widget.Bounds;
import com.android.dazhihui.util.BaseFuction;

import java.util.ArrayList;

public class TextCtrl extends View {
	private Bounds rec;
	private ArrayList<String> arrayText = new ArrayList<String>();
	private int offy1 = 0;
	private int gameFontHeight = 20;

	public TextCtrl(Context context, String text, int offsetval) {
		super(context);
		this.setText(text);
		this.gameFontHeight = AppSettings2.getInstance().getScreenWidth() / 16;
		this.rec = new Bounds();
		// Height is lines times line height: on a 720-pixel-wide screen the line height is 45, so
		// 3 lines give 135, and the layout height adds 5 to make 140.
		this.rec.copyFrom(new Bounds(0, 0, AppSettings2.getInstance().getScreenWidth(), arrayText.size() * this.gameFontHeight));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = this.rec.height + 5;
		params.width = this.rec.width;
		this.setLayoutParams(params);
		offy1 = offsetval;
	}

	public TextCtrl(Context context, String text, int offsetval, float h_scale) {
		super(context);
		this.setText(text);
		this.gameFontHeight = AppSettings2.getInstance().getScreenWidth() / 16;
		this.rec = new Bounds();
		// h_scale scales only the reserved height; e.g. 3 lines at 45 with h_scale 1.5 reserve 202
		// after the int cast, while drawing still steps 45 per line.
		this.rec.copyFrom(new Bounds(0, 0, AppSettings2.getInstance().getScreenWidth(), (int) (arrayText.size() * this.gameFontHeight * h_scale)));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = this.rec.height + 5;
		params.width = this.rec.width;
		this.setLayoutParams(params);
		offy1 = offsetval;
	}

	@Override
	public void onDraw(Canvas canvas) {
		gameFontHeight = AppSettings2.getInstance().getScreenWidth() / 16;
		BaseFuction.mPaint.setTextSize(gameFontHeight);
		BaseFuction.mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < arrayText.size(); i++) {
            String strTemp = arrayText.get(i);
            // Each line starts 5 pixels in from the left and top of the bounds and moves down by
            // one line height.
            int tempx = rec.left + 5;
            int tempy = rec.top + 5;
            BaseFuction.drawString(strTemp, tempx, tempy + i * gameFontHeight,
					Color.BLACK, Paint.Align.LEFT, canvas);
        }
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

	public void setText(String text) {
		arrayText.clear();
		// Wraps to the screen width less 10, matching the 5-pixel left inset with the same margin
		// on the right. The view's size is set only in the constructors, so a later call keeps
		// that size.
		arrayText = BaseFuction.splitString(text, AppSettings2.getInstance().getScreenWidth() - 10, AppSettings2.getInstance().getScreenWidth() - 10);
		invalidate();
	}
}
