/*
 * An EditText that hides and shows the soft keyboard through InputMethodManager. swipeDown and
 * handleClose both hide it, and handleClose also drops focus. updateInputView refocuses and shows
 * it only while the Activity given to setActivity is not finishing.
 */
package com.android.dazhihui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 股票代码输入框：显示与收起输入法
 */
public class SoftInput extends EditText {

	/**
	 * Until this is set, updateInputView does nothing.
	 */
	private Activity activity;

	public SoftInput(Context context) {
		super(context);
	}

	public SoftInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoftInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 所在界面 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	private InputMethodManager imm() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** 收起系统输入法 */
	public void hiddenSystemKeyboard() {
		InputMethodManager imm = imm();
		if (imm != null) {
			// Uses this view's window token, so hiding takes effect only while the view is
			// attached.
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	/** 向下滑动时收起输入 */
	public void swipeDown() {
		hiddenSystemKeyboard();
	}

	/** 关闭输入：收起输入法并放开焦点 */
	public void handleClose() {
		hiddenSystemKeyboard();
		clearFocus();
	}

	/** 屏幕方向变化后重新弹出输入法 */
	public void updateInputView() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Focus is requested first because showSoftInput applies to the view that has focus.
		requestFocus();
		InputMethodManager imm = imm();
		if (imm != null) {
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
