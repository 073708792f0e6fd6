/*
 * Turns touch events on a MinChartDetailSwitchView into a vertical offset, mScrollY, for a fixed
 * list of 20 rows, with dragging, fling animation and pull-down refresh states. onTouch moves
 * mScrollY directly while dragging and starts a fling on release. computeScroll then advances that
 * fling by elapsed animation time on each call. resetPosition turns mScrollY into the first and
 * last visible row indices and asks the view to redraw, but it does nothing until updateRowHeight
 * has set a positive mRowHeight. The refresh hooks here are empty protected methods for subclasses
 * to fill in.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Functions;

/**
 * 
 * 用来封装 拖动,长按等触摸事件
 */
class TouchUtil implements View.OnTouchListener{
	private static enum ScrollDirection {DIR_UP, DIR_DOWN, DIR_NONE};
	private final static int ITEM_COUNT = 20;
	protected MinChartDetailSwitchView view;
	/**
	 * Direction of the current drag or fling; computeScroll uses it to stop a fling that has
	 * already reached the top or bottom edge.
	 */
	private ScrollDirection mDirection = ScrollDirection.DIR_NONE;
	private float mVelocity, mDeceleration;
	
	/**
	 * 表示速度的y方向坐标与向量(0,1)的间夹角的余弦
	 */
	private float mCoeffY = 1.0f;
	/** 动画是否完成 */
	private boolean mFinishAnimation = true;

	/**
	 * Indices of the first and last rows that resetPosition computes from mScrollY.
	 */
	int mFirstPosition;
	int mLastPosition;
	boolean mIsDragging = false;

	/**
	 * mScrollY is 0 at the top and negative when scrolled toward mMaxOffsetY (at most 0); it is
	 * positive only during a pull-down, capped at refreshMaxHeight.
	 */
	float mMaxOffsetY;
	float mScrollY;
	/** 行高(文字高度加分隔高度) */
	float mRowHeight;
	/** 最终Y的坐标值,在终止动画的时候使用 */
	private int mFinalY;
	public static final String TAG = "MinDetailSwitchLog";
	private static final int MINIMUM_FLING_VELOCITY = 50;
	/** 快速滑动阀值 */
	private static final int MAXIMUM_FLING_VELOCITY = 4000;
	private static final int MASK = 0xff;
	/** 快速滑动阀值 */
	protected int mMaximumVelocity;
	private int mMinimumVelocity;
	/**
	 * 滚动时,y轴的当前坐标值.
	 */
	private float mCurrY;
	/**
	 * Controls scroll physics.
	 * mDuration:持续时间
	 * mStartTime：开始时间
	 * mCurrY:当前Y时刻坐标	 
	 * mVelocity:当前的速度
	 * mCoeffY[调节方向系数]:速度向量在方向(0,1)的投影
	 */

	
	private long mStartTime;
	private long mDuration;
	private int mStartY;
	private VelocityTracker mVelocityTracker;

	TouchUtil(MinChartDetailSwitchView chartView) {
		this.view = chartView;
		final Resources res = chartView.getResources();
		final float ppi = res.getDisplayMetrics().density * 160.0f;

		// Deceleration in px/s² for the fling physics: pixels per inch times gravity in inches per
		// second squared times the platform friction. For example, density 2 gives 320 ppi, and
		// with friction 0.015 that is about 1853 px/s².
		mDeceleration = ppi// pixels per inch
				* 386.0878f // g (m/s^2) * inch/meter
				* ViewConfiguration.getScrollFriction();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Fling velocity limits given in dp/s, rounded to pixels; at density 2 they are 100 and
		// 8000 px/s.
		mMinimumVelocity = (int) (MINIMUM_FLING_VELOCITY * dm.density + 0.5f);
		mMaximumVelocity = (int) (MAXIMUM_FLING_VELOCITY * dm.density + 0.5f);
		mTouchSlop = ViewConfiguration.get(chartView.getContext())
				.getScaledTouchSlop();
		// 缓存字体大小
		defaultTextSize = (int) res
				.getDimensionPixelSize(R.dimen.font14);
		defaultTextSizeLevel2 = (int) res
				.getDimensionPixelSize(R.dimen.font13);
		dip1 = res.getDimensionPixelOffset(R.dimen.dip1);
	}
	
