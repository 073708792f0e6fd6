/*
 * Reports scroll positions to one OnScrollListener. Each touch event reports the current offset,
 * and after the finger lifts, a handler polls the offset every 5 ms while it keeps changing, so
 * positions reached during a fling are reported too.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private int lastScrollY;
	private OnScrollListener onScrollListener;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = MyScrollView.this.getScrollY();
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		}
	};

	public MyScrollView(Context context) {
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			lastScrollY = this.getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

}
