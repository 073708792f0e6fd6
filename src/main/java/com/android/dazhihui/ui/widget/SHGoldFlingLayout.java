/*
 * A vertical LinearLayout that scrolls a header (child 0) out of view above a CustomViewPager
 * (child 2), then hands further scrolling to the scroll view of the pager's current fragment.
 * dispatchTouchEvent locks each gesture to vertical or horizontal, drags the layout itself while
 * the header is still partly visible, and on release starts a Scroller fling. computeScroll
 * advances that fling frame by frame. When an upward fling fully hides the header, its remaining
 * speed passes to the inner view. Own scrolling is clamped to the range 0 to header height by the
 * overridden scrollBy/scrollTo, which also keep mCurY current for isStickied.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldTradeListView;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldTradeOrderFragment;

public class SHGoldFlingLayout extends LinearLayout {
    /**
     * Set from the release velocity: DOWN when the finger was moving down (positive yVelocity), UP
     * otherwise, including zero.
     */
    private static final int DIRECTION_DOWN = 2;
    private static final int DIRECTION_UP = 1;
    private CustomViewPager customViewPager;
    private boolean isClickHead;
    private int mCurY;
    private int mDirection;
    private boolean mDisallowIntercept;
    private float mDownX;
    private float mDownY;
    private int mHeadHeight;
    private View mHeadView;
    private int mLastScrollerY;
    private float mLastY;
    private int mMaximumVelocity;
    private Scroller mScroller;
    private int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    public ScrollListener onScrollListener;
    private boolean verticalScrollFlag = false;
    private Context mContext;

    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    public SHGoldFlingLayout(Context context) {
        this(context, null);
    }

    public SHGoldFlingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SHGoldFlingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        this.mScroller = new Scroller(this.mContext);
        ViewConfiguration configuration = ViewConfiguration.get(this.mContext);
        this.mTouchSlop = configuration.getScaledTouchSlop();
        this.mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    // The layout is made taller by the header height so the header can scroll out of view.
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Precondition: child 0 must be the header and child 2 a CustomViewPager, otherwise the
        // cast fails. The header is measured first so its height is known before the layout's own
        // height is computed, for example 1000 px available plus a 300 px header gives 1300 px.
        this.mHeadView = getChildAt(0);
        this.customViewPager = (CustomViewPager) getChildAt(2);
        measureChildWithMargins(this.mHeadView, widthMeasureSpec, 0, 0, 0);
        this.mHeadHeight = this.mHeadView.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + this.mHeadHeight, MeasureSpec.EXACTLY));
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float xDiff = Math.abs(x - this.mDownX);
        float yDiff = Math.abs(y - this.mDownY);
        obtainVelocityTracker(event);
        // xDiff/yDiff measure distance from the last ACTION_DOWN point and decide between a
        // vertical drag and a horizontal swipe.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mDisallowIntercept = false;
                verticalScrollFlag = false;
                this.mDownX = x;
                this.mDownY = y;
                this.mLastY = y;
                checkIsClickHead((int) y, this.mHeadHeight, getScrollY());
                // A new touch stops any fling still running, so a finger can catch the header
                // mid-motion.
                this.mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_UP:
                if (verticalScrollFlag) {
                    this.mVelocityTracker.computeCurrentVelocity(1000, (float) this.mMaximumVelocity);
                    float yVelocity = this.mVelocityTracker.getYVelocity();
                    this.mDirection = yVelocity > 0.0f ? DIRECTION_DOWN : DIRECTION_UP;
                    // The velocity is negated because scroll Y grows as the finger moves up. The Y
                    // bounds are effectively unlimited because scrollTo does the clamping.
                    this.mScroller.fling(0, getScrollY(), 0, -((int) yVelocity), 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    // computeScroll applies scroller deltas relative to this value.
                    this.mLastScrollerY = getScrollY();
                    invalidate();
                    // After a real drag that moved the layout (it started on the header or the
                    // header was still visible), children get CANCEL instead of UP so they do not
                    // treat it as a tap; the original action is restored afterwards.
                    if ((xDiff > ((float) this.mTouchSlop) || yDiff > ((float) this.mTouchSlop)) && (this.isClickHead || !isStickied())) {
                        int action = event.getAction();
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        boolean isDis = super.dispatchTouchEvent(event);
                        event.setAction(action);
                        return isDis;
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE: {
                if (this.mDisallowIntercept) {
                    break;
                }
                // Positive when the finger moves up, which scrolls the header away.
                float scrollY = this.mLastY - y;
                this.mLastY = y;
                float dis = scrollY;
                // A horizontal movement beyond the slop that exceeds the vertical one clears the
                // flag so the pager can swipe. A vertical one beyond the slop and larger than the
                // horizontal sets it.
                if (xDiff <= ((float) this.mTouchSlop) || xDiff <= yDiff) {
                    if (yDiff > ((float) this.mTouchSlop) && yDiff > xDiff) {
                        verticalScrollFlag = true;
                    }
                } else {
                    verticalScrollFlag = false;
                }
                // The layout moves itself only while the header is partly visible, while the inner
                // view is at its top (so pulling down reveals the header), or when the touch began
                // on the header.
                if (verticalScrollFlag && (!isStickied() || isScrollTop() || this.isClickHead)) {
                    // Adding 0.5 before the cast rounds positive distances, e.g. 2.6 becomes 3.
                    scrollBy(0, (int) (((double) dis) + 0.5d));
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        // Children always receive the event too, and true keeps the whole gesture coming to this
        // view.
        super.dispatchTouchEvent(event);
        return true;
    }

    private void obtainVelocityTracker(MotionEvent event) {
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (this.mVelocityTracker != null) {
            this.mVelocityTracker.recycle();
            this.mVelocityTracker = null;
        }
    }

    @SuppressLint({"NewApi"})
    private int getScrollerVelocity(int dis, int duration) {
        if (this.mScroller == null) {
            return 0;
        }
        // Newer APIs report the scroller's instantaneous speed. Older ones fall back to the
        // average of remaining distance over remaining time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (int) this.mScroller.getCurrVelocity();
        }
        return dis / duration;
    }

    private void checkIsClickHead(int downY, int headHeight, int scrollY) {
        // Converts the touch into content coordinates. With a 300 px header scrolled by 100, a
        // touch at y=150 gives 250, which is at most 300, so it counts as the header.
        this.isClickHead = downY + scrollY <= headHeight;
    }

    public BaseFragment getCurrentFragment() {
        Fragment fragment = null;
        // Only the two known adapter types are consulted. Any other adapter, a missing fragment or
        // a non-BaseFragment gives null.
        if (this.customViewPager.getAdapter() instanceof SHGoldContanierLayout.PageAdapter) {
            fragment = ((SHGoldContanierLayout.PageAdapter) this.customViewPager.getAdapter()).getCurrentFrament();
        } else if (this.customViewPager.getAdapter() instanceof GoldTradeOrderFragment.PageAdapter) {
            fragment = ((GoldTradeOrderFragment.PageAdapter) this.customViewPager.getAdapter()).getCurrentFrament();
        }
        if (fragment == null || !(fragment instanceof BaseFragment)) {
            return null;
        }
        return (BaseFragment) fragment;
    }

    public boolean isScrollTop() {
        if (getCurrentFragment() == null) {
            return false;
        }
        View view = getCurrentFragment().getScroolView();
        if (view == null) {
            return false;
        }
        // canScrollVertically(-1) being false means the list cannot scroll further up.
        // Unrecognised view types are treated as not at top.
        if (view instanceof TableLayoutGroup) {
            return ((TableLayoutGroup) view).isScrollTop();
        }
        if (view instanceof GoldTradeListView) {
            return !((GoldTradeListView) view).canScrollVertically(-1);
        }
        if (view instanceof ListView) {
            return !((ListView) view).canScrollVertically(-1);
        } else {
            return false;
        }
    }

    public void fling(int velocityY) {
        if (getCurrentFragment() != null) {
            View view = getCurrentFragment().getScroolView();
            if (view != null) {
                // Only TableLayoutGroup and GoldTradeListView accept the handed-over fling. Other
                // views ignore it.
                if (view instanceof TableLayoutGroup) {
                    ((TableLayoutGroup) view).fling(velocityY);
                } else if (view instanceof GoldTradeListView) {
                    ((GoldTradeListView) view).fling(velocityY);
                }
            }
        }
    }

    public void computeScroll() {
        if (this.mScroller.computeScrollOffset()) {
            int curY = this.mScroller.getCurrY();
            int dis;
            // Upward fling: the layout follows the scroller's absolute position until the header
            // is fully hidden. At that point the remaining speed goes to the inner view as a
            // negative velocity and this animation stops.
            if (this.mDirection == DIRECTION_UP) {
                if (isStickied()) {
                    fling(-Math.abs(getScrollerVelocity(this.mScroller.getFinalY() - curY, calcDuration(this.mScroller.getDuration(), this.mScroller.timePassed()))));
                    this.mScroller.abortAnimation();
                    return;
                }
                scrollTo(0, curY);
                invalidate();
            } else if (isScrollTop() || this.isClickHead) {
                dis = curY - this.mLastScrollerY;
                scrollTo(0, getScrollY() + dis);
                if (this.mCurY <= 0) {
                    this.mScroller.abortAnimation();
                    return;
                }
                invalidate();
            } else {
                // Nothing moves yet, but invalidating keeps computeScroll running, so the layout
                // can follow once the inner view reaches its top.
                invalidate();
            }
            this.mLastScrollerY = curY;
        }
    }

    public void scrollBy(int x, int y) {
        int scrolly = getScrollY();
        int toy = scrolly + y;
        // Clamps the target to [0, header height]. With a 300 px header, scrollY 280 and y=50, the
        // target 330 becomes 300 and only 20 is scrolled. super.scrollBy goes through scrollTo
        // below, so mCurY stays updated.
        if (toy >= this.mHeadHeight) {
            toy = this.mHeadHeight;
        } else if (toy <= 0) {
            toy = 0;
        }
        super.scrollBy(x, toy - scrolly);
    }

    public void scrollTo(int x, int y) {
        if (y >= this.mHeadHeight) {
            y = this.mHeadHeight;
        } else if (y <= 0) {
            y = 0;
        }
        // mCurY records the clamped position for isStickied, isReachTop and the end-of-fling
        // check.
        this.mCurY = y;
        super.scrollTo(x, y);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.onScrollListener != null) {
            this.onScrollListener.onScroll(getScrollY());
        }
    }

    public boolean isStickied() {
        // True when the header is fully scrolled out of view.
        return this.mCurY == this.mHeadHeight;
    }

    public boolean isReachTop() {
        // True only when the header is fully shown and the inner view is also at its top.
        return isScrollTop() && this.mCurY == 0;
    }

    public void setOnScrollListener(ScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private int calcDuration(int totalDuration, int timePassed) {
        // Time left in the scroller's fling, used as the divisor for the older-API velocity
        // estimate.
        return totalDuration - timePassed;
    }
}
