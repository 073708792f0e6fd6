/*
 * ListView that halves each overscroll step and allows up to 200px of vertical overscroll. After a
 * non-touch overscroll beyond 20px, it posts a delayed message that scrolls back by that amount,
 * provided the position has not changed meanwhile. setBugFlag lets exactly the next overScrollBy
 * call through unmodified.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

public class DampList extends ListView {
	private static final int MSG_HANDLER = 11;

	private static final int MAX_Y_OVERSCROLL_DISTANCE = 200;
	private Handler mHandler;

	private static final float SCROLL_RATIO = 0.5f; // 阻尼系数

	/**
	 * Last scrollY seen by overScrollBy; the handler compares it with the posted value.
	 */
	private int mLastScrollY;

	public DampList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DampList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DampList(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (DampList.this == null) {
					return;
				}
				int t = (Integer) msg.obj;
				// Acts only if no newer overScrollBy changed mLastScrollY. For example, a message
				// carrying 60 with the value still 60 after 500ms runs scrollBy(0,-60).
				if (mLastScrollY == t) {
					scrollBy(0, -t);
				}
			}
		};
	}

	private boolean bugFlag = false;

	public void setBugFlag(boolean flag) {
		bugFlag = flag;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY, boolean isTouchEvent) {
		if (bugFlag) {
			// One-shot: cleared before delegating, so later calls are damped again.
			bugFlag = false;
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
		}

		mLastScrollY = scrollY;

		// For example, deltaY 9 becomes 4 by truncation. A delta of ±1 becomes 0, so the original
		// is kept and small moves still advance.
		int tempY = (int) (deltaY * SCROLL_RATIO);
		if (tempY != 0) {
			deltaY = tempY;
		}

		if (!isTouchEvent && Math.abs(scrollY) > 20) {
			// must after a long time 往下滑动超越一段距离自动回来
			mHandler.removeMessages(MSG_HANDLER);
			Message msg = Message.obtain();
			msg.obj = scrollY;
			msg.what = MSG_HANDLER;
			mHandler.sendMessageDelayed(msg, 500);
		}
		// The caller's maxOverScrollY is replaced by 200 on this path.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, MAX_Y_OVERSCROLL_DISTANCE,
				isTouchEvent);
	}
}
