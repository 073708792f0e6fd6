/*
 * Turns horizontal drags, flings and two-finger pinches over the K-line chart into bar-offset and
 * bar-width changes on a KChartContainer set through setHolder, which must happen before the first
 * touch. Work happens in onInterceptTouchEvent only while the holder is in NORMAL display mode. It
 * returns true only on ACTION_UP after a drag or pinch, so children otherwise keep receiving the
 * events. mTouchModel moves from single touch to pinch or drag mode and back on release or cancel,
 * and a fling hands the remaining motion to a Scroller that computeScroll converts into whole-bar
 * moves.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class KChartContentLayout extends LinearLayout {
	private int mTouchSlop;
	/**
	 * 单点触摸模式
	 */
	public static final int SINGLE_TOUCH_STATUS = 1;
	/**
	 * 多点触摸模式
	 */
	public static final int MUTI_TOUCH_STATUS = 2;
	/**
	 * K线单点移动模式
	 */
	public static final int SINGLE_FINGER_MOVE_STATUS = 3;

	/**
	 * Finger spacing at the last zoom step; each pinch step compares the current spacing with it.
	 */
	private float mPointDistances = 1.0f;
	private int mTouchModel = SINGLE_TOUCH_STATUS;
	private static final int INVALID_POINTER = -1;
	// K线滑动使用
	private float mLastTouchX;
	private VelocityTracker mVelocityTracker;
	// Touch 模式下初始手指ID
	private int mActivePointerId = INVALID_POINTER;

	private float mMaxVelocity;
	private float mMinVelocity;

	// k线惯性滚动部分 ---start
	private Scroller mScroller;
	/**
	 * The part of the Scroller's x already turned into bar moves, kept at whole-bar multiples so
	 * leftover pixels carry over.
	 */
	int lastX;

	public KChartContentLayout(Context context) {
		super(context);
		init(context);
	}

	public KChartContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public KChartContentLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		ViewConfiguration configuration = ViewConfiguration.get(context);
		mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
		mMinVelocity = configuration.getScaledMinimumFlingVelocity();

		mScroller = new Scroller(context, new DecelerateInterpolator(5));
	}

	private KChartContainer mHolder;

	/**
	 * Once a pinch or drag starts, the parent is told not to intercept, so it cannot take the
	 * gesture partway through; this is allowed again on up or cancel.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 非普通模式，绘制分析画面，屏蔽K线滚动事件
		if (mHolder.getDisplayModel() == KChartContainer.DisplayMode.NORMAL) {
			int action = ev.getAction();
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mScroller.abortAnimation();
				mLastTouchX = ev.getX();
				mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
				break;
			case MotionEvent.ACTION_POINTER_UP:// 多点模式下，手指松开检测
				onSecondaryPointerUp(ev);
				if (mTouchModel == MUTI_TOUCH_STATUS) {// 多点触屏模式松开手指,直接进入手指移动模式
					mTouchModel = SINGLE_FINGER_MOVE_STATUS;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger counts as a pinch only if the two fingers are more than 10 px
				// apart.
				mPointDistances = distances(ev);
				if (mPointDistances > 10) {
					getParent().requestDisallowInterceptTouchEvent(true);
					mTouchModel = MUTI_TOUCH_STATUS;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// 双指缩放状态
				if (mTouchModel == MUTI_TOUCH_STATUS) {
					float curDistances = distances(ev);
					float result = curDistances - mPointDistances;
					// Only a spacing change between 50 and 200 px steps the width, and the
					// baseline then moves to the current spacing; e.g. 100 to 170 gives one
					// enlarge and a new baseline of 170, while jumps of 200 or more are ignored.
					if (result > 50 && result < 200) {// 双指动作大于某值，触发事件
						// 放大
						mHolder.enlargeKLineWidth();
						mPointDistances = curDistances;
					} else if (result < -50 && result > -200) {
						// 缩小
						mHolder.reduceKLineWidth();
						mPointDistances = curDistances;
					}
					break;
				}

				if (mTouchModel != SINGLE_FINGER_MOVE_STATUS) {// 不是手指移动模式
					float curX = ev.getX();
					// A drag starts only after the finger passes the touch slop horizontally and
					// canMoveKline allows it.
					if (Math.abs(curX - mLastTouchX) > mTouchSlop) {
						if (canMoveKline(ev)) {
							mTouchModel = SINGLE_FINGER_MOVE_STATUS;
							mHolder.resizeTimeTextView();
							getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
				}

				if (mTouchModel == SINGLE_FINGER_MOVE_STATUS) {// 手指移动模式
					if (canMoveKline(ev)) {
						// The cast applies to the distance before the integer division, so e.g.
						// 25.7 px with 8 px bars moves 3 bars.
						int changeOffset = (int) (ev.getX() - mLastTouchX)
								/ mHolder.getKLineWidth();
						mHolder.changeStockOffset(changeOffset);
					}
					// mLastTouchX follows the finger only after at least one bar width of travel,
					// so slower movement adds up until it reaches a bar.
					if (Math.abs(ev.getX() - mLastTouchX) >= mHolder.getKLineWidth()) {
						mLastTouchX = ev.getX();
					}

				}
				break;

			case MotionEvent.ACTION_UP:
				mActivePointerId = INVALID_POINTER;
				if (mTouchModel == MUTI_TOUCH_STATUS
						|| mTouchModel == SINGLE_FINGER_MOVE_STATUS) {
					// 手指移动模式松开时按速度惯性滚动
					if (mTouchModel == SINGLE_FINGER_MOVE_STATUS) {
						// Velocity is in pixels per second and capped at one eighth of the system
						// maximum, which limits how far a fling travels.
						mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity / 8);
						int velocityX = (int) mVelocityTracker.getXVelocity();
						if (Math.abs(velocityX) > mMinVelocity) {
							fling(velocityX);
						}
					}
					getParent().requestDisallowInterceptTouchEvent(false);
					mTouchModel = SINGLE_TOUCH_STATUS;
					mHolder.resizeTimeTextView();
					if(mVelocityTracker!=null){
						mVelocityTracker.recycle();// 回收
						mVelocityTracker = null;
					}
					// Returning true here takes the up event away from the children after a drag
					// or pinch.
					return true;
				}
				mHolder.resizeTimeTextView();
				if(mVelocityTracker!=null){
					mVelocityTracker.recycle();// 回收
					mVelocityTracker = null;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				mActivePointerId = INVALID_POINTER;
				if (mTouchModel == MUTI_TOUCH_STATUS
						|| mTouchModel == SINGLE_FINGER_MOVE_STATUS) {
					getParent().requestDisallowInterceptTouchEvent(false);
					mTouchModel = SINGLE_TOUCH_STATUS;
				}
				mHolder.resizeTimeTextView();
				if(mVelocityTracker!=null){
					mVelocityTracker.recycle();// 回收
					mVelocityTracker = null;
				}
				
				break;

			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Starts at 0 with an unbounded horizontal range and no vertical motion; computeScroll
	 * measures progress against lastX.
	 */
	private void fling(int velocityX) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		lastX = 0;
		mScroller.fling(0, 0, velocityX, 0, Integer.MIN_VALUE,
				Integer.MAX_VALUE, 0, 0);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	/**
	 * Each frame moves by the offset since lastX, and lastX advances only by whole bars even when
	 * the holder refuses the move; e.g. lastX 0, currX 19 and bar 8 give a 2-bar move, lastX 16
	 * and 3 px carried over.
	 */
	@Override
	public void computeScroll() {
		if (mHolder != null && !mScroller.isFinished()) {
			if (mScroller.computeScrollOffset()) {
				int offeset = mScroller.getCurrX() - lastX;
				if (mHolder.canMoveKline(offeset)) {
					// Movement smaller than one bar width carries over to the next frame.
					mHolder.changeStockOffset(offeset / mHolder.getKLineWidth());
				}
				lastX += offeset / mHolder.getKLineWidth() * mHolder.getKLineWidth();
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}
	}

	// k线滚动部分 ---end

	private boolean canMoveKline(MotionEvent event) {
		// Landscape always allows the move; portrait requires the touch inside the K-line view and
		// the holder accepting the horizontal distance.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				|| (mHolder.touchKlineView(event.getX(), event.getY()) && mHolder
						.canMoveKline(event.getX() - mLastTouchX))) {
			return true;
		}
		return false;
	}

	/**
	 * 手指松开
	 */
	private void onSecondaryPointerUp(MotionEvent ev) {
		// When the tracked finger lifts, the other of the first two pointers becomes tracked, and
		// mLastTouchX moves to it so the next move is measured from that finger.
		final int pointerIndex = MotionEventCompat.getActionIndex(ev);
		final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

		if (pointerId == mActivePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mLastTouchX = MotionEventCompat.getX(ev, newPointerIndex);
			mActivePointerId = MotionEventCompat.getPointerId(ev,
					newPointerIndex);
		}
	}

	/**
	 * Straight-line distance between the first two pointers, or 0 with a single pointer.
	 */
	private float distances(MotionEvent event) {
		float ret = 0.0f;
		if (event.getPointerCount() <= 1) {
			return ret;
		}
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		ret = (float) Math.sqrt(dx * dx + dy * dy);
		return ret;
	}

	public void setHolder(KChartContainer holder) {
		mHolder = holder;
	}

	/**
	 * Lets other views check whether a drag or pinch is in progress.
	 */
	public int getTouchModel() {
		return mTouchModel;
	}

}
