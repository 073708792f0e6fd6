/*
 * Couples a header child and a content container so that a vertical drag or fling first scrolls
 * the whole view, collapsing the header. Once the header is fully hidden (stickied), any remaining
 * upward fling speed is handed to an attached ListView. onMeasure makes this view its given height
 * plus the header height, so scrolling by mHeadHeight leaves the container filling the view.
 * dispatchTouchEvent tracks drags, scrollBy and scrollTo clamp the offset to 0..mHeadHeight, and
 * computeScroll runs flings through a Scroller. setContanierScroll must supply the ListView;
 * without it, isScrollTop is always false and fling does nothing.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

public class HSWrapListView extends LinearLayout {

    private static final int DIRECTION_UP = 1;
    private static final int DIRECTION_DOWN = 2;
    private int mTouchSlop;
    private int mHeadHeight;
    /**
     * Set from the fling's velocity sign and read by computeScroll to choose upward or downward
     * handling.
     */
    private int mDirection;
    private float mDownX;
    private float mLastY;
    private float mDownY;

    /**
     * True when the current gesture began on the part of the header that is still visible.
     */
    private boolean isClickHead;

    private View mHeadView;
    private LinearLayout mContanier;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMaximumVelocity;

    /**
     * Last clamped offset recorded by scrollTo. isStickied and isReachTop compare it with 0 and
     * mHeadHeight.
     */
    private int mCurY;
    /**
     * The Scroller's y from the previous frame, used to compute the per-frame delta while
     * scrolling down.
     */
    private int mLastScrollerY;

    private boolean mDisallowIntercept;
    private boolean verticalScrollFlag = false;

    private Context mContext;

    private ListView wrapListView;

    public HSWrapListView(Context context) {
        this(context, null);
    }

    public HSWrapListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSWrapListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        init();
    }

    private void init() {
        mScroller = new Scroller(mContext);
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Child 0 must be the header and child 1 a LinearLayout. For example, a 1000px slot with a
     * 300px header measures as exactly 1300px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mHeadView = getChildAt(0);
        mContanier = (LinearLayout) getChildAt(1);

        measureChildWithMargins(mHeadView, widthMeasureSpec, 0, 0, 0);
        mHeadHeight = mHeadView.getMeasuredHeight();

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec
                .getSize(heightMeasureSpec) + mHeadHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The slop values are distances from the ACTION_DOWN point, so they grow over the whole
        // gesture.
        float mx = ev.getX(), my = ev.getY();
        float slopX = Math.abs(mx - mDownX);
        float slopY = Math.abs(my - mDownY);

        obtainVelocityTracker(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDisallowIntercept = false;
                verticalScrollFlag = false;

                mDownX = mx;
                mDownY = my;
                mLastY = my;

                // The hit test uses content coordinates, touch y plus current scroll: at scroll
                // 100 with a 300px header, a touch at y 250 gives 350 and misses.
                checkIsClickHead((int) my, mHeadHeight, getScrollY());

                // A new touch stops any running fling.
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDisallowIntercept) {
                    break;
                }

                float deltaY = mLastY - my;
                mLastY = my;

                // The gesture is treated as vertical only after it passes the slop with y
                // dominant. A dominant horizontal move clears the flag again.
                if (slopX > mTouchSlop && slopX > slopY) {
                    verticalScrollFlag = false;
                } else if (slopY > mTouchSlop && slopY > slopX) {
                    verticalScrollFlag = true;
                }

                // The wrapper scrolls while the header is not fully hidden, while the list is at
                // its top, or when the touch began on the header; otherwise the offset stays put
                // and the move only reaches the children. Adding 0.5 before the int cast rounds
                // positive deltas.
                if (verticalScrollFlag && (!isStickied() || isScrollTop() || isClickHead)) {
                    scrollBy(0, (int) (deltaY + 0.5));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
                if (verticalScrollFlag) {

                    // Velocity is in pixels per second, capped at the system maximum. A positive y
                    // velocity means the finger moved down, so the fling is negated to turn finger
                    // motion into scroll offset.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float mYVelocity = mVelocityTracker.getYVelocity();
                    mDirection = mYVelocity > 0 ? DIRECTION_DOWN : DIRECTION_UP;
                    mScroller.fling(0, getScrollY(), 0, -(int) (mYVelocity), 0, 0,
                            -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    mLastScrollerY = getScrollY();
                    invalidate();

                    // When the wrapper handled a drag beyond the slop, children receive
                    // ACTION_CANCEL instead of UP so nothing under the finger registers a click.
                    // The original action is restored afterwards.
                    if ((slopX > mTouchSlop || slopY > mTouchSlop) && (isClickHead || (!isStickied()))) {

                        int action = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
                        ev.setAction(action);
                        return dispatchTouchEvent;
                    }
                }

                recycleVelocityTracker();
                break;
        }

        // Every event also reaches the children, and the event always counts as consumed.
        super.dispatchTouchEvent(ev);

        return true;
    }

    private void obtainVelocityTracker(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Uses the Scroller's current velocity on API 14 and above; otherwise it divides the remaining
     * distance by the remaining time.
     */
    @SuppressLint("NewApi")
    private int getScrollerVelocity(int detalY, int duration) {
        if (mScroller == null) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (int) mScroller.getCurrVelocity();
        } else {
            return detalY / duration;
        }
    }

    private void checkIsClickHead(int touchY, int mHeadHeight, int scrollY) {
        isClickHead = touchY + scrollY <= mHeadHeight;
    }

    public void setContanierScroll(ListView view) {
        this.wrapListView = view;
    }


    /**
     * True when the list has no child views, or when item 0 is first and its top sits exactly at
     * the list's top edge.
     */
    public boolean isScrollTop() {
        if (wrapListView != null) {
            int firstVisibleItem = wrapListView.getFirstVisiblePosition();
            View firstItem = wrapListView.getChildAt(0);
            if (firstItem == null
                    || (firstVisibleItem == 0 && firstItem.getTop() == 0)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * On Lollipop and above, the list flings only when its first visible position is 0 or less.
     * Older versions scroll by the velocity value treated as a distance.
     */
    public void fling(int velocityY) {
        if (wrapListView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (wrapListView.getFirstVisiblePosition() <= 0) {
                    wrapListView.fling(velocityY);
                }
            } else {
                wrapListView.smoothScrollBy(velocityY, 0);
                wrapListView.invalidate();
            }
        }
    }


    /**
     * Upward flings move the view to the Scroller position until stickied, then pass the remaining
     * speed to the list and stop. Downward flings apply the per-frame delta only while the list is
     * at its top or the gesture began on the header, and stop once the offset reaches 0.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            final int currY = mScroller.getCurrY();

            if (mDirection == DIRECTION_UP) {
                if (isStickied()) {
                    // The remaining time is duration minus elapsed time: 800 and 300 leave 500.
                    int velocity = getScrollerVelocity(mScroller.getFinalY() - currY,
                            calcDuration(mScroller.getDuration(), mScroller.timePassed()));
                    fling(Math.abs(velocity));
                    mScroller.abortAnimation();
                    return;
                } else {
                    scrollTo(0, currY);
                    invalidate();
                }

            } else {
                if (isScrollTop() || isClickHead) {
                    final int delatY = currY - mLastScrollerY;
                    scrollTo(0, getScrollY() + delatY);

                    if (mCurY <= 0) {
                        mScroller.abortAnimation();
                        return;
                    }
                }

                invalidate();
            }

            mLastScrollerY = currY;
        }
    }

    /**
     * Clamps so the offset stays within 0..mHeadHeight. With a 300px header at offset 250, y 80
     * would reach 330, so it is cut to 50. View.scrollBy then calls scrollTo, which records mCurY.
     */
    @Override
    public void scrollBy(int x, int y) {
        int curScrollY = getScrollY();
        int toScrollY = curScrollY + y;

        if (toScrollY >= mHeadHeight) {
            y = mHeadHeight - curScrollY;
        } else if (toScrollY <= 0) {
            y = 0 - curScrollY;
        }

        super.scrollBy(x, y);
    }

    /**
     * Clamps the target to 0..mHeadHeight and records it in mCurY, so isStickied is exact once the
     * offset reaches mHeadHeight.
     */
    @Override
    public void scrollTo(int x, int y) {

        if (y >= mHeadHeight) {
            y = mHeadHeight;
        } else if (y <= 0) {
            y = 0;
        }

        mCurY = y;
        super.scrollTo(x, y);
    }

    public boolean isStickied() {
        return mCurY == mHeadHeight;
    }

    /**
     * 是否是已经到达顶部
     */
    public boolean isReachTop() {
        return isScrollTop() && mCurY == 0;
    }



    /**
     * Starts an upward fling in code. The velocity is in scroll-offset units, so a positive value
     * moves toward the stickied state.
     */
    public void slideToStick(int velocity) {
        mDirection = DIRECTION_UP;
        mScroller.fling(0, getScrollY(), 0, velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
        mLastScrollerY = getScrollY();
        invalidate();
    }

    private int calcDuration(int duration, int timePassed) {
        return duration - timePassed;
    }
}