	private void requestDisallowInterceptTouchEvent(boolean is){
		view.getParent().requestDisallowInterceptTouchEvent(is);
	}
	
	int downX;
	int downY;
	
	/**
	 * 是否允许下拉刷新
	 */
	protected boolean isEnablePullDownToRefresh() {
		return false;
	}
	private boolean isPress = false;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		Functions.Log(TAG, "x:"+x+",y:"+y);

		mVelocityTracker = getVelocityTracker();
		mVelocityTracker.addMovement(event);
		
		// Masking with 0xff removes the pointer-index bits so multi-touch events still match the
		// basic action constants.
		switch (action & MASK) {
		case MotionEvent.ACTION_DOWN:
			isPress = true;
			view.mLastMotionX = x;
			downX = (int)x;
			downY = (int)y;
			view.mLastMotionY = y;
			// A touch that lands during a running fling stops it and goes straight into dragging,
			// without waiting for the touch slop.
			mIsDragging = !mFinishAnimation;
			//通知父视图
			requestDisallowInterceptTouchEvent(true);
			if (!mFinishAnimation) {
				//中断动画,进入拖动状态
				abortAnimation();
				changeState(RefreshState.PULL);
			}
			view.longClickPostion = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// longClickPostion of -1 means no row is selected by long press; while one is
			// selected, moves do not scroll.
			if(view.longClickPostion == -1){
				//是否拖动
				int offsetX = (int) (-view.mLastMotionX + x);
				int offsetY = (int) (-view.mLastMotionY + y);
				
				Functions.Log(TAG, "deltaX:" + offsetX + ",deltaY:" + offsetY);
				
				if (!mIsDragging) {
					// At the top with a downward move, dragging starts only when pull-to-refresh
					// is enabled; a mainly horizontal move beyond the slop returns the gesture to
					// the parent, and anything else starts no drag.
					if (mScrollY == 0 && offsetY > 0) {
						if(Math.abs(offsetY) > mTouchSlop && Math.abs(offsetY) > Math.abs(offsetX) && isEnablePullDownToRefresh()){
							refreshState = RefreshState.PULL;
							mIsDragging = true;
						}else if (Math.abs(offsetX) > mTouchSlop
								&& Math.abs(offsetX) > Math.abs(offsetY)) {
							//横向滑动
							requestDisallowInterceptTouchEvent(false);
						}
					} else if (mScrollY == mMaxOffsetY && offsetY < 0) {
						//已到底部,继续上拉
						requestDisallowInterceptTouchEvent(false);
					} else if (Math.abs(offsetX) > mTouchSlop
							&& Math.abs(offsetX) >= Math.abs(offsetY)) {
						//X轴
						requestDisallowInterceptTouchEvent(false);
					} else if (Math.abs(offsetY) > mTouchSlop
							&& Math.abs(offsetY) > Math.abs(offsetX)) {
						mIsDragging = true;
					}
				}

				if (mIsDragging) {// 拖动处理逻辑
					view.cancelLongPress();
					view.setPressed(false);
					view.mLastMotionX = x;
					view.mLastMotionY = y;
					//下拉刷新的时候.[注意方向]
					if(mScrollY + offsetY >= 0 && offsetY >= 0){
						if(refreshState != null){
							mScrollY += offsetY;
							if(mScrollY > 0){
								callRefreshListener();
							}
							mDirection = ScrollDirection.DIR_DOWN;
							if(mScrollY >= refreshMaxHeight){
								mScrollY = refreshMaxHeight;
								mDirection = ScrollDirection.DIR_NONE;
							}
						}else{
							mScrollY = 0;
							mDirection = ScrollDirection.DIR_NONE;
						}
					}else if(mScrollY + offsetY <= mMaxOffsetY && offsetY < 0){
						mScrollY = mMaxOffsetY;
						mDirection = ScrollDirection.DIR_NONE;
					}else{
						if(offsetY > 0){
							mDirection = ScrollDirection.DIR_DOWN;
						}else if(offsetY < 0){
							mDirection = ScrollDirection.DIR_UP;
						}
						mScrollY += offsetY;
					}
					resetPosition();
				}
				Functions.Log(TAG, "mDirection:"+mDirection+",scrollY:"+mScrollY+",refreshMaxHeight:"+refreshMaxHeight);
			}else{
				mIsDragging = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			requestDisallowInterceptTouchEvent(false);
			if (mIsDragging) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity in px/s, capped at mMaximumVelocity.
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int initialVelocity = (int)velocityTracker.getYVelocity();
				//下拉刷新
				if(isPullDownRefreshRelease()){
					changeRefreshState();
				}else{
					if ((Math.abs(initialVelocity) > mMinimumVelocity )) {
						fling(initialVelocity);
						refreshState = null;
					}
				}
				mIsDragging = false;
				recycleVelocityTracker();
			}
			mIsDragging = false;
			break;
		}
		return false;
	}
	/** 触发刷新通知 */
	protected void callRefreshListener() {
	}

	protected void changeRefreshState() {
	}

	void resetPosition() {
		Functions.Log(TAG, "resetPosition mRowHeight=" + mRowHeight +",mScrollY:"+mScrollY);
		// Example: with mRowHeight 40 and mScrollY -100, the first row is 2. With a view height of
		// 800, bottom is 900; since 900 % 40 is not 0, the last row is 22. A bottom of exactly 880
		// would give 21, so a row that only touches the edge is not counted.
		if (mRowHeight > 0) {
			if (mScrollY > 0) {
				mFirstPosition = 0;
			} else {
				mFirstPosition = (int) (Math.abs(mScrollY) / mRowHeight);
			}
			float bottom = view.getHeight() - mScrollY;
			float intpart = (int) bottom;
			//检索是不是整行的
			mLastPosition = (int) (intpart % mRowHeight == 0 ? intpart / mRowHeight - 1	: intpart / mRowHeight);
			view.postInvalidate();
		}
		Functions
				.Log(TAG,
						"resetPosition after: mFirstPosition=" + mFirstPosition
								+ ",mLastPosition:" + mLastPosition);
	}

	int defaultTextSize;
	int defaultTextSizeLevel2;
	int dip1;

	/**
	 * Uses the smaller font13 size when getLevel2Limit is true for the holder's data model, and
	 * falls back to font14 when there is no holder.
	 */
	protected int getDefaultTextSize() {
		MinChartContainer chartView = view.getHolder();
		if (chartView != null) {
			return StockChartFragment.getLevel2Limit(chartView.getDataModel()) ? defaultTextSizeLevel2
					: defaultTextSize;
		}
		return defaultTextSize;
	}

	float mDivHeight = 30;
	/** 文字大小 */
	int mTextSize;
	
	/** 下拉刷新时允许的最大高度 */
	float refreshMaxHeight;
	/** 下拉刷新时,刷新所占用的高度 */
	float refreshingHeight;

	/**
	 * 根据控件高度计算文字大小和行高
	 */
	void updateRowHeight() {
		Functions.Log(TAG, "updateRowHeight");
		final int measureHeight = view.getHeight();
		if (measureHeight < 0)
			return;
		// Fits 20 text rows and 21 gaps into the view height. For example, with height 800 and
		// text 30, the gap is 200/21 ≈ 9.52, and 20 × 39.52 + 9.52 rounds to 800. Each pass of the
		// loop shrinks the text by 2 px until the gap is non-negative and the total rounds to the
		// height.
		mTextSize = getDefaultTextSize() + 3;
		mDivHeight = (measureHeight * 1.0f - mTextSize * ITEM_COUNT)
				/ (ITEM_COUNT + 1);
		// 调整到合适
		while (mDivHeight < 0
				|| Math.round(1.0f * (mTextSize + mDivHeight) * ITEM_COUNT + mDivHeight) != measureHeight) {
			mTextSize -= 2;
			mDivHeight = (measureHeight * 1.0f - mTextSize * ITEM_COUNT)
					/ (ITEM_COUNT + 1);
		}
		mRowHeight = mTextSize + mDivHeight;
		float contentHeight = mRowHeight * ITEM_COUNT;
		float totalHeight = measureHeight;
		if (contentHeight < totalHeight) {
			contentHeight = totalHeight;
		}
		if (contentHeight > totalHeight) {
			mMaxOffsetY = totalHeight - contentHeight;
		} else {
			mMaxOffsetY = 0;
		}
		mScrollY = mMaxOffsetY / 2;
		// Pulling down can reach five rows; while refreshing, the content rests two rows down.
		refreshMaxHeight = mRowHeight * 5;
		refreshingHeight = mRowHeight * 2;
	}

	
	/**
	 * Fling the content by an initial velocity along the Y axis.
	 * 
	 * @param startY
	 *            Start position.
	 * @param velocityY
	 *            Initial velocity in pixels per second.
	 */
	protected void fling(int startY, int velocityY) {
		mFinishAnimation = false;
		// hypot with a zero x component is just |velocityY|. The duration is the time needed to
		// decelerate to rest. For example, |v| = 3706 with a deceleration of 1853 gives 2000 ms
		// and a travel of v²/2a = 3706 px, signed by mCoeffY, so mFinalY ends up 3706 px from
		// startY.
		mVelocity = (float) Math.hypot(0f, velocityY);
		mDuration = (int) (1000 * mVelocity / mDeceleration);// 运动持续时间
		if (velocityY < 0) {
			mDirection = ScrollDirection.DIR_UP;
		} else {
			mDirection = ScrollDirection.DIR_DOWN;
		}
		mStartTime = AnimationUtils.currentAnimationTimeMillis();
		mStartY = startY;
		mCoeffY = mVelocity == 0 ? 1.0f : velocityY / mVelocity;
		final int horizontalDistance = (int) (mVelocity * mVelocity / (2.0f * mDeceleration));
		mFinalY = startY + Math.round(horizontalDistance * mCoeffY);
		view.invalidate();
		Functions.Log(TAG, "fling:startY=" + startY + ",velocityY="
				+ velocityY + ",mCoeffY:" + mCoeffY + ",mFinalY:" + mFinalY);
	}

	protected void fling(int velocityY) {
		fling((int) mScrollY, velocityY);
	}

	/**
	 * 根据状态,处理下拉刷新的逻辑
	 */
	protected void computeScroll() {
		if (mFinishAnimation) {
			return;
		}
		// tween
		final int timePassed = (int) (AnimationUtils
				.currentAnimationTimeMillis() - mStartTime);
		Functions.Log(TAG, "timePassed=" + timePassed + ",mDuration="
				+ mDuration + ",mDirection=" + mDirection + ",mCurrY="
				+ mCurrY + ",mScrollY=" + mScrollY + ",mMaxOffsetY:"
				+ mMaxOffsetY);
		// A fling already at or beyond an edge in its direction of travel is snapped to that edge
		// and stopped before any tweening.
		if (mScrollY <= mMaxOffsetY && mDirection == ScrollDirection.DIR_UP) {
			mScrollY = mMaxOffsetY;
			resetPosition();
			abortAnimation();
			return;
		}
		if (mScrollY >= 0 && mDirection == ScrollDirection.DIR_DOWN) {
			mScrollY = 0;
			resetPosition();
			abortAnimation();
			return;
		}
		if (timePassed < mDuration) {
			float timePassedSec = timePassed / 1000f;
			// speed * time - a * time*time/2
			float distance = (mVelocity * timePassedSec)
					- (mDeceleration * timePassedSec * timePassedSec / 2.0f);
			// 根据起始y,和走的距离
			mCurrY = mStartY + Math.round(distance * mCoeffY);
			Functions.Log(TAG, "distance=" + distance + ",mCoeffY="
					+ mCoeffY + ",mCurrY="+mCurrY+",state="+refreshState);
			// Each refresh state bounds the fling differently: RESET keeps the offset
			// non-negative, RELEASE keeps it between the refreshing height and the pull maximum,
			// REFRESHING pins it at the refreshing height, and plain scrolling stays within
			// [mMaxOffsetY, 0].
			if(refreshState == RefreshState.RESET){
				mCurrY = Math.max(mCurrY, 0);
			}else if(refreshState == RefreshState.RELEASE){
				mCurrY = Math.min(mCurrY, refreshMaxHeight);
				mCurrY = Math.max(mCurrY, refreshingHeight);
			}else if(refreshState == RefreshState.REFRESHING){
				mCurrY = refreshingHeight;
			}else{
				//这就是平移处理
				mCurrY = Math.min(mCurrY, 0);
				mCurrY = Math.max(mCurrY, mMaxOffsetY);
			}
			
			Functions.Log(TAG, "mCurrY="+mCurrY);
		} else {// 滑动结束
			//判断当前状态
			if(refreshState == RefreshState.RESET){
				mCurrY = 0;
			}else if(refreshState == RefreshState.RELEASE){
				mCurrY = refreshingHeight;
			}else if(refreshState == RefreshState.REFRESHING){
				mCurrY = refreshingHeight;
			}else{
				abortAnimation();
				mCurrY = Math.min(mCurrY, 0);
				mCurrY = Math.max(mCurrY, mMaxOffsetY);
			}
		}
		// The view is repositioned when the offset changed, and also in every refresh state other
		// than REFRESHING.
		if ((mCurrY != mScrollY) || (refreshState != null && refreshState != RefreshState.REFRESHING)) {
			mScrollY = mCurrY;
			resetPosition();
		}
		// RESET ends, clearing the state, once the offset reaches 0; RELEASE becomes REFRESHING
		// once it settles at the refreshing height.
		if(refreshState == RefreshState.RESET && mScrollY == 0){
			//结束了重置
			refreshState = null;
			abortAnimation();
		}else if(refreshState == RefreshState.RELEASE && mScrollY == refreshingHeight){
			//进入刷新状态
			refreshState = RefreshState.REFRESHING;
		}
	}

	boolean isFinishedAnimation() {
		return mFinishAnimation;
	}
	protected boolean interceptWhenPullFromTop() {
		return false;
	}

	protected boolean isPullDownRefreshRelease(){
		if(refreshState == RefreshState.PULL && mScrollY > 0){
			return true;
		}
		return false;
	}

	private VelocityTracker getVelocityTracker() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		return mVelocityTracker;
	}

	/**
	 * Recycle the velocity tracker and reset member variable.
	 */
	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Only when no refresh state is set does stopping snap mCurrY to the fling target and clear
	 * the direction; mScrollY itself is left unchanged.
	 */
	protected void abortAnimation() {
		Functions.Log(TAG, "refreshState=" + refreshState + ",mCurrY="
				+ mCurrY + ",mDirection=" + mDirection);
		mFinishAnimation = true;
		if (refreshState == null) {
			mCurrY = mFinalY;
			mDirection = ScrollDirection.DIR_NONE;
		}
	}
	/**
	 * 清空
	 */
	void clean() {
		// After this, resetPosition stays inactive until updateRowHeight computes a row height
		// again.
		abortAnimation();
		mRowHeight = 0;
		refreshState = null;
		mScrollY = 0;
		mMaxOffsetY = 0;
	}


	/**
	 * 触摸滑动阈值
	 */
	private int mTouchSlop;
	/**
	 * 刷新状态
	 * 
	 */
	protected static enum RefreshState {
		RESET, PULL, RELEASE, REFRESHING
	}

	RefreshState refreshState = null;

	protected void changeState(@NonNull RefreshState state) {
	}

	/**
	 * Any non-null state, PULL included, counts as refreshing.
	 */
	public boolean isRefreshing() {
		return refreshState != null;
	}
	public void onRefreshComplete(){
	}
}
