/*
 * Adds pull-down refresh and pull-up load-more to a FrameLayout. It puts a subclass-built header
 * above its top edge, a footer below its bottom edge, and routes every added child into an inner
 * content frame. Vertical drags are intercepted when the content sits at its top or bottom, and
 * the whole layout then scrolls to reveal the header or footer. A small state machine decides on
 * release whether to refresh, load the next page or snap back, and listeners are told. When the
 * content implements ScrollableHeader, drags and flings are split between its header and content
 * instead. Callers end each cycle with onHeaderRefreshComplete or onFooterLoadComplete.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

import java.util.Date;

/**
 * 封装listview下拉刷新与上拉加载更多
 *
 */
public abstract class BaseRefreshView extends FrameLayout {
	// 表示正在向下拉
	private static final int PULL_DOWN_STATE = 1;
	// 表示正在向上拉
	private static final int PULL_UP_STATE = 0;
	// 表示下拉状态为下拉刷新打开
	private static final int PULL_TO_REFRESH = 2;
	// 表示下拉状态为松开刷新
	private static final int RELEASE_TO_REFRESH = 3;
	// 表示下拉状态为正在刷新
	private static final int REFRESHING = 4;
	// 表示没有状态
	private static final int PULL_NONE_STATE = 5;
	// -----------------------------
	private LayoutInflater mInflater;
	// -------------head-----------------
	protected View mHeaderView;



	/**
	 * Told after every ACTION_MOVE that onTouchEvent handles, whichever branch moved the views.
	 */
	private OnScrollListener mOnScrollListener = null;

	public static interface OnScrollListener {
		public void onScroll();
	}

	/**
	 * Created on the first fast release over ScrollableHeader content and added to the content
	 * frame, so its computeScroll keeps running after the finger lifts.
	 */
	private FlingView mFlingView;
	/**
	 * Obtained on the first touch event of a gesture and recycled on up or cancel, so each gesture
	 * measures its own velocity.
	 */
	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity, mMinimumVelocity;
	
	/**
	 * 通知显示信息
	 */
	Toast mToast;
	
	
	/**
	 * Runs a Scroller fling for ScrollableHeader content. Each frame it turns the change in
	 * scroller Y into either a header move or a content move on the listener.
	 */
	public static class FlingView extends View {

		private Scroller mScroller;

	
		/**
		 * Scroller Y at the previous frame, so each frame applies only the new delta.
		 */
		private int lastY;

		
		private ScrollableHeader onScrollPeakListener;

		public FlingView(Context context,ScrollableHeader onScrollPeakListener) {
			super(context);
			this.onScrollPeakListener=onScrollPeakListener;
			init();
		}

	
		private void init() {
			mScroller = new Scroller(getContext());
		}

	

		/**
		 * Called at the start of every touch event so a running fling stops as soon as the finger
		 * lands.
		 */
		public void clear() {
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			invalidate();
		}

	
		/**
		 * Scroll position and lastY are reset to 0 before starting, so the first frame's delta
		 * counts from zero. The Y range is unbounded, so the fling ends only when its velocity
		 * decays.
		 */
		public void fling(int velocityY) {
			
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			
			}
			scrollTo(0, 0);
			invalidate();
			lastY = 0;
			mScroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
			invalidate();
		}

		

