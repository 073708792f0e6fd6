/*
 * Horizontal scroller holding one LinearLayout with two children: a menu a quarter of the screen
 * wide and content a full screen wide. A scroll position equal to the menu width means closed, and
 * 0 means open. When the finger lifts, the view snaps to whichever side is nearer, using half the
 * menu width as the threshold. Touch interception stays off until setEnableFlib(true).
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SlidingMenu extends HorizontalScrollView {
	/**
	 * Screen width minus three quarters of it: 1080 px gives a padding of 810 and a menu width of
	 * 270, so mHalfMenuWidth is 135.
	 */
	private int mMenuWidth;
	private int mHalfMenuWidth;

	/**
	 * Becomes true after the first changed layout, which stops later measures from resetting the
	 * child widths.
	 */
	private boolean once;
	private int mScreenWidth;
	private int mMenuRightPadding;
	private boolean isOpen = false;

	private boolean isEnable = false;

	/**
	 * 未使用自定义属性时, 调用此方法
	 */
	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 第三个参数为defStyle, 即默认style
	 */
	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//取屏幕宽度
		DisplayMetrics outMetrics = new DisplayMetrics();  
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		this.mScreenWidth = outMetrics.widthPixels;

		// 右侧留白为屏幕宽度的3/4
		this.mMenuRightPadding = mScreenWidth * 3 / 4;
	}

	public SlidingMenu(Context context) {
		this(context, null, 0);
	}
	/**
	 * 获得ScrollView中的两个子元素, 即菜单和内容, 并设置它们的宽度.<br>
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!once) {
			// Requires exactly this structure: child 0 is a LinearLayout, and its children 0 and 1
			// are ViewGroups.
			LinearLayout wrapper = (LinearLayout) this.getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(1);

			this.mMenuWidth = mScreenWidth - mMenuRightPadding;
			this.mHalfMenuWidth = mMenuWidth / 2;
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = mScreenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 布局变化时将菜单隐藏, 显示内容区.<br>
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Each changed layout jumps back to the closed position and resets isOpen.
		if (changed) {
			// 将菜单向右滚动, 显示VIEW_GROUP的内容区.
			this.scrollTo(mMenuWidth, 0);
			isOpen = false;
			once = true;
		}
	}

	/**
	 * 未启用时不拦截触摸事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 手指松开后的操作
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// 根据滚动距离隐藏或显示左侧边栏
			int scrollX = getScrollX();
			// With a half width of 135, a scroll position of 200 closes the menu and 100 opens it.
			if (scrollX > mHalfMenuWidth) {
				this.smoothScrollTo(mMenuWidth, 0);
				isOpen = false;
			} else {
				this.smoothScrollTo(0, 0);
				isOpen = true;
			}
			// Consuming the up event stops the scroll view's own fling from overriding the snap.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		if (isOpen)
			return;
		this.smoothScrollTo(0, 0);
		isOpen = true;
	}

	/**
	 * Does nothing when the menu is already closed.
	 */
	public void closeMenu() {
		if (isOpen) {
			this.smoothScrollTo(mMenuWidth, 0);
			isOpen = false;
		}
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public boolean isOpen() {
		return isOpen;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Only gates interception; events delivered straight to this view are still scrolled in
	 * onTouchEvent.
	 */
	public void setEnableFlib(boolean isEnable) {
		this.isEnable = isEnable;
	}

}
