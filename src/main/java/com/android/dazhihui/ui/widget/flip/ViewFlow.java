/*
 * Builds one child view per adapter item on each data change and lays them edge to edge along one
 * axis, each page the flow's own size; the current page is shown by scrolling the flow to page
 * index times page size. Drags scroll the flow directly, and on release a Scroller animates to the
 * page picked by fling velocity or by the nearest offset, with computeScroll stepping the
 * animation each frame. Page switches go to the indicator and the listener, and every scroll
 * change goes to the indicator. A main-thread Handler runs the optional carousel, which stops
 * while the flow is off the window.
 */
package com.android.dazhihui.ui.widget.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of full-size pages from an adapter that the user flips one at a time (or that flips
 * itself at a set interval, wrapping from the last page to the first); an optional indicator
 * follows the page.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /** Told of each page that becomes the current one. */
    public interface ViewSwitchListener {
        void onViewSwitched(View view, int position);
    }

    /**
     * Pixels per second, the same scale as the velocity computed with units of 1000.
     */
    private static final int SNAP_VELOCITY = 600;

    /**
     * Set only through the protected constructor; ViewUpFlow passes true.
     */
    private final boolean mVertical;
    private Adapter mAdapter;
    private final List<View> mPages = new ArrayList<>();
    /**
     * Index into mPages, kept within 0 to size - 1 while there are pages.
     */
    private int mCurrentScreen;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastMotion;
    /**
     * True once movement along the axis passes the touch slop; the carousel skips its flip while
     * it is true.
     */
    private boolean mDragging;
    private boolean mFlogTouch;
    private boolean mDataChangedNoResetScroll;
    private boolean mDestoryWhenDetach;
    private FlowIndicator mIndicator;
    private ViewSwitchListener mSwitchListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCarouselInterval;
    /**
     * Wraps from the last page to the first: with 3 pages, (2 + 1) % 3 goes back to 0. It reposts
     * itself only while the interval is positive, so stopAutoCarousel ends the chain even if a run
     * has already started.
     */
    private final Runnable mCarousel = new Runnable() {
        @Override
        public void run() {
            // With one page, or during a drag, the flip is skipped but the next run is still
            // scheduled.
            if (mPages.size() > 1 && !mDragging) {
                snapTo((mCurrentScreen + 1) % mPages.size());
            }
            if (mCarouselInterval > 0) {
                mHandler.postDelayed(this, mCarouselInterval);
            }
        }
    };
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change keeps the current page only when setDataChangedNoResetScroll(true) was
            // called; an invalidation goes back to page 0.
            rebuild(!mDataChangedNoResetScroll);
        }

        @Override
        public void onInvalidated() {
            rebuild(true);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    protected ViewFlow(Context context, AttributeSet attrs, boolean vertical) {
        super(context, attrs);
        mVertical = vertical;
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered so its changes no longer rebuild this flow.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        rebuild(true);
    }

    private void rebuild(boolean resetScroll) {
        // Every page is rebuilt from scratch with a null convertView, so adapter views are not
        // reused between changes.
        removeAllViewsInLayout();
        mPages.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View page = mAdapter.getView(i, null, this);
            // A null view becomes an empty View so page indexes keep matching adapter positions.
            if (page == null) page = new View(getContext());
            LayoutParams lp = page.getLayoutParams();
            if (lp == null) lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addViewInLayout(page, -1, lp, true);
            mPages.add(page);
        }
        // If the data shrinks below the current page, the flow goes back to page 0, not to the
        // last page: page 4 with 3 items left becomes page 0.
        if (resetScroll || mCurrentScreen >= count) {
            mCurrentScreen = 0;
        }
        // Jumps without animation; before the first layout the width is 0, and onLayout corrects
        // the offset once the size is known.
        scrollToScreen(mCurrentScreen);
        requestLayout();
        invalidate();
        // Listeners are told even when the index is unchanged, because the page views themselves
        // are new.
        notifySwitched();
    }

    @Override
    public View getSelectedView() {
        return mCurrentScreen < mPages.size() ? mPages.get(mCurrentScreen) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentScreen;
    }

    @Override
    public void setSelection(int position) {
        if (mPages.isEmpty()) return;
        mScroller.forceFinished(true);
        // Clamped into range and shown at once, with no animation; listeners are notified even if
        // the page stays the same.
        mCurrentScreen = Math.max(0, Math.min(position, mPages.size() - 1));
        scrollToScreen(mCurrentScreen);
        notifySwitched();
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        if (indicator != null) indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mSwitchListener = listener;
    }

    /** Whether the flow keeps the touch stream from its parents while the user drags it. */
    public void setFlogTouch(boolean flogTouch) {
        mFlogTouch = flogTouch;
    }

    /** Whether a data change keeps the current page instead of going back to the first. */
    public void setDataChangedNoResetScroll(boolean keep) {
        mDataChangedNoResetScroll = keep;
    }

    /** Whether leaving the window ends the carousel for good. */
    public void setDestoryWhenDetach(boolean destroy) {
        mDestoryWhenDetach = destroy;
    }

    public void startAutoCarousel(int intervalMillis) {
        stopAutoCarousel();
        // Intervals under 500 ms are raised to 500, and the first flip comes one interval after
        // the call.
        mCarouselInterval = Math.max(500, intervalMillis);
        mHandler.postDelayed(mCarousel, mCarouselInterval);
    }

    public void stopAutoCarousel() {
        mHandler.removeCallbacks(mCarousel);
        mCarouselInterval = 0;
    }

    /** Flips to the next page (forward) or the previous one. */
    public void snapToScreen(boolean forward) {
        if (mPages.isEmpty()) return;
        // At either end the target is the current page, so snapTo only settles the scroll on that
        // page and notifies no one.
        int next = forward ? Math.min(mCurrentScreen + 1, mPages.size() - 1) : Math.max(mCurrentScreen - 1, 0);
        snapTo(next);
    }

    private int pageSize() {
        return mVertical ? getHeight() : getWidth();
    }

    private void scrollToScreen(int screen) {
        if (mVertical) {
            scrollTo(0, screen * getHeight());
        } else {
            scrollTo(screen * getWidth(), 0);
        }
    }

    private void snapTo(int screen) {
        if (mPages.isEmpty()) return;
        screen = Math.max(0, Math.min(screen, mPages.size() - 1));
        boolean changed = screen != mCurrentScreen;
        mCurrentScreen = screen;
        // Starts from the live scroll offset, which can be partway between pages after a drag.
        int from = mVertical ? getScrollY() : getScrollX();
        int delta = screen * pageSize() - from;
        if (mVertical) {
            // The duration is the distance plus 100 ms, capped at 600: 300 px takes 400 ms and a
            // 1080 px page takes 600 ms.
            mScroller.startScroll(0, from, 0, delta, Math.min(600, Math.abs(delta) + 100));
        } else {
            mScroller.startScroll(from, 0, delta, 0, Math.min(600, Math.abs(delta) + 100));
        }
        invalidate();
        // Listeners hear of the new page when the animation starts, not when it ends.
        if (changed) notifySwitched();
    }

    private void notifySwitched() {
        View page = getSelectedView();
        if (page == null) return;
        if (mIndicator != null) mIndicator.onViewSwitched(page, mCurrentScreen);
        if (mSwitchListener != null) mSwitchListener.onViewSwitched(page, mCurrentScreen);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame moves to the scroller's next point and asks for another frame until the
            // animation is finished.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            if (mVertical) {
                // A vertical flow swaps the arguments so the indicator's first value is always the
                // offset along the flip axis.
                mIndicator.onScrolled(v, h, oldv, oldh);
            } else {
                mIndicator.onScrolled(h, v, oldh, oldv);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // With an unspecified height, pages are measured at their natural height.
        int childHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int tallest = 0;
        for (View page : mPages) {
            page.measure(childWidth, childHeight);
            tallest = Math.max(tallest, page.getMeasuredHeight());
        }
        // Without an exact height the flow takes the tallest page, capped by an at-most limit, and
        // every page is measured again to that exact height so all pages match: pages of 80 and
        // 120 under an at-most 100 make the flow 100 tall.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(tallest, height) : tallest;
            for (View page : mPages) {
                page.measure(childWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        for (int i = 0; i < mPages.size(); i++) {
            View page = mPages.get(i);
            if (mVertical) {
                page.layout(0, i * h, w, (i + 1) * h);
            } else {
                // Page i covers i * w to (i + 1) * w, so page index times width is its scroll
                // offset.
                page.layout(i * w, 0, (i + 1) * w, h);
            }
        }
        // After a size change the offset is realigned unless an animation is running: page 2 at a
        // new width of 400 scrolls to 800.
        if (changed && mScroller.isFinished()) scrollToScreen(mCurrentScreen);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastMotion = mVertical ? ev.getY() : ev.getX();
                // A touch that lands during an animation counts as a drag at once, so the moving
                // page can be caught.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float d = mVertical ? Math.abs(ev.getY() - mDownY) : Math.abs(ev.getX() - mDownX);
                float other = mVertical ? Math.abs(ev.getX() - mDownX) : Math.abs(ev.getY() - mDownY);
                // A drag needs movement past the slop along the axis that is also larger than
                // across it, so a horizontal flow lets vertical scrolls reach its parent.
                if (d > mTouchSlop && d > other) {
                    mDragging = true;
                    mLastMotion = mVertical ? ev.getY() : ev.getX();
                    if (mFlogTouch && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the page's own children.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages the event is not consumed and goes back to the parent.
        if (mPages.isEmpty()) return false;
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
        float pos = mVertical ? ev.getY() : ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) mScroller.abortAnimation();
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastMotion = pos;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached when no child consumed the down event; this path checks only the slop
                // along the axis, not the cross axis.
                if (!mDragging && Math.abs(pos - (mVertical ? mDownY : mDownX)) > mTouchSlop) {
                    mDragging = true;
                    if (mFlogTouch && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // A finger moving left lowers pos, so delta is positive and the flow scrolls
                    // towards later pages.
                    int delta = (int) (mLastMotion - pos);
                    mLastMotion = pos;
                    int current = mVertical ? getScrollY() : getScrollX();
                    int max = (mPages.size() - 1) * pageSize();
                    // Keeps the offset within 0 to the last page: with 3 pages 400 px wide, max is
                    // 800, and at 790 a delta of 30 becomes 10.
                    delta = Math.max(-current, Math.min(delta, max - current));
                    if (mVertical) scrollBy(0, delta); else scrollBy(delta, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float v = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
                    // A positive velocity means the finger moved right or down, which goes back
                    // one page.
                    if (v > SNAP_VELOCITY && mCurrentScreen > 0) {
                        snapTo(mCurrentScreen - 1);
                    } else if (v < -SNAP_VELOCITY && mCurrentScreen < mPages.size() - 1) {
                        snapTo(mCurrentScreen + 1);
                    } else {
                        int size = Math.max(1, pageSize());
                        int current = mVertical ? getScrollY() : getScrollX();
                        // Rounds to the nearest page: width 400 and scroll 610 give (610 + 200) /
                        // 400 = 2.
                        snapTo((current + size / 2) / size);
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A release without a drag counts as a tap on the current page and goes to the
                    // item click listener.
                    View page = getSelectedView();
                    if (page != null && getOnItemClickListener() != null) {
                        performItemClick(page, mCurrentScreen, mAdapter.getItemId(mCurrentScreen));
                    }
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // The parent gets interception back at the end of every gesture, whether or not
                // this flow had blocked it.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A carousel that is still set up starts again one full interval after the flow is
        // reattached.
        if (mCarouselInterval > 0) {
            mHandler.removeCallbacks(mCarousel);
            mHandler.postDelayed(mCarousel, mCarouselInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending flip is dropped while detached; the interval is kept for reattachment unless
        // setDestoryWhenDetach(true) was called.
        mHandler.removeCallbacks(mCarousel);
        if (mDestoryWhenDetach) {
            mCarouselInterval = 0;
        }
    }
}
