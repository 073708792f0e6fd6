/*
 * Abstract view that turns horizontal touches into a selected point index for a holder that knows
 * the point range. While the holder reports touch mode, a press or drag maps the x coordinate onto
 * the holder's total point count. It clamps the result to the holder's start and end indexes and
 * pushes any change through setScreenIndex. Lifting or cancelling the touch schedules a reset 1.5
 * seconds later that hides the flag, sends -1 to the holder and clears the stored position; a new
 * touch before then cancels that reset.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class MoveView extends View {
	private int currentPosition;
	private int lastTouchX;
	private Runnable resetStateRunnable;
	protected MoveHolder mMoveHolder;

	/**
	 * Supplies the point range and touch mode that onTouchEvent and changePosition read, and
	 * receives the chosen index.
	 */
	public interface MoveHolder extends ScreenIndexSetter {

		/**
		 * 设置移动Flag的可见性
		 * 
		 * @param show
		 */
		void setMoveViewVisible(boolean show);

		/**
		 * 处于移动标志的模式下
		 * 
		 * @return true :处于移动标志模式下，false: 不处于模式下
		 */
		boolean isTouchMode();

		/**
		 * 获取所有的点数
		 */
		int getTotalPoint();

		int getStartIndex();

		int getEndIndex();
	}

	public interface ScreenIndexSetter {
		/**
		 * 设置因子
		 * 
		 * @param index
		 *            设置为-1 表示不显示
		 */
		void setScreenIndex(int index);
	}

	/**
	 * 复位操作
	 */
	private static class ResetStateRunnable implements Runnable {
		private MoveView moveView;

		private ResetStateRunnable(MoveView moveView) {
			this.moveView = moveView;
		}

		@Override
		public void run() {
			MoveHolder moveHolder = moveView.mMoveHolder;
			if (moveHolder != null) {
				moveHolder.setMoveViewVisible(false);
				moveHolder.setScreenIndex(-1);
			}
			moveView.currentPosition = -1;
			moveView.postInvalidate();
		}
	}

	public void setMoveHolder(MoveHolder mMoveHolder) {
		this.mMoveHolder = mMoveHolder;
	}

	public MoveView(Context context) {
		super(context);
		initMoveData();
	}

	public MoveView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initMoveData();
	}

	public MoveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initMoveData();
	}

	private void initMoveData() {
		this.lastTouchX = -1;
		this.currentPosition = -1;
		resetStateRunnable = new ResetStateRunnable(this);
	}

	private void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Recorded before the touch-mode check, so changePosition() can later replay the last x
		// even from touches not handled here.
		int currentTouchX = (lastTouchX = (int) event.getX());
		if (mMoveHolder != null && mMoveHolder.isTouchMode()) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// No break here: a press also runs the move steps, so the first touch selects a
				// point at once.
				case MotionEvent.ACTION_DOWN:
					requestDisallowInterceptTouchEvent(true);
				case MotionEvent.ACTION_MOVE:
					requestDisallowInterceptTouchEvent(true);
					removeCallbacks(resetStateRunnable);
					changePosition(currentTouchX);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					postDelayed(resetStateRunnable, 1500);
				default:
					break;
			}
			// In touch mode every event is consumed, so the view keeps receiving the rest of the
			// gesture.
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void changePosition(int currentTouchX) {
		if (mMoveHolder == null) {
			return;
		}
		// Multiplying before dividing keeps integer precision; for example x 540, 240 points and
		// width 1080 give 540*240/1080 = 120 before clamping.
		int cutNumber = currentTouchX * mMoveHolder.getTotalPoint() / getWidth();
		int start = mMoveHolder.getStartIndex();
		int end = mMoveHolder.getEndIndex();
		if (cutNumber < start) {
			cutNumber = start;
		}
		if (cutNumber > end) {
			cutNumber = end;
		}
		// The holder is only notified when the index actually changes, so small drags inside one
		// point cost nothing.
		if (cutNumber != currentPosition) {
			currentPosition = cutNumber;
			mMoveHolder.setScreenIndex(currentPosition);
		}
	}

	public void changePosition() {
		changePosition(lastTouchX);
	}

	public void setPosition(int position) {
		this.currentPosition = position;
		postInvalidate();
	}
}
