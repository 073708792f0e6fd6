/*
 * Reports when the soft keyboard opens or closes by checking the decor view after every global
 * layout. The caller keeps the listener that is returned and passes it, with the same activity, to
 * removeSoftKeyboardObserver to detach it.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出与收起：根视图可见高度比总高度少出四分之一以上时视为弹出
 */
public class KeyboardUtil {

	/** 软键盘状态变化回调 */
	public interface OnSoftKeyboardChangeListener {
		default void onSoftKeyBoardChange(int keyboardHeight, boolean visible) {
		}
	}

	/**
	 * activity is used without a null check.
	 */
	public static ViewTreeObserver.OnGlobalLayoutListener observeSoftKeyboard(Activity activity,
			final OnSoftKeyboardChangeListener listener) {
		final View root = activity.getWindow().getDecorView();
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			// This starts false, so the first report comes only when the keyboard is first seen
			// open.
			private boolean lastVisible;

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				root.getWindowVisibleDisplayFrame(rect);
				int height = root.getHeight();
				// The keyboard height is the part of the decor view below the visible frame. For
				// example, a height of 2000 and a rect.bottom of 1200 give 800, which is more than
				// 500, so the keyboard counts as open.
				int keyboard = height - rect.bottom;
				boolean visible = height > 0 && keyboard > height / 4;
				if (visible != lastVisible) {
					lastVisible = visible;
					// Only changes of state are reported, and a closed keyboard is reported with a
					// height of 0.
					listener.onSoftKeyBoardChange(visible ? keyboard : 0, visible);
				}
			}
		};
		root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		return layoutListener;
	}

	public static void removeSoftKeyboardObserver(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (activity != null && listener != null) {
			activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}
}
