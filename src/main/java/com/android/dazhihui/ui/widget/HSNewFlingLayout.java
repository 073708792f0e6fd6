/*
 * A two-part vertical scroller: a head view (child 0) above a content FrameLayout (child 2), where
 * the whole layout scrolls up by at most the head's height until the head is hidden and the
 * content is "stuck" at the top. dispatchTouchEvent drives that scroll directly from finger moves,
 * and lets the current fragment's own scrollable view take over once the head is stuck. On
 * release, a Scroller fling runs through computeScroll. Upward, once stuck, it hands the remaining
 * velocity to the fragment's view via fling. Downward, it only reopens the head when that view is
 * at its top. scrollTo and scrollBy clamp every offset to 0..head height and record it in mCurY,
 * which isStickied and isReachTop compare against.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.webview.DzhWebView;

public class HSNewFlingLayout extends LinearLayout {
    private Context mContext;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private BaseFragment mCurrentFragment;
    private int mTouchSlop;
    private int mMaximumVelocity;
    /**
     * The head's measured height, which is also the maximum scroll offset. It is refreshed on
     * every measure pass.
     */
    private int mHeadHeight;
    private int mScrollY;
    private float mDownX, mLastY, mDownY;
    private View mHeadView;
    private FrameLayout mContanier;
    private static final int DIRECTION_UP = 1;
    private static final int DIRECTION_DOWN = 2;
    private int mDirection;
    private boolean isClickHead;
    private boolean verticalScrollFlag = false;
    private boolean mDisallowIntercept;
    /**
     * The last clamped offset passed to scrollTo. It equals mHeadHeight when stuck and 0 when
     * fully open.
     */
    private int mCurY;
    /**
     * The Scroller y seen on the previous computeScroll frame, used to turn the downward fling
     * into per-frame deltas.
     */
    private int mLastScrollerY;
    /**
     * Cleared only by slideToStickWithoutFling and reset on each ACTION_DOWN. While false,
     * reaching the stuck position does not pass velocity on to the child.
     */
    private boolean needFlingToChild = true;

    public HSNewFlingLayout(Context context) {
        this(context, null);
    }

    public HSNewFlingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSNewFlingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        mScroller = new Scroller(mContext);
        ViewConfiguration conf = ViewConfiguration.get(mContext);
        mTouchSlop = conf.getScaledTouchSlop();
        mMaximumVelocity = conf.getScaledMaximumFlingVelocity();
    }


    /**
     * The height spec is widened by the head's height and made EXACTLY, so the content area keeps
     * the full parent height once the head is scrolled off. For example, a parent height of 1000
     * with a 300 head measures this layout at 1300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mHeadView = getChildAt(0);
        mContanier = (FrameLayout) getChildAt(2);
        this.measureChildWithMargins(mHeadView, widthMeasureSpec, 0, 0, 0);
        mHeadHeight = mHeadView.getMeasuredHeight();
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeadHeight + View.MeasureSpec.getSize(heightMeasureSpec),
                View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Every event is still passed to the children through super and the method always returns
     * true, so this layout scrolls alongside the child rather than stealing events from it. dx and
     * dy are measured from the previous down point, so they are meaningful only after ACTION_DOWN
     * has reset it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float curX = ev.getX();
        float curY = ev.getY();
        float dx = Math.abs(curX - mDownX);
        float dy = Math.abs(curY - mDownY);
        obtainVelocityTracker(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDisallowIntercept = false;
                verticalScrollFlag = false;
                mDownX = curX;
                mDownY = curY;
                mLastY = curY;
                // Records whether the finger landed on the head, in content coordinates. It also
                // stops any running fling so a new touch halts it.
                checkIsClickHead((int) curY, mHeadHeight, getScrollY());
                mScroller.abortAnimation();
                needFlingToChild = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDisallowIntercept) {
                    break;
                }
                float moveDY = mLastY - curY;
                mLastY = curY;
                // The direction is decided only once a move passes the touch slop along its
                // dominant axis. Until then, verticalScrollFlag keeps the value from the last
                // decision in this gesture.
                if (dx > mTouchSlop && dx > dy) {
                    verticalScrollFlag = false;//X轴移动距离大于Y轴时，为横向滑动
                } else if (dy > mTouchSlop && dy > dx) {
                    verticalScrollFlag = true;//Y轴移动距离大于X轴时，为纵向滑动
                }
                if (verticalScrollFlag) {
                    // Once stuck, a drag that started below the head leaves scrolling to the child
                    // unless the child is already at its top. Otherwise this layout scrolls by the
                    // finger delta, rounded, and clamped by scrollBy.
                    if (isStickied() && !isScrollTop() && !isClickHead) {
                        break;
                    }
                    scrollBy(0, (int) (moveDY + 0.5));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (verticalScrollFlag) {
                    // Velocity is in pixels per second, capped by the system maximum. A positive y
                    // velocity means the finger moved down, so the head should reopen.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float yVelocity = mVelocityTracker.getYVelocity();
                    mDirection = yVelocity > 0 ? DIRECTION_DOWN : DIRECTION_UP;
                    // The velocity is negated because scrollY grows as content moves up. The wide
                    // min and max leave clamping to scrollTo.
                    mScroller.fling(0, getScrollY(), 0, -(int) yVelocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    mLastScrollerY = getScrollY();
                    invalidate();
                    // For a real drag that moved this layout, children receive ACTION_CANCEL
                    // instead of ACTION_UP so they do not treat the gesture as a click. The
                    // original action is restored afterwards.
                    if (dx > mTouchSlop || dy > mTouchSlop) {
                        if (isClickHead || !isStickied()) {
                            int action = ev.getAction();
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            boolean result = super.dispatchTouchEvent(ev);
                            ev.setAction(action);
                            return result;
                        }
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
            default:
                break;
        }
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
     * Before API 14 the velocity is approximated as remaining distance divided by remaining time,
     * in integer arithmetic.
     */
    @SuppressLint("NewApi")
    private int getScrollerVelocity(int dy, int duration) {
        if (mScroller == null) {
            return 0;
        }
        int velocity = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            velocity = (int) mScroller.getCurrVelocity();
        } else {
            velocity = dy / duration;
        }
        return velocity;
    }

    /**
     * Converts the touch y to content coordinates by adding the scroll offset. For example, with a
     * 300 head, scrollY 100 and a touch at y 150, 250 ≤ 300 counts as a head touch.
     */
    private void checkIsClickHead(int y, int top, int scrollY) {
        isClickHead = (y + scrollY <= top);
    }

    public void setCurrentFragment(BaseFragment fragment) {
        mCurrentFragment = fragment;
    }

    public BaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Asks the current fragment's scroll view whether it is at its top, by its type. With no
     * fragment, no view or an unlisted type, the answer is false, which keeps a downward fling
     * from reopening the head unless the touch began on the head.
     */
    public boolean isScrollTop() {
        if (getCurrentFragment() == null) {
            return false;
        }
        View scrollView = getCurrentFragment().getScroolView();
        if (scrollView == null) {
            return false;
        }
        if (scrollView instanceof TableLayoutGroup) {
            return ((TableLayoutGroup) scrollView).isScrollTop();
        } else if (scrollView instanceof ScrollView) {
            return scrollView.getScrollY() <= 0;
        } else if (scrollView instanceof AdapterView) {
            // An adapter view with no children counts as at its top. Otherwise the first item must
            // be position 0 with its top edge at 0.
            int firstVisiblePosition = ((AdapterView) scrollView).getFirstVisiblePosition();
            View viewTop = ((AdapterView<?>)scrollView).getChildAt(0);
            if (viewTop == null) {
                return true;
            }
            else if (firstVisiblePosition == 0 && viewTop.getTop() == 0) {
                return true;
            }
        } else if (scrollView instanceof WebView) {
            return scrollView.getScrollY() <= 0 && scrollView.getTop() >= 0;
        }else if(scrollView instanceof RecyclerView){
            return !((RecyclerView) scrollView).canScrollVertically(-1);
        }
        else if(scrollView instanceof HSWrapListView){
            return ((HSWrapListView)scrollView).isReachTop();
        }
        return false;
    }

    /**
     * Passes leftover fling velocity to the fragment's scroll view using whatever API its type
     * offers. TableLayoutGroup receives the velocity negated.
     */
    public void fling(int velocityY) {
        if (getCurrentFragment() == null) {
            return;
        }
        View scrollView = getCurrentFragment().getScroolView();
        if (scrollView == null) {
            return;
        }
        if (scrollView instanceof TableLayoutGroup) {
            ((TableLayoutGroup) scrollView).fling(-velocityY);
        } else if (scrollView instanceof ListView) {
            ListView listView = (ListView) scrollView;
            // ListView.fling exists from Lollipop on. Older versions instead smooth-scroll by the
            // velocity value as a distance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.fling(velocityY);
            } else {
                listView.smoothScrollBy(velocityY, 0);
                listView.invalidate();
            }
        } 
        else if (scrollView instanceof RecyclerView) {
            ((RecyclerView) scrollView).fling(0, velocityY);
        } else if (scrollView instanceof ScrollView) {
            ScrollView scr = (ScrollView) scrollView;
            scr.fling(velocityY);
            scr.invalidate();
        }
        else if(scrollView instanceof DzhWebView){
            DzhWebView webView = (DzhWebView) scrollView;
            if (webView.hasDestory()) {
                return;
            }
            // Web views are flung by distance, clamped to the scaled content. For example, with
            // content 2000 at scale 1.0, height 800, scrollY 1000 and velocity 500, the target end
            // 2300 exceeds 2000, so only 2000 - 800 - 1000 = 200 is flung.
            int targetY = webView.getScrollY() + velocityY;
            if (targetY < 0) {
                webView.flingScroll(0, 0);
            } else if (targetY + webView.getHeight() > webView.getContentHeight() * webView.getScale()) {
                int maxCanFling = (int) (webView.getContentHeight() * webView.getScale() - webView.getHeight() - webView.getScrollY());
                webView.flingScroll(0, maxCanFling);
            } else {
                webView.flingScroll(0, velocityY);
            }
            webView.invalidate();
        }
        else if (scrollView instanceof WebView) {
            WebView webView = (WebView) scrollView;
            int targetY = webView.getScrollY() + velocityY;
            try {
                if (targetY < 0) {
                    webView.flingScroll(0, 0);
                } else if (targetY + webView.getHeight() > webView.getContentHeight() * webView.getScale()) {
                    int maxCanFling = (int) (webView.getContentHeight() * webView.getScale() - webView.getHeight() - webView.getScrollY());
                    webView.flingScroll(0, maxCanFling);
                } else {
                    webView.flingScroll(0, velocityY);
                }
                webView.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(scrollView instanceof HSWrapListView){
            ((HSWrapListView)scrollView).slideToStick(velocityY);
        }
    }

    /**
     * Runs once per frame while the Scroller is active, and behaves differently depending on the
     * direction chosen at release or by the slide methods.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int curY = mScroller.getCurrY();
            if (mDirection == DIRECTION_UP) {
                // On reaching the stuck position, the velocity left in the scroller is handed to
                // the child once and this scroller stops, so the motion continues inside the
                // content.
                if (isStickied()) {
                    if (needFlingToChild) {
                        int duration = mScroller.getDuration();
                        int timePassed = mScroller.timePassed();
                        int calcDuration = calcDuration(duration, timePassed);
                        int currVelocity = getScrollerVelocity(mScroller.getFinalY() - curY, calcDuration);
                        fling(Math.abs(currVelocity));
                        mScroller.abortAnimation();
                    }
                    return;
                } else {
                    scrollTo(0, curY);
                    invalidate();
                }
            } else {
                // Downward, the head only reopens if the child is at its top or the touch began on
                // the head. Each frame applies the scroller's delta since the last frame, and the
                // fling stops once the offset is clamped to 0.
                if (isScrollTop() || isClickHead) {
                    int dy = curY - mLastScrollerY;
                    scrollTo(0, getScrollY() + dy);
                    if (mCurY <= 0) {
                        mScroller.abortAnimation();
                        return;
                    }
                }
                invalidate();
            }
            mLastScrollerY = curY;
        }
    }



    /**
     * Clamps the resulting offset to 0..mHeadHeight before scrolling. For example, with scrollY
     * 250, head 300 and y 80, it scrolls only 50.
     */
    @Override
    public void scrollBy(int x, int y) {
        int targetY = getScrollY() + y;
        if (targetY >= mHeadHeight) {
            targetY = mHeadHeight;
        } else if (targetY <= 0) {
            targetY = 0;
        }
        super.scrollBy(x, targetY - getScrollY());
    }

    /**
     * Every scroll, including scrollBy through View, ends here, so mCurY always holds the clamped
     * offset.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y >= mHeadHeight)
            y = mHeadHeight;
        else if (y <= 0)
            y = 0;
        mCurY = y;
        super.scrollTo(x, y);
    }

    /**
     * Caches the new offset and reports it to the listener on every scroll change.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mScrollY = getScrollY();
        if (onScrollListener != null) {
            onScrollListener.onScrolled(mScrollY);
        }
    }

    public int getmScrollY() {
        return mScrollY;
    }

    public boolean isStickied() {
        return mCurY == mHeadHeight;
    }

    /**
     * 是否下滑到主页的顶部
     */
    public boolean isReachTop(){
        // True only when the head is fully open and the child is also at its top.
        return isScrollTop() && (mCurY == 0);
    }

    /**
     * Scrolls up to the stuck position without continuing into the child. The start y plus
     * mHeadHeight overshoots from any partial offset, and scrollTo clamps it.
     */
    public void slideToStickWithoutFling() {
        if (!isStickied()) {
            needFlingToChild = false;
            mDirection = DIRECTION_UP;
            mScroller.startScroll(0, getScrollY(), 0, mHeadHeight);
            invalidate();
        }
    }

    /**
     * Reopens the head with a fling whose speed scales with the current offset. For example,
     * scrollY 300 gives 300 / 0.05 = 6000 px/s upward in scroll terms, and computeScroll carries
     * it to 0.
     */
    public void slideToOpen() {
        mDirection = DIRECTION_DOWN;
        mLastScrollerY = getScrollY();
        int velocityY = (int) Math.abs(mLastScrollerY / 0.05f);
        mScroller.fling(0, mLastScrollerY, 0, -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
        invalidate();
    }

    public interface ScrollListener {
        void onScrolled(int s);
    }

    public ScrollListener onScrollListener;

    public void setOnScrollListener(ScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * Returns the scroller's remaining time, which is used as the divisor on pre-API-14 devices.
     */
    private int calcDuration(int duration, int timePassed) {
        return duration - timePassed;
    }
}
