/*
 * Turns vertical drags and flings on a host view into a row-based scroll offset, mScrollY, that
 * stays between mMaxOffsetY and 0. onTouch decides whether the gesture stays with this view or
 * goes back to the parent, and moves mScrollY while dragging. On release it starts a decelerating
 * fling, which advances only when computeScroll is called repeatedly. After each offset change,
 * resetPosition recomputes the first and last visible row indices and posts a redraw; the host
 * reads these through the getters. updateRowHeight sizes rows from the view height, so it needs a
 * laid-out view, and clean() forces it to run again.
 */
package com.android.dazhihui.ui.widget;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

/**
 * 为视图提供按行的纵向拖动与惯性滚动。
 */
class ScrollUtil implements View.OnTouchListener {
    public static final String TAG = "ProAnalysisDetailView";
    /**
     * Number of text rows that updateRowHeight fits into the view height.
     */
    private static final int ITEM_COUNT = 20;

    private View view;
    /**
     * Fling position last computed by computeScroll; it is copied into mScrollY when it differs.
     */
    private int mCurrY;
    private int mFinalY;
    private int mStartY;

    /**
     * Most negative allowed mScrollY, or 0 when every row fits, so offsets stay within
     * [mMaxOffsetY, 0].
     */
    private int mMaxOffsetY;
    private int mRowHeight;
    /**
     * Initial value, used only until updateRowHeight computes the real gap.
     */
    private int mDivHeight = 30;

    /** 滚动条量 */
    private int mScrollY;
    private int mFirstPosition;
    private int mLastPosition;
    /** 速度 */
    private float mVelocity;
    private float mDeceleration;
    /**
     * Sign of the current fling, set by fling: +1 moves toward 0 (down), -1 toward mMaxOffsetY
     * (up).
     */
    private float mCoeffY = 1.0f;
    private float mLastMotionX;
    private float mLastMotionY;

    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private static final int MINIMUM_FLING_VELOCITY = 50;
    private static final int MAXIMUM_FLING_VELOCITY = 4000;

    private VelocityTracker mVelocityTracker;

    private long mStartTime;
    private long mDuration;

    private ScrollDirection mDirection = ScrollDirection.DIR_NONE;

    private int mTextSize;
    private int defaultTextSize;

    private boolean mFinishAnimation = true;
    private boolean mIsDragging = false;

    public int getTextSize() {
        return mTextSize;
    }

    public int getScrollY() {
        return mScrollY;
    }

    public int getFirstPosition() {
        return mFirstPosition;
    }

    public int getLastPosition() {
        return mLastPosition;
    }

    public int getDividerHeight() {
        return mDivHeight;
    }

    public int getRowHeight() {
        return mRowHeight;
    }

    private enum ScrollDirection {
        DIR_UP, DIR_DOWN, DIR_NONE;
    }

    ScrollUtil(View view) {
        this.view = view;
        Resources resources = view.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        final float ppi = dm.density * 160.0f;
        final float phys = ppi * 386.0878f;
        // Deceleration in pixels per second squared, scaled by screen density and the platform
        // scroll friction; fling and computeScroll both use it.
        mDeceleration = phys * ViewConfiguration.getScrollFriction();

        // The fling limits are given per density unit and converted to pixels per second.
        mMinimumVelocity = (int) (MINIMUM_FLING_VELOCITY * dm.density + 0.5f);// 最小滑动速度
        mMaximumVelocity = (int) (MAXIMUM_FLING_VELOCITY * dm.density + 0.5f);// 最大滑动速度
        mTouchSlop = ViewConfiguration.get(view.getContext())
                .getScaledTouchSlop();
        defaultTextSize = resources
                .getDimensionPixelSize(R.dimen.subMenuFontWidth);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        Functions.Log(TAG, "x:" + x + ",y:" + y);

        mVelocityTracker = getVelocityTracker();
        mVelocityTracker.addMovement(event);
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            mLastMotionX = x;
            mLastMotionY = y;

            // If being flinged and user touches, stop the fling.
            mIsDragging = !mFinishAnimation;
            // Keeps the parent from intercepting until a MOVE decides who owns the gesture.
            requestDisallowInterceptTouchEvent(true);

            if (!mFinishAnimation) {
                abortAnimation();
            }

        }
            break;
        case MotionEvent.ACTION_MOVE:
            // The last positions advance only while dragging, so until the slop is crossed the
            // delta is measured from the DOWN point.
            final int deltaX = (int) (-mLastMotionX + x);
            final int deltaY = (int) (-mLastMotionY + y);
            Functions.Log(TAG, "deltaX:" + deltaX + ",deltaY:" + deltaY);
            if (!mIsDragging) {
                // Pulling down at the top, pushing up at the bottom, or a mostly horizontal move
                // past the slop hands the gesture back to the parent. A mostly vertical move past
                // the slop starts a drag.
                if (mScrollY == 0 && deltaY > 0) {
                    requestDisallowInterceptTouchEvent(false);
                } else if (mScrollY == mMaxOffsetY && deltaY < 0) {
                    requestDisallowInterceptTouchEvent(false);
                } else if (Math.abs(deltaX) > mTouchSlop
                        && Math.abs(deltaX) >= Math.abs(deltaY)) {
                    requestDisallowInterceptTouchEvent(false);
                } else if (Math.abs(deltaY) > mTouchSlop
                        && Math.abs(deltaY) > Math.abs(deltaX)) {
                    mIsDragging = true;
                }

            }

