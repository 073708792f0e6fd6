/*
 * Draws a cyan outline around one key, chosen by lastKeyIndex, on top of the normal keyboard
 * drawing. Callers move the outline with setLastKeyIndex. A long press on the cancel key sends
 * KEYCODE_OPTIONS to the action listener instead of the default popup.
 */
package com.android.dazhihui.softkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class LatinKeyboardView extends KeyboardView {

	public static final int KEYCODE_OPTIONS = -100;
	private List<Keyboard.Key> keys = new ArrayList<Keyboard.Key>();
	private Keyboard currentKeyboard;
	private Keyboard.Key focusedKey;
	private Rect rect;
    private int lastKeyIndex = 0;

	public LatinKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean onLongPress(Keyboard.Key popupKey) {
		// Only the key's first code is checked.
		if (popupKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
			getOnKeyboardActionListener().onKey(KEYCODE_OPTIONS, null);
			return true;
		} else {
			return super.onLongPress(popupKey);
		}
	}

	@Override
	public void onDraw(Canvas c) { // 绘制焦点
		super.onDraw(c);

		currentKeyboard = this.getKeyboard();
		keys = currentKeyboard.getKeys();

		Paint p = new Paint();
		p.setColor(0xFF00FFFF);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(3.75f);

		// An index past the end wraps to the first key, so index 30 on a 28-key keyboard outlines
		// key 0.
		if (lastKeyIndex >= keys.size()) {
			lastKeyIndex = 0;
			invalidate();
		}
		focusedKey = keys.get(lastKeyIndex);
		// The top edge is inset by 4 px.
		rect = new Rect(focusedKey.x, focusedKey.y + 4, focusedKey.x
				+ focusedKey.width, focusedKey.y + focusedKey.height);
		c.drawRect(rect, p);

		// Requesting another draw from inside onDraw keeps redrawing, so index changes show
		// without the caller invalidating.
		invalidate();
	}

	public int getLastKeyIndex() {
		return lastKeyIndex;
	}

	public void setLastKeyIndex(int index) {
		lastKeyIndex = index;
	}

}
