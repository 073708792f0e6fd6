/*
 * Implements a pull-to-refresh and pull-to-load container. A subclass-supplied header sits above
 * the top edge and an inflated footer below the bottom edge, and the whole view is scrolled,
 * directly or through a Scroller, to reveal them. Views added to it are redirected into an inner
 * content layout, whose first child is classified as an AdapterView, ScrollView, ScrollableContent
 * or plain view. onInterceptTouchEvent asks isRefreshViewScroll whether a vertical drag should be
 * taken over, which also fixes mPullState; onTouchEvent then moves the header or footer through
 * their states and, on release, starts a refresh or load through the listeners. Owners must report
 * completion so the view scrolls back and the states and page count reset, while a
 * ScrollableContent child has its offset dragged and flung instead.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

import java.util.Date;

public abstract class BaseRefreshView2 extends RelativeLayout {

    /**
     * Called from onHeaderRefreshComplete with the success flag and a status, which is 3 when the
     * one-argument overload is used.
     */
    protected abstract void onHeaderDataLoadComplete(boolean isSuccess, int status);

    /**
     * Called on each header pull move while not refreshing, with the 0.8-scaled move and a
     * progress of 0 to 100. The code argument is 2 on the move that first reaches 100, 1 on the
     * move that first drops below 100, and 0 otherwise.
     */
    protected abstract void onHeaderPrepareToRefresh(int moveY, int scale, int direction);

    /**
     * Called first from headerRefreshing, before the header is scrolled into view and the listener
     * runs.
     */
    protected abstract void onHeaderRefreshing();

    /**
     * Called once from init, which runs inside the constructor, so a subclass's own field
     * initializers have not run yet when it is invoked; the result becomes mHeaderView and child
     * 0.
     */
    protected abstract android.view.View getHeaderView(LayoutInflater inflater);

    /**
     * Values stored in mPullState, chosen by isRefreshViewScroll and the touch handler.
     */
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;
    private int mPullState; // 0: 正在上拉，1：正在下拉
    /**
     * Created on the first fast release over a ScrollableContent and added to contentBody; every
     * later touch event stops its fling.
     */
    private FlingView mFlingView;

    /**
     * 正在刷新
     */
    private static final int REFRESHING = 4;
    /**
     * 松开刷新
     */
    private static final int RELEASE_TO_REFRESH = 3;

    /**
     * 下拉刷新
     */
    private static final int PULL_TO_REFRESH = 2;

    /**
     * Value of mPullState when a drag moves neither header nor footer; it is set after a finished
     * refresh, after a cancelled pull, and during ScrollableContent offset drags.
     */
    private static final int PULL_NONE_STATE = 5;

    /**
     * Page bookkeeping for load-more. totalPage stays -1 until setTotalPage, while nowPage starts
     * at 1, grows in onFooterLoadComplete and returns to 1 in headerRefreshComplete; reaching
     * totalPage sets isLastPage.
     */
    private int totalPage = -1;
    private int nowPage = 1;

    /**
     * With both false, isRefreshViewScroll refuses every drag.
     */
    private boolean isEnableRefreshing = true;
    private boolean isEnableLoad = true;
    /**
     * Armed flags: true while the header or footer pull is at full progress, and consumed on
     * release to start the refresh or load.
     */
    private boolean isReleaseRefresh = false;
    private boolean isReleaseLoad = false;
    /**
     * Blocks footer pulls; set when nowPage reaches totalPage or through setLastPage, and cleared
     * by onHeaderRefreshComplete.
     */
    private boolean isLastPage = false;

    private OnFooterLoadListener mOnFooterLoadListener;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private VelocityTracker mVelocityTracker = null;

    /**
     * Footer arrow rotations of 250 ms that keep their end angle: mFlipAnimation turns from 0 to
     * -180 and the reverse turns back.
     */
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    private Date lastUpdateDate;

    private LayoutInflater mInflater;

    /**
     * 头部视图
     */
    protected View mHeaderView;

    /**
     * Child 2 of this view, after header and footer; every externally added view ends up inside
     * it.
     */
    private RelativeLayout contentBody;
    /**
     * initContentAdapterView sets the one that matches contentBody's first child, and
     * isRefreshViewScroll checks them in this order.
     */
    private ScrollView mScrollView;
    private android.widget.AdapterView<?> mAdapterView;
    private View mCommonView;

    /**
     * Scaled platform values: the drag distance before interception, plus the velocity cap and
     * fling threshold in pixels per second used on release.
     */
    private int mTouchSlop;
    private int mMaximumVelocity;
    private int mMinimumVelocity;

    /**
     * Animates this view's own scroll position when the header or footer is shown or hidden; it is
     * advanced in computeScroll.
     */
    private Scroller mScroller;

    private View mFooterView;
    private TextView mFooterTextView;
    private ProgressBar mFooterProgressBar;
    private ImageView mFooterImageView;

    /**
     * Header pull threshold in pixels, recomputed as 1.1 times the header height on every scroll;
     * a scrollY of -pullDistance is full progress.
     */
    public int pullDistance;

    /**
     * Take PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING, and both are 0 before the first
     * pull.
     */
    private int mHeaderState;
    private int mFooterState;

    /**
     * Raw screen coordinates of the previous event; onTouchEvent updates the Y value after each
     * move, so moveY is a per-event delta.
     */
    private int mLastMotionX, mLastMotionY;

    private OnScrollListener mOnScrollListener = null;

    /**
     * Header, footer and content container are built here, before any XML children arrive through
     * addView.
     */
    public BaseRefreshView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseRefreshView2(Context context) {
        this(context, null);
    }

    /**
     * The footer is inflated without being attached and then added as child 1; its arrow, text and
     * progress views are kept for state changes.
     */
    private void addFooterView() {
        mFooterView = mInflater.inflate(R.layout.refresh_footer, this, false);
        mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.addView(mFooterView, -1, params);
    }

    /**
     * Added before the footer, so the header is child 0.
     */
    private void addHeaderView() {
        mHeaderView = getHeaderView(mInflater);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.addView(mHeaderView, -1, params);
    }

    /**
     * Moves the view up for a footer pull and updates the footer label and arrow. Progress uses
     * 1.1 times the header height, not the footer's: a 100 px header gives 110, so scrollY 55 is
     * 50 and scrollY 110 or more is 100, which arms the load.
     */
    private void footerPrepareToRefresh(int moveY) {
        // The compound assignment truncates toward zero: 7 becomes 5 and -7 becomes -5.
        moveY *= 0.8f;
        int newScrollY = getScrollY() - moveY;
        if (newScrollY < 0) {
            newScrollY = 0;
        }
        scrollContent(newScrollY - getScrollY());
        // While loading, the view still scrolls but the label and arrow stay as they are.
        if (mFooterState == REFRESHING) {
            return;
        }
        int headerHeight = mHeaderView.getHeight();
        // Before the header is laid out its height is 0, so progress cannot be computed.
        if (headerHeight <= 0)
            return;
        int footerDistance = (int) Math.round(headerHeight * 1.1d);
        int scale = getScrollY() * 100;
        scale /= footerDistance;
        scale = Math.abs(scale);
        scale = Math.max(0, scale);
        scale = Math.min(100, scale);
        isReleaseLoad = scale == 100;
        // Labels and animations change only when the threshold is crossed, not on every move.
        if (scale == 100 && mFooterState != RELEASE_TO_REFRESH) {
            mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
            mFooterImageView.clearAnimation();
            mFooterImageView.startAnimation(mReverseFlipAnimation);

            mFooterState = RELEASE_TO_REFRESH;
        } else if (scale < 100 && mFooterState != PULL_TO_REFRESH) {
            mFooterImageView.clearAnimation();
            mFooterImageView.startAnimation(mFlipAnimation);

            mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
            mFooterState = PULL_TO_REFRESH;
        }
    }

    /**
     * Starts a load: shows the spinner, scrolls the footer into view and requests page nowPage +
     * 1. nowPage itself grows only in onFooterLoadComplete.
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

    /**
     * Moves the view down for a header pull, clamped so scrollY never rises above 0, then reports
     * progress. scrollContent runs first because it refreshes the pullDistance used below. With a
     * 100 px header, pullDistance is 110: scrollY -55 gives -5500/110 = -50, made 50, while -121
     * gives 110, capped at 100.
     */
    protected void headerPrepareToRefresh(int moveY) {
        moveY *= 0.8f;
        int newScrollY = getScrollY() - moveY;
        if (newScrollY > 0) {
            newScrollY = 0;
        }
        scrollContent(newScrollY - getScrollY());
        int scale = getScrollY() * 100, scrollYHeight = pullDistance;
        scale /= scrollYHeight;
        scale = Math.abs(scale);
        scale = scale < 0 ? 0 : scale;
        scale = scale > 100 ? 100 : scale;
        // During a refresh the header still follows the finger, but its state and the hook are
        // left alone.
        if (mHeaderState == REFRESHING) {
            return;
        }
        isReleaseRefresh = scale == 100;
        if (scale == 100 && mHeaderState != RELEASE_TO_REFRESH) {
            onHeaderPrepareToRefresh(moveY, scale, PULL_TO_REFRESH);
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (scale < 100 && mHeaderState != PULL_TO_REFRESH) {
            onHeaderPrepareToRefresh(moveY, scale, PULL_DOWN_STATE);
            mHeaderState = PULL_TO_REFRESH;
        } else {
            onHeaderPrepareToRefresh(moveY, scale, PULL_UP_STATE);
        }
    }

    /**
     * Order: mark refreshing, let the subclass update the header, scroll it fully into view, then
     * notify the listener.
     */
    protected void headerRefreshing() {
        mHeaderState = REFRESHING;
        onHeaderRefreshing();
        onHeaderRefesh();
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * Child order matters: header is 0, footer 1 and contentBody 2, and initContentAdapterView
     * relies on this.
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
        contentBody = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses super.addView, as for the header and footer, because this class's addView sends
        // views into contentBody.
        super.addView(contentBody, -1, params);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mScroller = new Scroller(getContext());
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Classifies contentBody's first child to pick the scroll check that isRefreshViewScroll uses.
     * An AdapterView or ScrollView also loses its overscroll glow and fading edges, and the method
     * returns early when contentBody is empty.
     */
    protected void initContentAdapterView() {
        View view = ((ViewGroup) getChildAt(2)).getChildAt(0);
        if (view == null)
            return;
        if (view instanceof android.widget.AdapterView) {
            mAdapterView = (android.widget.AdapterView<?>) view;
            // 取消掉AdapterView里面的拉动效果
            mAdapterView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mAdapterView.setHorizontalFadingEdgeEnabled(false);
            mAdapterView.setVerticalFadingEdgeEnabled(false);
        } else if (view instanceof ScrollView) {
            mScrollView = (ScrollView) view;
            // 取消掉ScrollView里面的拉动效果
            mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mScrollView.setHorizontalFadingEdgeEnabled(false);
            mScrollView.setVerticalFadingEdgeEnabled(false);
        } else {
            mCommonView = view;
        }

        lastUpdateDate = new Date();
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        contentBody.addView(child, -1, params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            mHeaderView.layout(0, -mHeaderView.getMeasuredHeight(), mHeaderView.getMeasuredWidth(), 0);
            mFooterView.layout(0, getMeasuredHeight(), mFooterView.getMeasuredWidth(), getMeasuredHeight() + mFooterView.getMeasuredHeight());
            contentBody.layout(0, 0, contentBody.getMeasuredWidth(), contentBody.getMeasuredHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a vertical drag of moveY (positive is down) belongs to this view rather than
     * its content, and records the direction in mPullState. A drag down is taken when the content
     * is at its top and a drag up when it is at its bottom; reaching the ScrollableContent branch
     * always returns true.
     */
    private boolean isRefreshViewScroll(int moveY) {
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
            // While refreshing or loading, only a ScrollableContent child keeps receiving drags
            // here.
            if (!(mCommonView != null && mCommonView instanceof ScrollableContent)) return false;
        }
        if (!isEnableLoad && !isEnableRefreshing) {
            return false;
        }
        if (mAdapterView != null) {
            if (moveY > 0) {
                android.view.View child = mAdapterView.getChildAt(0);
                if (child == null) {
                    return false;
                }
                if (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }

                int top = child.getTop();
                int padding = mAdapterView.getPaddingTop();
                // 首项顶部与内边距相差不超过8像素也视为到顶
                if (mAdapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {

                    mPullState = PULL_DOWN_STATE;
                    return true;
                }

            } else if (moveY < 0) {
                // The list is at its bottom when the last item is visible and its bottom lies
                // within the list's height.
                android.view.View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
                if (lastChild == null) {
                    return false;
                }
                if ((lastChild.getBottom() <= mAdapterView.getHeight()) && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        }

        if (mScrollView != null) {
            // 子scroll view
            android.view.View child = mScrollView.getChildAt(0);
            if (moveY > 0 && mScrollView.getScrollY() == 0) {
                mPullState = PULL_DOWN_STATE;
                return true;
            } else if (moveY < 0 && child.getMeasuredHeight() <= getHeight() + mScrollView.getScrollY()) {
                mPullState = PULL_UP_STATE;
                return true;
            }
        }
        if (mCommonView != null) {

            // Each branch returns true and only mPullState differs. A drag up while the header is
            // still shown stays a header pull so it can be pushed back. A drag down at the top
            // moves the offset until it is 0 and is a header pull after that; anything else is an
            // offset drag.
            if (mCommonView instanceof ScrollableContent) {
                ScrollableContent view = (ScrollableContent) mCommonView;

                if (getScrollY() < 0 && moveY < 0) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
                if (view.isAtTop() && moveY > 0 && view.getOffset() < 0) {
                    mPullState = PULL_NONE_STATE;
                    return true;
                }
                if (moveY > 0 && view.isAtTop()) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
                if (view.isAtTop() && moveY < 0 && view.getOffset() > -view.getMaxOffset()) {
                    mPullState = PULL_NONE_STATE;
                    return true;
                }
                mPullState = PULL_NONE_STATE;
                return true;
            }

            // Plain views only support pulling down, and only when they are neither scrolled nor
            // shifted above the container.
            if (moveY > 0 && mCommonView.getScrollY() == 0 && mCommonView.getTop() >= 0) {
                mPullState = PULL_DOWN_STATE;
                return true;
            }
        }

        return false;
    }

    public boolean isPullDownState() {
        return mPullState == PULL_DOWN_STATE;
    }

    public boolean isRefreshing() {
        return mHeaderState == REFRESHING;
    }

    /**
     * Measures a child with an unspecified width and with either its fixed layout height exactly
     * or an unspecified height. It falls back to match-parent width and wrap-content height params
     * when the child has none.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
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
    protected void onFinishInflate() {
        super.onFinishInflate();
        initContentAdapterView();
    }

    /**
     * Owner's call when a load finishes: scrolls the footer away, restores the arrow, counts the
     * page and blocks further loads once nowPage reaches totalPage. For example, with totalPage 3,
     * nowPage 2 becomes 3 and isLastPage is set.
     */
    public void onFooterLoadComplete() {
        scrollComplete();
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
        mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
        mFooterProgressBar.setVisibility(View.GONE);
        nowPage = nowPage + 1;
        if (nowPage == totalPage) {
            isLastPage = true;
        }
        mFooterState = PULL_TO_REFRESH;
    }

    /**
     * Relative scroll used during drags; pullDistance is refreshed after each move.
     */
    public void scrollContent(int y) {
        scrollBy(0, y);
        onScrollDistance(getScrollY());
        invalidate();
    }

    @Override
    public void computeScroll() {
        if(mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            onScrollDistance(getScrollY());
            invalidate();
        }
    }

    /**
     * The argument is not used: pullDistance depends only on header height, so 100 px gives 110.
     */
    public void onScrollDistance(int y) {
        pullDistance = (int) Math.round((mHeaderView.getHeight() * 1.1d));
    }

    public void onHeaderRefesh() {
        headerScrollShow();
    }

    public void onHeaderReleaseToHidden() {
        scrollComplete();
    }

    /**
     * Animates scrollY to the target after cancelling any running animation, at 2 ms per pixel, so
     * going from -100 to 0 takes 200 ms.
     */
    public void animationScroll(int tempScrollY) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        int scroller = tempScrollY - getScrollY();
        mScroller.startScroll(getScrollX(), getScrollY(), 0, tempScrollY - getScrollY(), Math.abs(scroller) * 2);
        invalidate();
    }

    public void scrollComplete() {
        animationScroll(0);
    }

    /**
     * Scrolls to exactly one header height above, which keeps the header fully visible during a
     * refresh.
     */
    public void headerScrollShow() {
        animationScroll(-mHeaderView.getHeight());
    }

    /**
     * Scrolls to one footer height below, which shows the footer while loading.
     */
    public void footerScrollShow() {
        animationScroll(mFooterView.getHeight());
    }

    /**
     * Owner's completion call for a refresh: allows loading again, ends the pull and passes the
     * result to the subclass hook.
     */
    public void onHeaderRefreshComplete(boolean isSuccess, int status) {
        isLastPage = false;
        mPullState = PULL_NONE_STATE;
        onHeaderDataLoadComplete(isSuccess, status);
    }

    public void onHeaderRefreshComplete(boolean isSuccess) {
        onHeaderRefreshComplete(isSuccess, 3);
    }

    /**
     * Resets after a refresh: runs the subclass hook, scrolls back to 0, records the time on
     * success, restarts paging at page 1 and makes the header pullable again.
     */
    protected void headerRefreshComplete(boolean isSuccess) {
        onHeaderComplete();
        scrollComplete();
        if (isSuccess) {
            lastUpdateDate = new Date();
        }
        nowPage = 1;
        mHeaderState = PULL_TO_REFRESH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mLastMotionX = x;
                return false;
            case MotionEvent.ACTION_MOVE:
                int moveY = y - mLastMotionY;
                int moveX = x - mLastMotionX;
                if (Math.abs(moveY) > mTouchSlop && Math.abs(moveY) > Math.abs(moveX) && isRefreshViewScroll(moveY)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch stops a running fling.
        if (mFlingView != null) mFlingView.clear();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        int y = (int) event.getRawY();
        event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = y - mLastMotionY;
                // For a ScrollableContent, the header pull ends once the view is pushed back to 0
                // or to a header height, handing later moves to offset dragging.
                if (isEnableRefreshing && mPullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(moveY);
                    if (mCommonView != null && mCommonView instanceof ScrollableContent) {
                        if (moveY < 0 && getScrollY() == mHeaderView.getHeight()) {
                            mPullState = PULL_NONE_STATE;
                        }
                        if (moveY < 0 && getScrollY() == 0) {
                            mPullState = PULL_NONE_STATE;
                        }
                    }
                } else if (isEnableLoad && !isLastPage && mPullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(moveY);
                } else if (mCommonView != null && mCommonView instanceof ScrollableContent) {
                    ScrollableContent view = (ScrollableContent) mCommonView;
                    // The offset moves when partly collapsed, or when fully collapsed and dragged
                    // down at the top; otherwise the content scrolls. Example with max 200: offset
                    // -150 and move 80 give -70 and setOffset(80), while offset -50 and move 80
                    // give 30, clamped to 0, and setOffset(50).
                    if ((moveY > 0 && view.isAtTop() && view.getOffset() == -view.getMaxOffset()) || view.getOffset() != -view.getMaxOffset()) {
                        // 偏移量限制在 [-最大偏移, 0] 之内
                        int newOffset = view.getOffset() + moveY;
                        newOffset = newOffset > 0 ? 0 : newOffset;
                        newOffset = newOffset < -view.getMaxOffset() ? -view.getMaxOffset() : newOffset;
                        // setOffset receives the change, not the new value.
                        view.setOffset(newOffset - view.getOffset());

                    } else {
                        // While the content animates, consumeOffset gets the move first, and the
                        // content scrolls only when it returns 0.
                        if (view.isAnimating()) {
                            if (view.consumeOffset(moveY, false) == 0) {
                                view.scrollOffsetBy(-moveY);
                            }
                        } else {
                            view.scrollOffsetBy(-moveY);
                        }
                    }

                    // The next move becomes a header pull only when dragging down at the top with
                    // the offset back at 0.
                    if (moveY > 0 && view.isAtTop() && view.getOffset() == 0) {
                        mPullState = PULL_DOWN_STATE;
                    } else {
                        mPullState = PULL_NONE_STATE;
                    }
                }
                // Stored after handling, so moveY is the change since the last event rather than
                // since the touch began.
                mLastMotionY = y;
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second, capped at the platform maximum; positive is
                // downward.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity();
                if (isEnableRefreshing && mPullState == PULL_DOWN_STATE) {
                    if (isReleaseRefresh) {
                        // The armed flag is cleared only after refreshing starts. If it were not
                        // armed, the header is scrolled back out and the pull ends, unless a
                        // refresh is already running, which keeps the header shown.
                        headerRefreshing();
                        isReleaseRefresh = false;
                    } else if (mHeaderState == REFRESHING) {
                        headerScrollShow();
                    } else {
                        onHeaderReleaseToHidden();
                        mPullState = PULL_NONE_STATE;
                    }
                } else if (isEnableLoad && !isLastPage && mPullState == PULL_UP_STATE) {
                    if (isReleaseLoad) {
                        footerRefreshing();
                        isReleaseLoad = false;
                    } else {
                        scrollComplete();
                        mPullState = PULL_NONE_STATE;
                    }
                } else if (isLastPage && isEnableLoad && mPullState == PULL_UP_STATE) {
                    Toast.makeText(getContext(), "没有数据可加载了", Toast.LENGTH_SHORT).show();
                } else if (mCommonView != null && mCommonView instanceof ScrollableContent) {
                    ScrollableContent view = (ScrollableContent) mCommonView;
                    // Fast releases are handed to FlingView, which keeps moving the offset or the
                    // content after the finger lifts.
                    if ((Math.abs(initialVelocity) > mMinimumVelocity)) {
                        if (mFlingView == null) {
                            mFlingView = new FlingView(getContext(), view);
                            contentBody.addView(mFlingView);
                        }
                        mFlingView.fling(initialVelocity);
                    }
                    // Animating content gets one more consumeOffset call with a zero move and the
                    // single flag set.
                    if (view.isAnimating()) {
                        view.consumeOffset(0, true);
                    }
                }
                // The tracker is recycled at the end of each gesture and obtained again on the
                // next event.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Lets an outside scroller drive the footer: y is the move passed to footerPrepareToRefresh,
     * and isDone marks release, which starts the load if armed or otherwise scrolls back. Returns
     * the resulting scrollY, or 0 when loading is disabled or on the last page.
     */
    public int upToLoad(int y, boolean isDone) {

        if (!isDone && isLastPage && y < 0) {
            // Cancels the previous toast so repeated moves do not queue many of them.
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getContext(), "没有数据可加载了", Toast.LENGTH_SHORT);
            mToast.show();
        }
        if (!isEnableLoad || isLastPage) {
            return 0;
        }
        if (isDone) {
            if (isReleaseLoad) {
                footerRefreshing();
                isReleaseLoad = false;
            } else {
                scrollComplete();
            }
        } else {
            footerPrepareToRefresh(y);
        }
        return getScrollY();
    }

    /**
     * 设置是否允许刷新和加载
     */
    public void setEnableRefreshingOrLoad(boolean isRefresh, boolean isLoad) {
        isEnableLoad = isLoad;
        isEnableRefreshing = isRefresh;
    }

    /**
     * 设置是否显示footView
     */
    public void setShowLoadMore(boolean isShow) {
        // INVISIBLE keeps the footer's layout height, so footerScrollShow still scrolls by the
        // same distance.
        if (isShow) {
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置是否是最后一页
     *
     * @param isLastPage 是否是最后一页
     */
    public void setLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    /**
     * 设置底部的加载更多的监听器
     */
    public void setOnFooterLoadListener(OnFooterLoadListener mOnFooterLoadListener) {
        this.mOnFooterLoadListener = mOnFooterLoadListener;
    }

    /**
     * 设置头部刷新的监听器
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener mOnHeaderRefreshListener) {
        this.mOnHeaderRefreshListener = mOnHeaderRefreshListener;
    }

    /**
     * 设置页数
     *
     * @param totalPage 页数
     */
    public void setTotalPage(int totalPage) {
        // Checks at once: with nowPage 1, a total of 1 marks the last page immediately.
        this.totalPage = totalPage;
        if (nowPage == totalPage) {
            isLastPage = true;
        }
    }

    /**
     * 改变风格
     */
    public void changeLookFace(ColorScheme colorSchemeN) {

    }

    /**
     * 添加滑动监听
     */
    public void setmOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * 根据风格改变字体颜色
     */
    protected void changeTextColor(ColorScheme mColorScheme) {
        // The white scheme gets dark footer text, and any other scheme a light blue-grey.
        if (mColorScheme == ColorScheme.WHITE) {
            mFooterTextView.setTextColor(0xff222222);
        } else {
            mFooterTextView.setTextColor(0xffb2bfd6);
        }
    }

    /**
     * Kept so that upToLoad can cancel its previous toast.
     */
    Toast mToast;

    /**
     * 监听滚动事件的接口
     */
    public interface OnScrollListener {
        void onScrollChanged();
    }

    /**
     * 加载更多的事件
     */
    public interface OnFooterLoadListener {
        /**
         * 加载更多
         *
         * @param volBaseRefreshView2 加载更多所依附的视图
         * @param nowPage             现在的页数(加载更多后)
         * @param totalPage           总页数
         */
        void onFooterLoad(BaseRefreshView2 volBaseRefreshView2, int nowPage, int totalPage);
    }

    /**
     * 头部的刷新接口
     */
    public interface OnHeaderRefreshListener {
        /**
         * 刷新数据 加载数据
         *
         * @param volBaseRefreshView2 刷新所依附的视图
         */
        void onHeaderRefresh(BaseRefreshView2 volBaseRefreshView2);
    }

    /**
     * Invisible helper view whose Scroller turns a release velocity into per-frame moves applied
     * to a ScrollableContent, using the same offset-then-scroll rule as a touch move.
     */
    public static class FlingView extends View {
        private Scroller mScroller;
        private ScrollableContent onScrollPeakListener;
        private int lastY;

        public FlingView(Context context, final ScrollableContent onScrollPeakListener) {
            super(context);
            this.onScrollPeakListener = onScrollPeakListener;
            init();
        }

        private void init() {
            mScroller = new Scroller(getContext());
        }

        public void clear() {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            invalidate();
        }

        /**
         * Restarts from y 0 with no vertical bounds, so the per-frame deltas come only from the
         * velocity.
         */
        public void fling(int initialVelocity) {

            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            scrollTo(0, 0);
            invalidate();
            lastY = 0;
            mScroller.fling(0, 0, 0, initialVelocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            invalidate();
        }

        @Override
        public void computeScroll() {
            if (mScroller.computeScrollOffset()) {
                // Delta since the previous frame; lastY is updated after the delta is applied.
                int y = mScroller.getCurrY() - lastY;
                if (((y > 0 && onScrollPeakListener.isAtTop() && onScrollPeakListener.getOffset() == -onScrollPeakListener.getMaxOffset()) || onScrollPeakListener.getOffset() != -onScrollPeakListener.getMaxOffset())) {
                    // 偏移量限制在 [-最大偏移, 0] 之内
                    int newOffset = onScrollPeakListener.getOffset() + y;
                    newOffset = newOffset > 0 ? 0 : newOffset;
                    newOffset = newOffset < -onScrollPeakListener.getMaxOffset() ? -onScrollPeakListener.getMaxOffset() : newOffset;
                    onScrollPeakListener.setOffset(newOffset - onScrollPeakListener.getOffset());

                } else {
                    // As in the touch path, the content is scrolled by the negated move.
                    onScrollPeakListener.scrollOffsetBy(-y);
                }
                lastY = mScroller.getCurrY();
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                invalidate();
            }
        }
    }

    /**
     * Contract for content with a collapsible offset: getOffset lies in [-getMaxOffset(), 0],
     * setOffset and scrollOffsetBy take deltas, and consumeOffset returning 0 means the move was
     * not used.
     */
    public interface ScrollableContent {
        public int consumeOffset(int offset, boolean single);

        public void setOffset(int offset);

        boolean isAnimating();

        boolean isAtTop();

        void scrollOffsetBy(int offset);

        int getMaxOffset();

        int getOffset();
    }

    /**
     * Called first from headerRefreshComplete, before the view scrolls back.
     */
    protected abstract void onHeaderComplete();
}
