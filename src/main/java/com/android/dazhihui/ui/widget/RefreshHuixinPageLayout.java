/*
 * Wraps a HuixinPageLayout in the pull-to-refresh base so that dragging down at its top pulls a
 * refresh header, and other vertical drags move that layout's own header and content.
 * onInterceptTouchEvent claims vertical drags past the touch slop, isRefreshViewScroll picks the
 * pull state, and onTouchEvent uses that state to either scroll this container
 * (headerPrepareToRefresh, footerPrepareToRefresh) or move the inner layout. On release the state
 * decides between starting a refresh, snapping back, or posting a SmoothScrollRunnable that keeps
 * scrolling the inner layout from the fling velocity. mPullState, the last motion coordinates and
 * the velocity tracker are shared across these calls and carry over from one event to the next.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhLoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.ViewCompat;

public class RefreshHuixinPageLayout extends PullToRefreshBase<HuixinPageLayout> {
	private static final String TAG = "StockRefreshViewPager";

	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_NONE_STATE = 5;

	/**
	 * Fling velocity bounds in pixels per second, read from ViewConfiguration in
	 * createRefreshableView; the maximum caps the velocity computed on release.
	 */
	private int mMaximumVelocity;
	private int mMinimumVelocity;

	private VelocityTracker mVelocityTracker;
	private int mLastMotionX;
	private int mLastMotionY;
	private int mTouchSlop ;
	/**
	 * Set by isRefreshViewScroll while intercepting and updated during ACTION_MOVE; -1 matches
	 * none of the state constants until the first intercepted move.
	 */
	private int mPullState = -1;
	
	/**
	 * Header and footer states take PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING; while
	 * REFRESHING, the prepare methods still scroll but no longer update the state.
	 */
	private int mHeaderState;
	private int mFooterState;
	private boolean isLastPage = false;
	private boolean isReleaseRefresh = false; // 是否下拉够了可以刷新数据
	private boolean isReleaseLoad = false;   //上啦是否可以加载更多
	private HuixinPageLayout scrollLayout;	
	private SmoothScrollRunnable smoothScrollRunnable;
	private Interpolator interpolator = new DecelerateInterpolator();
	private boolean isCanScrool = true;
	
	
	public RefreshHuixinPageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RefreshHuixinPageLayout(Context context) {
		super(context);
	}

	public RefreshHuixinPageLayout(Context context, Mode mode) {
		super(context, mode);
	}

	public RefreshHuixinPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshHuixinPageLayout(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}
	

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		LoadingLayout layout = null;
		switch (mode) {
		// Only the end (footer) layout uses the library default; the start mode and every other
		// mode get a DzhLoadingLayout.
		case PULL_FROM_END:
			layout = super.createLoadingLayout(context, mode, attrs);
			break;
		case PULL_FROM_START:
			layout = new DzhLoadingLayout(context, mode,getPullToRefreshScrollDirection(), attrs);
			break;
		default:
			layout = new DzhLoadingLayout(context, mode,getPullToRefreshScrollDirection(), attrs);
			break;
		}
		return layout;
	}

	@Override
	protected HuixinPageLayout createRefreshableView(Context context,AttributeSet attrs) {
		// Slop and fling limits are cached here so they are set before any touch handling reads
		// them.
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		
		scrollLayout = new HuixinPageLayout(context, attrs);
		return scrollLayout;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return scrollLayout != null && scrollLayout.isScrollBottom();
	}

	@Override
	protected boolean isReadyForPullStart(){
		return scrollLayout != null && scrollLayout.isScrollTop();
	}
	
	public void changeLookFace(ColorScheme scheme) {
		scrollLayout.changeLookFace(scheme);
	}

	// 判断是否刷新刷新页面
	private boolean isRefreshViewScroll(int dy) {
		HuixinPageLayout rLayout = getRefreshableView();

		if(getScrollY() < 0 && dy < 0 ){
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		boolean scrollTop = rLayout.isScrollTop();
		int mHeaderHidden = rLayout.getHeaderHidden();
		if ((scrollTop && dy > 0 && mHeaderHidden < 0)) {
			mPullState = PULL_NONE_STATE;
			return true;
		}
		if (dy > 0 && scrollTop) { // 下拉刷新
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (scrollTop && dy < 0 && mHeaderHidden > -rLayout.getHeaderHeight()) {
			mPullState = PULL_NONE_STATE;
			return true;
		}
		mPullState = PULL_NONE_STATE;
		return true;
	}
	
	public void setCanScrool(boolean bool) {
		isCanScrool = bool;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Raw screen coordinates are used, so the deltas stay consistent while this view scrolls
		// itself.
		int y = (int) event.getRawY();
		int x = (int) event.getRawX();
		if(!isCanScrool) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mLastMotionY = y; 
			mLastMotionX = x; // 保存上次滑动的X，Y方向上的坐标
			if(smoothScrollRunnable != null){
				// A touch-down halts any fling still running from the previous gesture.
				smoothScrollRunnable.stop();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			int yDiff = y - mLastMotionY; //Y方向滑动的距离
			int xDiff = x - mLastMotionX; // X方向滑动的距离
			// Claims the gesture only when the vertical travel exceeds the slop and is larger than
			// the horizontal travel; horizontal drags stay with the children.
			if (Math.abs(yDiff) > mTouchSlop && Math.abs(yDiff) > Math.abs(xDiff) && isRefreshViewScroll(yDiff)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isCanScrool) {
			return false;
		}
		// The tracker is created lazily, fed every event, and recycled on up or cancel.
		if (this.mVelocityTracker == null) {
			this.mVelocityTracker = VelocityTracker.obtain();
		}
		this.mVelocityTracker.addMovement(event);
		int y = (int) event.getRawY();
		int x = (int) event.getRawX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getRefreshableView().onStartScroll();
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int yDiff = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) { // 下拉刷新
				headerPrepareToRefresh(yDiff);
				// Once the user pushes the header back to fully closed, the gesture drops out of
				// pull-down so later moves scroll the inner layout.
				if(yDiff < 0 && getScrollY() == getHeaderSize()){
					mPullState = PULL_NONE_STATE;
				}
				if(yDiff < 0 && getScrollY() == 0){
					mPullState = PULL_NONE_STATE;
				}
				
			} else if (isLastPage != true && mPullState == PULL_UP_STATE) { // 上拉加载更多
				footerPrepareToRefresh(yDiff);
			}else {
				HuixinPageLayout mRefreshableView = getRefreshableView();
				boolean scrollTop = mRefreshableView.isScrollTop();
				int mHeaderHidden = mRefreshableView.getHeaderHidden();
				int mHeaderHeight = mRefreshableView.getHeaderHeight();
				// Moves the inner header when dragging down at the top with the header not fully
				// shown, or dragging up while it is not fully hidden. The target offset yDiff +
				// hidden is clamped to [-headerHeight, 0] and turned back into a delta: with
				// hidden -40, height 100 and yDiff 60, the target 20 clamps to 0, so
				// moveHeader(40) shows the whole header.
				if (yDiff > 0 && scrollTop && mHeaderHidden != 0 || yDiff < 0 && mHeaderHidden != -mHeaderHeight) {
					int mOffset = (yDiff + mHeaderHidden) ;
					if (mOffset > 0) {
						mOffset = 0;
					}
					if (mOffset < -mHeaderHeight) {
						mOffset = -mHeaderHeight;
					}
					mOffset -= mHeaderHidden;
					mRefreshableView.moveHeader(mOffset);
				}else if(mRefreshableView.isScrollBottom()){
					// At the bottom, upToLoad gets the drag first; the content only moves when it
					// returns 0.
					int result = mRefreshableView.upToLoad(yDiff,false);
					if(result == 0) {
						mRefreshableView.moveContent(-yDiff);
					}
				}else{
					mRefreshableView.moveContent(-yDiff);
				}
				
				// A downward drag with the inner header fully shown switches to pull-down, so the
				// next move pulls this container's refresh header.
				if(yDiff > 0 && scrollTop && mHeaderHidden == 0) {
					mPullState = PULL_DOWN_STATE;					
				}else{
					mPullState = PULL_NONE_STATE;	
				}
			}
			// The delta is measured per move event, not from the touch-down point.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			final VelocityTracker velocityTracker = this.mVelocityTracker;
			// Velocity in pixels per second (units 1000), capped at the maximum fling velocity; it
			// becomes the fling distance passed to SmoothScrollRunnable.
			velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int initialVelocity = (int) velocityTracker.getYVelocity();
			if(mPullState == PULL_DOWN_STATE){
				if (isReleaseRefresh) {	// 下拉够了可以刷新数据
					headerRefreshing();
					isReleaseRefresh = false;
				} else {
					// Not pulled far enough: scrolling this container back to 0 hides the header
					// again.
					setHeaderScroll(0); // 恢复原来的位置
					mPullState = PULL_NONE_STATE;
				}
			}else if(isLastPage != true && mPullState == PULL_UP_STATE){ // 上拉加载更多
				if(isReleaseLoad){
					footerRefreshing();
					isReleaseLoad = false;
				}else{
					setHeaderScroll(0); // 恢复原来的位置
					mPullState = PULL_NONE_STATE;
				}
			}else if(isLastPage == true && mPullState == PULL_UP_STATE){ // 上拉加载更多
				Toast.makeText(getContext(), "没有数据可加载了", Toast.LENGTH_SHORT).show();
			} else{
				// Outside any pull, a release starts a fling of the inner layout that replaces any
				// fling already running.
				HuixinPageLayout mRefreshableView = getRefreshableView();
				if (smoothScrollRunnable != null) {
					smoothScrollRunnable.stop();
				}
				smoothScrollRunnable = new SmoothScrollRunnable(initialVelocity, interpolator);
				post(smoothScrollRunnable);
				
				if(mRefreshableView.isScrollBottom()){
					mRefreshableView.upToLoad(0,true);
				}
			}
			if (this.mVelocityTracker != null) {
				this.mVelocityTracker.recycle();
				this.mVelocityTracker = null;
			}
			break;
		}
		return true;
	}

	/**
	 * 下拉刷新准备
	 * 
	 * @param scrollValue
	 */
	protected void headerPrepareToRefresh(final int scrollValue) {
		// Drags are damped to 80% and the result is clamped to zero or less, so the container can
		// only show the header. The offset is the scroll as a percentage of 1.1 times the header
		// size: with a header of 100 the reference is 110, so a scroll of -55 gives 50 and -110 or
		// more gives 100, which arms isReleaseRefresh.
		final int newScrollValue = getScrollY() - (int)(scrollValue * 0.8f);
		final int height = newScrollValue > 0 ? 0 : newScrollValue;
		mHeaderLayout.setVisibility(View.VISIBLE);
		mFooterLayout.setVisibility(View.INVISIBLE);
		scrollBy(0, height - getScrollY());

		// The header does not update its state while a refresh is already in progress.
		if (mHeaderState == REFRESHING || getHeaderSize() == 0) {
			return;
		}
		int dummyHeaderHeight =  (int) Math.round(getHeaderSize() * 1.1);
		int scrollY = getScrollY();

		// Math.abs keeps the percentage positive even though scrollY is negative here; the two
		// checks below hold it in 0 to 100.
		int offset = Math.abs((scrollY * 100)/ dummyHeaderHeight);
		if (offset < 0) {
			offset = 0;
		}
		if (offset > 100) {
			offset = 100;
		}
		
		if(offset == 100){
			isReleaseRefresh = true;	// 下拉够了可以刷新数据
		}else{
			isReleaseRefresh = false;
		}
		
		// The loading layout is told only when the state changes, not on every move.
		if (offset == 100 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderState = RELEASE_TO_REFRESH;
			mHeaderLayout.releaseToRefresh();
		} else if (offset < 100 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderState = PULL_TO_REFRESH;
			mHeaderLayout.pullToRefresh();
		}
		mHeaderLayout.onPull(offset / 100f);

		HuixinPageLayout.OnScrollListener listener = scrollLayout.getScrollListener();
		if(listener != null){
			listener.onScroll();
		}
	}

	private void footerPrepareToRefresh(final int scrollValue) {
		// Mirror of headerPrepareToRefresh for the footer: the scroll is clamped to zero or more
		// and still measured against the header size.
		final int newScrollValue = getScrollY() - (int)(scrollValue * 0.8f);
		int height = newScrollValue < 0 ? 0 : newScrollValue;
		mHeaderLayout.setVisibility(View.INVISIBLE);
		mFooterLayout.setVisibility(View.VISIBLE);
		scrollBy(0, height - getScrollY());

		if (mFooterState == REFRESHING || getHeaderSize() == 0) {
			return;
		}

		int dummyHeaderHeight =  (int) Math.round(getHeaderSize() * 1.1);
		int scrollY = getScrollY();

		int offset = Math.max(0, Math.min(100, Math.abs((scrollY * 100)/ dummyHeaderHeight)));
		
		if(offset == 100){
			isReleaseLoad = true;   //上啦是否可以加载更多
		}else{
			isReleaseLoad = false;
		}
		
		if (offset == 100 && mFooterState != RELEASE_TO_REFRESH) {
			mFooterState = RELEASE_TO_REFRESH;
		} else if (offset < 100 && mFooterState != PULL_TO_REFRESH) {
			mFooterState = PULL_TO_REFRESH;
		}
		mFooterLayout.onPull(offset / 100f);
	}
	
	private void footerRefreshing(){
		mFooterState = REFRESHING;
		mFooterLayout.refreshing();
		// Both refresh paths hand off to the base class with onRefreshing(true).
		onRefreshing(true);
	}
	
	protected void headerRefreshing() {
		mHeaderState = REFRESHING;
		mHeaderLayout.refreshing();
		onRefreshing(true);
	}
	
	@Override
	public void onRefreshComplete() {
		// Clearing REFRESHING lets headerPrepareToRefresh update the header state again on the
		// next pull.
		mHeaderState = PULL_NONE_STATE;
		onReset();
	}

	/**
	 * Runs once per animation frame to continue a fling of the inner layout. distance holds the
	 * release velocity, so its sign gives the direction. The first run only records the start
	 * time. Later runs pass the last frame's duration divided by the total elapsed time, a ratio
	 * that shrinks as the fling goes on.
	 */
	final class SmoothScrollRunnable implements Runnable{

		private Interpolator interpolator;
		private int distance;
		private long startTime = -1;
		private int lastTarget = -1;
		private long lastFrameTime = -1;
		private float lastProgress;
		private boolean running = true;

		public SmoothScrollRunnable(int distance, Interpolator interpolator) {
			this.distance = distance;
			this.interpolator = interpolator;
		}

		@Override
		public void run() {
			if(startTime == -1){
				startTime = System.currentTimeMillis();
				lastFrameTime = System.currentTimeMillis();
			} else{
				long curTime = System.currentTimeMillis();
				float normalizedTime;
				if (curTime == startTime) {
					normalizedTime = 1.f;
				} else {
					// For example, a 16 ms frame after 160 ms gives 0.1; if both times are equal,
					// the ratio is 1.
					normalizedTime = (curTime - lastFrameTime) / (float)(curTime - startTime);
				}
				lastFrameTime = curTime;
				applyProgress(normalizedTime);
			}
			
			// A positive velocity keeps running while the last target is above the fully hidden
			// header position; a negative one keeps running while the header is not fully shown.
			// When a negative-velocity fling ends, the layout is told that scrolling stopped.
			boolean down = distance > 0 && lastTarget > - scrollLayout.getHeaderHeight();
			boolean up = distance < 0 && scrollLayout.getHeaderHidden() < 0;
			if (this.running && (up || down)) {
				ViewCompat.postOnAnimation(RefreshHuixinPageLayout.this, this);
			}else if(distance < 0){
				scrollLayout.onScrollStop();
			}
			
		}
		private void applyProgress(float normalizedTime){
			// the progress never grows beyond the previous frame's value
			if (this.lastProgress != 0.0F && !(normalizedTime < this.lastProgress)) {
				normalizedTime = this.lastProgress;
			}
			this.lastProgress = normalizedTime;
			float interpolatedRatio = this.interpolator.getInterpolation(normalizedTime);
			if(interpolatedRatio < 0.03f){
				this.running = false;
				return ;
			}
			// Step in pixels is the interpolated ratio times the velocity over 50 ms: with
			// velocity 2000 and ratio 0.5, the step is round(0.5 * 2000 * 50 / 1000) = 50. The
			// fling stops once the ratio falls below 0.03 or the step is 1 pixel or less.
			int offset = Math.round(interpolatedRatio * distance * 50 / 1000.0F);
			if(Math.abs(offset) <= 1){
				this.running = false;
				return ;
			}
			
			if(distance > 0){
				// Current position on one axis: the bottom scroll if content is scrolled,
				// otherwise how far the header is shown. A negative target means the step moves
				// into the header region, so the header moves, clamped at fully shown, and any
				// bottom scroll is reset to 0.
				lastTarget = (scrollLayout.getBottomScroll() == 0 ? -scrollLayout.getHeaderHidden() - scrollLayout.getHeaderHeight() : scrollLayout.getBottomScroll()) - offset;
				if(lastTarget < 0){
					if(lastTarget < -scrollLayout.getHeaderHeight()){                
						lastTarget = -scrollLayout.getHeaderHeight();
					}
					scrollLayout.moveHeader(-scrollLayout.getHeaderHidden() - scrollLayout.getHeaderHeight() - lastTarget);
					
					if(scrollLayout.getBottomScroll() > 0){   // 之前是加载更多
						scrollLayout.moveContent(-scrollLayout.getBottomScroll());
					}
				}else{ // 在刷新加载的页面滑动
					scrollLayout.moveContent(-offset);
				}
			}else{
				// Flinging up at the bottom ends the fling immediately.
				if(scrollLayout.isScrollBottom()){
					stop();
					return;
				}
				
				lastTarget = (scrollLayout.getBottomScroll() == 0 ? -scrollLayout.getHeaderHidden() - scrollLayout.getHeaderHeight() : scrollLayout.getBottomScroll()) - offset;
				if (lastTarget < 0) {
					// The header takes the step only while it would not pass fully hidden.
					// Otherwise it is closed exactly and any leftover bottom scroll is undone.
					if(scrollLayout.getHeaderHidden() + offset > -scrollLayout.getHeaderHeight()){ // 滑动的是刷新头
						scrollLayout.moveHeader(offset) ;
					}else{
						int offset1 = scrollLayout.getHeaderHidden() + scrollLayout.getHeaderHeight() ;
						int offset2 = -scrollLayout.getBottomScroll();
						if(scrollLayout.getBottomScroll() > 0){   // 之前是加载更多
							scrollLayout.moveContent(offset2);
						}
						scrollLayout.moveHeader(- offset1);
					}
				}else{
					if( scrollLayout.getHeaderHidden() > - scrollLayout.getHeaderHeight()) { // 如果头部没有滑倒底部，则把他滑倒底部
						scrollLayout.moveHeader(- scrollLayout.getHeaderHeight() - scrollLayout.getHeaderHidden());
					}
					// Past the header, it is forced fully hidden first, so the content then moves
					// to the new target.
					scrollLayout.moveContent(lastTarget - scrollLayout.getBottomScroll());
				}
			}
		}
		public void stop(){
			this.running = false;
			// Removes any pending post of this runnable from the view as well as stopping further
			// reposts.
			removeCallbacks(this);
		}
		
	}
}