		@Override
		public void computeScroll() {

			// Because && binds tighter than ||, the header branch runs either when moving down at
			// the content top with the header fully hidden, or whenever the header is partly
			// shown. With header height 100, hidden -100 and delta 30 at the top, distance becomes
			// -70 and moveHeader(30) is called. Hidden stays clamped to [-height, 0].
			if (mScroller.computeScrollOffset()) {
				int curY = mScroller.getCurrY();
				int scrollDistane = curY - lastY;
				if (scrollDistane> 0&&onScrollPeakListener.isScrollTop()&&onScrollPeakListener.getHeaderHidden() == -onScrollPeakListener.getHeaderHeight() ||onScrollPeakListener.getHeaderHidden() != -onScrollPeakListener.getHeaderHeight()) {
					//在顶部向下滚动或者头部未被全部隐藏时
					int distance = onScrollPeakListener.getHeaderHidden() + scrollDistane;
					distance = distance > 0 ? 0 : distance;
					distance = distance < -onScrollPeakListener.getHeaderHeight() ? -onScrollPeakListener.getHeaderHeight() : distance;
					onScrollPeakListener.moveHeader(distance - onScrollPeakListener.getHeaderHidden());
				
					
				}else{
					onScrollPeakListener.moveContent(-scrollDistane);
				}				

				lastY = mScroller.getCurrY();
				// Moving the helper's own scroll and invalidating asks for another computeScroll
				// frame while the scroller still runs.
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				invalidate();
			}
		}

	}

	
	
	/**
	 * 最大页数 默认是没有
	 */
	private int totalPage = -1;
	/**
	 * 当前页数
	 */
	private int nowPage = 1;
	// 最小有效滑动距离
	private int mTouchSlop;
	/**
	 * Which direction the current gesture was claimed for; set in isRefreshViewScroll and reset
	 * after release.
	 */
	private int mPullState;
	/**
	 * Header phase: PULL_TO_REFRESH below the threshold, RELEASE_TO_REFRESH at it, REFRESHING
	 * until completion.
	 */
	private int mHeaderState;
	/**
	 * Raw screen Y is stored because this layout scrolls itself, so view-local coordinates would
	 * shift under the finger.
	 */
	private int mLastMotionY;
	// 在拉动时的X
	private int mLastMotionX;
	// 用于控制移动
	private Scroller mScroller;
	/**
	 * Arrow flips used on the footer, 250 ms each, kept at their end angle.
	 */
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	// 拉动总距离
	public int pullDistance;

	// ------------footer-------------------
	private View mFooterView;
	private ImageView mFooterImageView;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	/**
	 * Footer phase, using the same constants as mHeaderState.
	 */
	private int mFooterState;
	// 是否允许刷新操作默认是可以
	private boolean isEnableRefreshing = true;
	// 是否允许加载更多操作默认可以
	private boolean isEnableLoad = true;
	// 判断是否已经释放到刷新状态
	private boolean isReleaseRefresh = false;
	// 判断是否已经释放到加载页面状态
	private boolean isReleaseLoad = false;

	/**
	 * 是否已经是最后一页
	 */
	private boolean isLastPage = false;

	/**
	 * ----------------------定义接口常量区------------------------
	 */
	private OnFooterLoadListener mOnFooterLoadListener;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	// ----------------------定义接口区------------------------
	public interface OnFooterLoadListener {
		/**
		 * 加载更多
		 * 
		 * @param pullRefreshView
		 * @param nowPage
		 *            要加载的页
		 * @param totalPage
		 *            总页数
		 */
		public void onFooterLoad(BaseRefreshView pullRefreshView, int nowPage, int totalPage);
	}

	/**
	 * Fired once per refresh from headerRefreshing, after the state is set to REFRESHING and the
	 * header is scrolled into view.
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(BaseRefreshView pullRefreshView);
	}

	// ---------------------构造区--------------------------
	public BaseRefreshView(Context context) {
		// Code-built instances go through the two-argument constructor with no attributes.
		this(context,null);
	}

	public BaseRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init calls the abstract getHeaderView while the superclass constructor runs, so a
		// subclass's own field initializers have not yet run at that point.
		init();
	}

	// ----------------------操作区------------------------

	/**
	 * 切换配色时调用
	 * @param scheme
	 */
	public void changeLookFace(ColorScheme scheme) {
		
	}

	/**
	 * Header, footer and content frame are added in that order, giving them child indexes 0, 1 and
	 * 2. initContentAdapterView depends on that order.
	 */
	private void init() {
		mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);

		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		mInflater = LayoutInflater.from(getContext());

		addHeaderView();
		addFooterView();

		contentBody = new FrameLayout(getContext());
		// super.addView bypasses this class's addView override, which would otherwise put the
		// frame inside itself.
		super.addView(contentBody, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Touch slop sets the minimum drag before intercepting; the velocities bound flings on
		// release.
		ViewConfiguration conf = ViewConfiguration.get(getContext());
		mTouchSlop = conf.getScaledTouchSlop();
		mScroller = new Scroller(getContext());
		mMaximumVelocity = conf.getScaledMaximumFlingVelocity();
		mMinimumVelocity = conf.getScaledMinimumFlingVelocity();
	}

	//滚动的内容
	private FrameLayout contentBody;


	/**
	 * At most one of mAdapterView, mScrollView and mCommonView is set, chosen by the type of the
	 * content frame's first child.
	 */
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	// 非自动滑动的view 支持自己控制自己的滑动高度
	private View mCommonView;

	private Date lastUpdateDate;

	/**
	 * 自定义可以滑动的头部
	 * 
	 */
	public static interface ScrollableHeader {

		/** 是否滚动到底部 */
		public boolean isScrollBottom();

		/** 是否滚动到顶部 */
		public boolean isScrollTop();

		/** 当前header的高度 */
		public int getHeaderHeight();

		/** 当前header被隐藏的高度 */
		public int getHeaderHidden();
		
		/***
		 * 上拉接口
		 */
		public int upToLoad(int dy, boolean release);

		/**
		 * Receives the negated finger or fling delta whenever that delta is not spent on the
		 * header.
		 */
		public void moveContent(int deltaY);

		/**
		 * Receives the change in hidden height, already clamped so the hidden height stays within
		 * [-height, 0].
		 */
		public void moveHeader(int deltaY);
	}

	/**
	 * 创建头部视图
	 * 
	 * @param inflater
	 * @return
	 */
	protected abstract View getHeaderView(LayoutInflater inflater);

	/**
	 * Inflated against this view without attaching, so the layout's params are kept; then added
	 * directly with super.addView.
	 */
	private void addFooterView() {
		mFooterView = mInflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		super.addView(mFooterView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Index 0; the subclass decides what the header looks like.
	 */
	private void addHeaderView() {
		mHeaderView = getHeaderView(mInflater);
		super.addView(mHeaderView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void initContentAdapterView() {
		// Index 2 is the content frame, and its first child is the content view. If nothing was
		// added, this returns with all three content references left null.
		View vv=((ViewGroup)getChildAt(2)).getChildAt(0);
		if (vv== null) {
			return;
		}
		if (vv instanceof AdapterView<?>) {
			mAdapterView = (AdapterView<?>) vv;
			// Over-scroll effects are turned off so they don't compete with the pull gesture at
			// the edges.
			mAdapterView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mAdapterView.setHorizontalFadingEdgeEnabled(false);
			mAdapterView.setVerticalFadingEdgeEnabled(false);
		} else if (vv instanceof ScrollView) {
			mScrollView = (ScrollView) vv;
			mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mScrollView.setHorizontalFadingEdgeEnabled(false);
			mScrollView.setVerticalFadingEdgeEnabled(false);
		} else {
			mCommonView = vv;
		}
		lastUpdateDate = new Date();
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		// ViewGroup's other addView overloads end in this one, so children added from XML or from
		// code land in the content frame. The index is ignored and children are always appended.
		contentBody.addView(child, -1, params);
	}

	// 滚动内容并更新滚动距离
	public void scrollContent(int deltaY) {
		// Scrolls the whole layout. A negative scrollY reveals the header above, a positive one
		// reveals the footer below, and pullDistance is then refreshed.
		scrollBy(0, deltaY);
		onScrollDistance(getScrollY());
		invalidate();
	}

	@Override
	public void computeScroll() {

		// Drives the animations started by animationScroll, updating pullDistance on each frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			onScrollDistance(getScrollY());
			invalidate();
		}
	}

	// 下拉刷新的触发距离为头部高度的1.1倍
	public void onScrollDistance(int scrollDistance) {
		// The argument is ignored; the threshold is recomputed from the header's current height.
		// For example, a height of 100 gives 110.
		pullDistance = (int) Math.round(mHeaderView.getHeight() * 1.1);
	}

	/**
	 * @see android.view.View#measure(int, int)
	 */
	@SuppressWarnings("unused")
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			// The header sits at negative Y and the footer just past the bottom, so they show only
			// when scrollY moves away from 0.
			mHeaderView.layout(0, -mHeaderView.getMeasuredHeight(), mHeaderView.getMeasuredWidth(), 0);
			mFooterView.layout(0, this.getMeasuredHeight(), mFooterView.getMeasuredWidth(), this.getMeasuredHeight() + mFooterView.getMeasuredHeight());
			contentBody.layout(0, 0, contentBody.getMeasuredWidth(), contentBody.getMeasuredHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content view is detected only here, so it must come from inflated XML children.
		initContentAdapterView();
	}

	// 移动headView
	protected void headerPrepareToRefresh(int moveY) {
		// The drag is damped to 80%, and newY is clamped to 0 or below so a header drag never
		// scrolls into the footer. For example, with scrollY -50, moveY 40 becomes 32, newY
		// becomes -82, and with pullDistance 110 the scale is 82*100/110 = 74.
		moveY = (int) (moveY * 0.8f);
		int newY = getScrollY() - moveY;
		int topMargin = newY > 0 ? 0 : newY;
		scrollContent(topMargin - getScrollY());
		int curY = Math.abs(getScrollY());
		int topEdge = pullDistance;
		int scale = curY * 100 / topEdge;
		if (scale < 0) {
			scale = 0;
		} else if (scale > 100) {
			scale = 100;
		}
		// While refreshing, the header still follows the finger but its state and callbacks stay
		// unchanged.
		if (mHeaderState == REFRESHING) {
			return;
		}
		this.isReleaseRefresh = scale == 100;
		// headState passed to the subclass is 2 when entering release, 1 when entering pull, and 0
		// when the phase is unchanged.
		if (scale == 100 && mHeaderState != RELEASE_TO_REFRESH) {
			onHeaderPrepareToRefresh(moveY, scale, 2);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (scale < 100 && mHeaderState != PULL_TO_REFRESH) {
			onHeaderPrepareToRefresh(moveY, scale, 1);
			mHeaderState = PULL_TO_REFRESH;
		} else {
			onHeaderPrepareToRefresh(moveY, scale, 0);
		}
	}

	/**
	 * 具体要处理的实现逻辑
	 */
	protected abstract void onHeaderPrepareToRefresh(int moveY, int scale, int headState);

	/**
	 * 具体要处理的实现逻辑
	 */
	protected abstract void onHeaderRefreshing();

	/**
	 * 进入刷新状态并通知监听
	 */
	protected void headerRefreshing() {
		// The state is set first, so isRefreshing already returns true inside the callbacks that
		// follow.
		mHeaderState = REFRESHING;
		onHeaderRefreshing();
		onHeaderRefesh();
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}
	
	/**
	 * 具体要处理的实现逻辑
	 */
	protected abstract void onHeaderDataLoadComplete(boolean isSucess, int mDataNum);

	/**
	 * 刷新完成后调用
	 */
	protected void headerRefreshComplete(boolean isSucess) {
		// The header scrolls back, the update time changes only on success, and paging restarts
		// from page 1.
		onHeaderComplete();
		scrollComplete();
		if (isSucess) {
			lastUpdateDate = new Date();
		}
		nowPage = 1;
		mHeaderState = PULL_TO_REFRESH;
	}

	/******* public **********/

	public boolean isPullDownState() {
		return mPullState == PULL_DOWN_STATE;
	}

	/**
	 * headrefresh的完成
	 */
	protected abstract void onHeaderComplete();

	public boolean isRefreshing() {
		return mHeaderState == REFRESHING;
	}

	/**
	 * Public completion entry: it clears the last-page flag and the pull state, then hands the
	 * result to the subclass. The overload below passes 3 as the count.
	 */
	public void onHeaderRefreshComplete(boolean isSucess, int dataNum) {
		isLastPage = false;
		mPullState = PULL_NONE_STATE;
		onHeaderDataLoadComplete(isSucess, dataNum);
	}

	public void onHeaderRefreshComplete(boolean isSucess) {
		onHeaderRefreshComplete(isSucess, 3);
	}

	public void animationScroll(int distance) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		int scrollDistance = distance - getScrollY();
		// Duration is 2 ms per pixel. Going from -110 to 0 takes 220 ms.
		mScroller.startScroll(getScrollX(), getScrollY(), 0, scrollDistance, Math.abs(scrollDistance) * 2);
		invalidate();
	}

	public void scrollComplete() {
		animationScroll(0);
	}

	public void headerScrollShow() {
		// Scrolling to minus the header height leaves the header exactly in view.
		animationScroll(-mHeaderView.getHeight());
	}

	public void footerScrollShow() {

		animationScroll(mFooterView.getHeight());

	}

	/**
	 * Asks the listener for nowPage + 1. nowPage itself only advances in onFooterLoadComplete.
	 */
	private void footerRefreshing() {
		mFooterState = REFRESHING;
		mFooterImageView.setVisibility(View.GONE);
		mFooterImageView.clearAnimation();
		mFooterImageView.setImageDrawable(null);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		footerScrollShow();
		if (mOnFooterLoadListener != null) {
			mOnFooterLoadListener.onFooterLoad(this, nowPage + 1, totalPage);
		}
	}

	/** 加载更多完成 后调用 */
	public void onFooterLoadComplete() {
		scrollComplete();
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(View.GONE);
		// With totalPage 3, nowPage goes from 2 to 3 and the last-page flag is set. With the
		// default totalPage of -1, they never match.
		nowPage++;
		if (nowPage == totalPage) {
			isLastPage = true;
		}
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * 判断是否拦截上下滑动事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Raw coordinates again, because this view's own scroll would shift local ones.
		int y = (int) ev.getRawY();
		int x = (int) ev.getRawX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// 在滑动时判断最小有效宽度是可以滑动的
			int deltaY = y - mLastMotionY;// 移动的距离
			int deltaX = x - mLastMotionX;// 移动的距离
			// Only moves past the slop that are more vertical than horizontal are claimed.
			// ACTION_MOVE here doesn't update mLastMotionY, so onTouchEvent's first delta counts
			// from the down point.
			if (Math.abs(deltaY) > mTouchSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
				if (isRefreshViewScroll(deltaY)) {// 判断顶部或者低端是否在能拉动的位置
					return true;
				}
			}
			;
			break;
		}
		return false;
	}

	private boolean isRefreshViewScroll(int deltaY) {
		// While a refresh or load is running, only ScrollableHeader content can still claim the
		// gesture.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			boolean flag=false;
			if (mCommonView==null) {
				return false;
			}
			if(mCommonView instanceof ScrollableHeader){
				flag=true;
			}
			if (!flag) {
				return false;
			}
		}
		// 对于ListView和GridView
		if (!isEnableLoad && !isEnableRefreshing) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0) {
				// 子view(ListView or
				// GridView)滑动到最顶端
				View child = mAdapterView.getChildAt(0);
				if (child == null) {
					// 没有子view时 不拦截滑动事件
					return false;
				}
				// The list is claimed for pull-down only when its first item is visible and flush
				// with the top.
				if (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
				int top = child.getTop();
				int padding = mAdapterView.getPaddingTop();
				// Allows for top padding, within an 8 px tolerance.
				if (mAdapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}

			} else if (deltaY < 0) {
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				if (lastChild == null) {
					return false;
				}
				// 最后一个子view的Bottom小于父View的高度说明mListView的数据没有填满父view,
				// 等于父View的高度说明mListView已经滑动到最后
				if (lastChild.getBottom() <= mAdapterView.getHeight() && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			}
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && child.getMeasuredHeight() <= getHeight() + mScrollView.getScrollY()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		if (mCommonView != null) {
			 // Every branch here claims the move; the branches only differ in the pull state they
			 // set, so ScrollableHeader content always receives its drags through onTouchEvent.
			 if(mCommonView instanceof ScrollableHeader){
				ScrollableHeader mXHeaderView=(ScrollableHeader) mCommonView;
				 
				 if (getScrollY()<0&&deltaY < 0) {//完全把头部隐藏 不然头部被完全拿下来时不能恢复后面的滚动
						mPullState = PULL_DOWN_STATE;
						return true;
					}
				 //把头部完全拿下来的时候 不能向上拉数据
				 if (mXHeaderView.isScrollTop()&&deltaY > 0&&mXHeaderView.getHeaderHidden()<0) {
					mPullState = PULL_NONE_STATE;
					return true;
				 }else if (deltaY > 0 && mXHeaderView.isScrollTop()) {
					mPullState = PULL_DOWN_STATE;
					return true;
				} 
				 //把头部隐藏 不能向下拉数据
				 else if (mXHeaderView.isScrollTop()&&deltaY < 0&&mXHeaderView.getHeaderHidden()>-mXHeaderView.getHeaderHeight() ){
					mPullState = PULL_NONE_STATE;
					return true;
				 } else { mPullState = PULL_NONE_STATE;
						return true;
				 }
				
			}else{
				// A plain view supports pull-down only, and only when it is unscrolled and not
				// above its parent.
				if (deltaY > 0 && mCommonView.getScrollY() == 0 && mCommonView.getTop() >= 0) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}

			
			}
			
		}

		return false;

	}
	public void setShowLoadMore(boolean blag){
		if (blag) {
			mFooterView.setVisibility(VISIBLE);
		}else{
			// INVISIBLE keeps the footer's height, so footerScrollShow still scrolls by that
			// amount.
			mFooterView.setVisibility(INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mFlingView!=null){
			mFlingView.clear();
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		int y = (int) event.getRawY();
		int x = (int) event.getRawX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 刚按下
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:

			int deltaY = y - mLastMotionY;
			// For ScrollableHeader content, once the header has been pushed back to 0 the state
			// returns to NONE, so later moves drive the content.
			if (isEnableRefreshing && mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
				if (mCommonView!=null&&mCommonView instanceof ScrollableHeader) {
					if (deltaY < 0 && getScrollY() == mHeaderView.getHeight()) {
						//设置没有状态 支持上拉
						mPullState = PULL_NONE_STATE;
					} 
					if (deltaY < 0 && getScrollY() == 0) {
						//设置没有状态 支持上拉
						mPullState = PULL_NONE_STATE;
					} 
				}
				


			} else if (isEnableLoad && !isLastPage && mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			} else {
				if (mCommonView!=null&&mCommonView instanceof ScrollableHeader) {
					ScrollableHeader mXHeaderView=(ScrollableHeader) mCommonView;
					// This mirrors FlingView's split. At the bottom, the delta is first offered to
					// upToLoad; a result of 0 means the footer didn't take it, so the content
					// scrolls instead.
					if ((deltaY > 0 && mXHeaderView.isScrollTop()&&mXHeaderView.getHeaderHidden() == -mXHeaderView.getHeaderHeight()) || mXHeaderView.getHeaderHidden() != -mXHeaderView.getHeaderHeight()) {
						// 在顶部向下滚动 或者头部未被全部隐藏时
						int distance = mXHeaderView.getHeaderHidden() + deltaY;
						distance = distance > 0 ? 0 : distance;
						distance = distance < -mXHeaderView.getHeaderHeight() ? -mXHeaderView.getHeaderHeight() : distance;
						mXHeaderView.moveHeader(distance - mXHeaderView.getHeaderHidden());
					} else {
						if (mXHeaderView.isScrollBottom()) {
							int scrollDistane = mXHeaderView.upToLoad(deltaY, false);
							if (scrollDistane== 0) {
								mXHeaderView.moveContent(-deltaY);
							} 
						} else {
							mXHeaderView.moveContent(-deltaY);
						}
					}
					
					
					// At the top with the header fully shown and the finger still moving down, the
					// next move starts revealing the refresh header.
					if (deltaY > 0 && mXHeaderView.isScrollTop()&&mXHeaderView.getHeaderHidden()==0) {
						mPullState = PULL_DOWN_STATE;
					}else{
						mPullState = PULL_NONE_STATE;
					}

				} 
			}
			


			// Updated on every move so each delta is incremental.
			mLastMotionY = y;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity is in pixels per second, capped at the system maximum.
			velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int initialVelocity = (int) velocityTracker.getYVelocity();
			if (isEnableRefreshing && mPullState == PULL_DOWN_STATE) {
				// Past the threshold, a refresh starts. During a refresh, the header snaps back to
				// fully shown. Otherwise it hides.
				if (isReleaseRefresh) {
					headerRefreshing();
					isReleaseRefresh = false;
				} else if (mHeaderState == REFRESHING) {
					headerScrollShow();
				} else {
					onHeaderReleaseToHidden();
					mPullState=PULL_NONE_STATE;
				}
			} else if (isEnableLoad && !isLastPage && mPullState == PULL_UP_STATE) {

				if (isReleaseLoad) {
					footerRefreshing();
					isReleaseLoad = false;
				} else {
					scrollComplete();
					mPullState=PULL_NONE_STATE;
				}
			} else if (isLastPage && isEnableLoad && mPullState == PULL_UP_STATE) {
				Toast.makeText(getContext(), "没有数据可加载了", Toast.LENGTH_SHORT).show();
			} else {
				if (mCommonView!=null&&mCommonView instanceof ScrollableHeader) {
					final ScrollableHeader mXHeaderView=(ScrollableHeader) mCommonView;
					// Only releases faster than the system minimum start a fling.
					if (Math.abs(initialVelocity) > mMinimumVelocity) {
						if(mFlingView==null){
							mFlingView=new FlingView(getContext(),mXHeaderView);
							contentBody.addView(mFlingView);
						}
						mFlingView.fling(initialVelocity);
					}
					if (mXHeaderView.isScrollBottom()) {
						// Lets a footer dragged through upToLoad finish: it loads or snaps back.
						mXHeaderView.upToLoad(0, true);
					}
						
				
					
				} 
				
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;

		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		super.onTouchEvent(event);
		return true;
	}

	public void onHeaderReleaseToHidden() {
		scrollComplete();
	}

	public void onHeaderRefesh() {
		headerScrollShow();
	}

	// 移动footview
	private void footerPrepareToRefresh(int moveY) {
		// Clamped to 0 or above so a footer drag never reveals the header. The scroll still
		// follows the finger while loading.
		int newY = getScrollY() - (int) (moveY * 0.8f);
		int topMargin = newY < 0 ? 0 : newY;
		scrollContent(topMargin - getScrollY());
		if (mFooterState == REFRESHING) {
			return;
		}
		int headerHeight = mHeaderView.getHeight();
		// A zero header height, such as before layout, returns before the division.
		if (headerHeight <= 0) {
			return;
		}
		int curY = Math.abs(getScrollY());
		// The threshold uses the header's height, not the footer's. For example, header 100 gives
		// 110, so a 55 px scroll is scale 50.
		int topEdge = (int) Math.round(headerHeight * 1.1);
		int scale = curY * 100 / topEdge;
		if (scale < 0) {
			scale = 0;
		} else if (scale > 100) {
			scale = 100;
		}
		this.isReleaseLoad = scale == 100;
		if (scale == 100) {
			if (mFooterState != RELEASE_TO_REFRESH) {
				mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
				mFooterImageView.clearAnimation();
				mFooterImageView.startAnimation(mReverseFlipAnimation);
				mFooterState = RELEASE_TO_REFRESH;
			}
		} else if (scale < 100) {
			if (mFooterState != PULL_TO_REFRESH) {
				mFooterImageView.clearAnimation();
				mFooterImageView.startAnimation(mFlipAnimation);
				mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
				mFooterState = PULL_TO_REFRESH;
			}
		}
	}

	// 刷新完禁用或启用
	public void setEnableRefreshingOrLoad(boolean enableRefreshing, boolean enableLoad) {
		// Only affects gestures from now on; a refresh already running still completes.
		isEnableLoad = enableLoad;
		isEnableRefreshing = enableRefreshing;
	}
	
	
	/**
	 * 上拉加载下一页，允许加载时返回当前的scrollY，否则返回0
	 */
	public int upToLoad(int moveY, boolean release) {
		// A notice appears for each upward move on the last page, and the previous one is
		// cancelled so they don't queue.
		if (!release && this.isLastPage && moveY < 0) {
			if (mToast != null) {
				mToast.cancel();
			}
			mToast=Toast.makeText(getContext(), "没有数据可加载了", Toast.LENGTH_SHORT);
			mToast.show();
		}

		if (isEnableLoad && !isLastPage) {
			if (release) {
				if (isReleaseLoad) {
					footerRefreshing();
					isReleaseLoad = false;
				} else {
					scrollComplete();
				}
			} else {
				footerPrepareToRefresh(moveY);
			}
			// After footerPrepareToRefresh, scrollY is 0 or above, so 0 tells onTouchEvent the
			// footer isn't showing yet and the content should move.
			return getScrollY();
		} else {
			return 0;
		}
	}

	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener mOnFooterLoadListener) {
		this.mOnFooterLoadListener = mOnFooterLoadListener;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener mOnHeaderRefreshListener) {
		this.mOnHeaderRefreshListener = mOnHeaderRefreshListener;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		// Marks the last page immediately if already on it. For example, totalPage 1 with nowPage
		// 1.
		if (nowPage == totalPage) {
			isLastPage = true;
		}
	}

	public void setmOnScrollListener(OnScrollListener mOnScrollListener) {
		this.mOnScrollListener = mOnScrollListener;
	}

}