            if (mIsDragging) {
                view.cancelLongPress();
                view.setPressed(false);
                // Scroll to follow the motion event
                mLastMotionX = x;
                mLastMotionY = y;

                // A move that would pass either end pins mScrollY to that end and clears the
                // direction, e.g. mScrollY -10 with deltaY 25 gives 0, not 15.
                if (mScrollY + deltaY >= 0 && deltaY >= 0) {
                    mScrollY = 0;
                    mDirection = ScrollDirection.DIR_NONE;
                } else if (mScrollY + deltaY <= mMaxOffsetY && deltaY < 0) {
                    mScrollY = mMaxOffsetY;
                    mDirection = ScrollDirection.DIR_NONE;
                } else {
                    if (deltaY > 0) {
                        mDirection = ScrollDirection.DIR_DOWN;
                    } else if (deltaY < 0) {
                        mDirection = ScrollDirection.DIR_UP;
                    }
                    mScrollY += deltaY;
                }
                resetPosition();
            }// mIsDragging end
            Functions.Log(TAG, "mDirection:" + mDirection + ",scrollY:"
                    + mScrollY);
            break;
        case MotionEvent.ACTION_UP:
            requestDisallowInterceptTouchEvent(false);
            if (mIsDragging) {
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Gives pixels per second, capped at mMaximumVelocity; a positive value means the
                // finger moved down, which scrolls toward 0.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

                int initialVelocity = (int) velocityTracker.getYVelocity();

                if ((Math.abs(initialVelocity) > mMinimumVelocity)) {
                    this.fling(initialVelocity);
                }
                mIsDragging = false;
                recycleVelocityTracker();
            }
            mIsDragging = false;
            break;

        }
        return true;
    }

    /**
     * Row metrics are computed only while mRowHeight is 0, so this must run after the view has its
     * height; clean() makes it run again.
     */
    void updateRowHeightIfNeed() {
        if (mRowHeight == 0) {
            updateRowHeight();
            resetPosition();
        }
    }

    /**
     * resetPosition 重置行数信息
     */
    void resetPosition() {
        Functions
                .Log(TAG, "resetPosition mRowHeight=" + mRowHeight
                        + ",mScrollY:" + mScrollY);
        // Worked example with height 800, row 47 and mScrollY -70: the first row is 70/47 = 1, off
        // is 870 and the last row is 870/47 = 18. An exact multiple such as 940 gives 19, so a row
        // that only touches the bottom edge is not counted.
        if (mRowHeight > 0) {
            if (mScrollY > 0) {
                mFirstPosition = 0;
            } else {
                mFirstPosition = Math.abs(mScrollY) / mRowHeight;
            }
            int maxPageScrollY = view.getHeight();
            int off = maxPageScrollY - mScrollY;
            mLastPosition = (off % mRowHeight == 0) ? ((off / mRowHeight) - 1)
                    : (off / mRowHeight);

            view.postInvalidate();
        }
        Functions.Log(TAG, "resetPosition after: mFirstPosition="
                + mFirstPosition + ",mLastPosition:" + mLastPosition);
    }

    /**更新行高 
     */
    void updateRowHeight() {
        Functions.Log(TAG, "updateRowHeight");
        final int maxPageScrollY = view.getHeight();
        if (maxPageScrollY < 0) {
            return;
        }

        int textHeight = 0;

        mTextSize = defaultTextSize + 3;

        textHeight = mTextSize * ITEM_COUNT;

        // Worked example with height 800 and default text 24: text 27, 20 rows take 540, the gap
        // is 260/21 = 12, raised to 20, so a row is 47 and 20 rows take 940, giving mMaxOffsetY
        // -140.
        mDivHeight = (maxPageScrollY - textHeight) / (ITEM_COUNT + 1);

        if (mDivHeight < 20) {
            mDivHeight = 20;
        }

        mRowHeight = mTextSize + mDivHeight;

        int viewHeight = (int) (ITEM_COUNT * mRowHeight);
        if (viewHeight < maxPageScrollY) {// 只能刚好放20行文字
            viewHeight = maxPageScrollY;
        }

        if (viewHeight > maxPageScrollY) {
            mMaxOffsetY = maxPageScrollY - viewHeight;
        } else {
            mMaxOffsetY = 0;
        }

        // The offset starts halfway through the scroll range, -70 in that example.
        mScrollY = mMaxOffsetY / 2;

    }

    protected void fling(int startY, int velocityY) {
        mFinishAnimation = false;
        // hypot with 0 is |velocityY|, so mCoeffY is +1 or -1, and 1 for zero velocity.
        float velocity = (float) Math.hypot(0, velocityY);
        mVelocity = velocity;
        // This is the time in ms for the deceleration to stop the fling; the travel v²/(2·decel)
        // is added with the fling's sign to startY to give mFinalY.
        mDuration = (int) (1000.0f * velocity / mDeceleration);

        if (velocityY < 0) {
            mDirection = ScrollDirection.DIR_UP;
        } else {
            mDirection = ScrollDirection.DIR_DOWN;
        }
        mStartTime = AnimationUtils.currentAnimationTimeMillis();

        mStartY = startY;
        mCoeffY = velocity == 0 ? 1.0f : velocityY / velocity;

        // 滑动摩擦力
        int distance = (int) ((velocity * velocity) / (2.0f * mDeceleration));

        mFinalY = Math.round(distance * mCoeffY) + startY;

        view.invalidate();

        Functions
                .Log(TAG, "fling:startY=" + startY + ",velocityY=" + velocityY
                        + ",mCoeffY:" + mCoeffY + ",mFinalY:" + mFinalY);
    }

    /**
     * Must be called once per frame while a fling runs, since fling invalidates only once. A fling
     * that has already reached the end it is heading for snaps to that end and stops.
     */
    protected void computeScroll() {
        if (mFinishAnimation) {
            return;
        }
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
        Functions.Log(TAG, "timePassed=" + timePassed + ",mDuration="
                + mDuration + ",mDirection=" + mDirection + ",mCurrY="
                + mCurrY + ",mScrollY=" + mScrollY + ",mMaxOffsetY:"
                + mMaxOffsetY);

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

            // Distance under constant deceleration, s = v·t − a·t²/2 with t in seconds, applied
            // with the fling's sign and then clamped to [mMaxOffsetY, 0].
            final float sc = mVelocity * (timePassed / 1000.0f) - mDeceleration
                    * (timePassed / 1000.0f) * (timePassed / 1000.0f) / 2.0f;
            mCurrY = mStartY + Math.round(sc * mCoeffY);

            Functions.Log(TAG, "distance=" + sc + ",mCoeffY=" + mCoeffY
                    + ",mCurrY=" + mCurrY);

            mCurrY = Math.min(mCurrY, 0);

            mCurrY = Math.max(mCurrY, mMaxOffsetY);

            Functions.Log(TAG, "mCurrY=" + mCurrY);

        }

        if (mCurrY != mScrollY) {
            mScrollY = mCurrY;
            resetPosition();
        }

        // The fling also ends as soon as it reaches the top offset 0.
        if (mScrollY == 0 || timePassed >= mDuration) {
            abortAnimation();
        }

    }

    protected void fling(int velocityY) {
        // The fling starts from the current offset.
        this.fling(mScrollY, velocityY);
    }

    /** 取得VelocityTracker */
    private VelocityTracker getVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        return mVelocityTracker;
    }

    /** 释放VelocityTracker */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Marking the fling finished makes computeScroll return at once until the next fling.
     */
    protected void abortAnimation() {
        Functions.Log(TAG, "mCurrY=" + mCurrY + ",mDirection=" + mDirection);
        mFinishAnimation = true;
        mCurrY = mFinalY;

    }

    /**
     * Zeroing mRowHeight makes the next updateRowHeightIfNeed recompute rows and reset the offset.
     */
    void clean() {
        abortAnimation();
        mRowHeight = 0;
        mScrollY = 0;
        mMaxOffsetY = 0;
    }

    /**
     * The view must be attached, because its parent is used directly.
     */
    private void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        view.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
    }

}
