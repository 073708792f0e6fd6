/*
 * A ViewPager whose paging can be switched off and which can yield horizontal drags to a child.
 * init registers one internal listener with the superclass; the overridden set, add, remove and
 * clear methods keep callers' listeners in this class, and the internal listener forwards each
 * page event to the single listener first, then to the list in order. onInterceptTouchEvent
 * measures each move from the down point and, for a horizontal drag, stays out when
 * isChildPrecedenceIntercept was set after that down event.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyViewPager extends ViewPager {
    private boolean isCanScroll = true;                                                                                 //是否允许ViewPager可以滚动

    /**
     * Slot for setOnPageChangeListener; a new call replaces it, and removeOnPageChangeListener and
     * clearOnPageChangeListeners do not touch it.
     */
    private OnPageChangeListener mOnPageChangeListener;
    /**
     * Created on the first addOnPageChangeListener and null until then, which the forwarding loops
     * check.
     */
    private List<ViewPager.OnPageChangeListener> mOnPageChangeListeners;

    /**
     * Set only on ACTION_DOWN, so move offsets are measured from where the gesture began.
     */
    private float mLastionMotionX;

    /**
     * The only listener the superclass holds; null list entries are skipped.
     */
    private ViewPager.OnPageChangeListener mInternalPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
            if (mOnPageChangeListeners != null) {
                for (int i = 0, z = mOnPageChangeListeners.size(); i < z; i++) {
                    ViewPager.OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                    if (listener != null) {
                        listener.onPageSelected(position);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            if (mOnPageChangeListeners != null) {
                for (int i = 0, z = mOnPageChangeListeners.size(); i < z; i++) {
                    ViewPager.OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                    if (listener != null) {
                        listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
            if (mOnPageChangeListeners != null) {
                for (int i = 0, z = mOnPageChangeListeners.size(); i < z; i++) {
                    ViewPager.OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                    if (listener != null) {
                        listener.onPageScrollStateChanged(state);
                    }
                }
            }
        }
    };

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Calls the superclass setter directly because the override below only stores the listener
        // and would never register this forwarder.
        super.setOnPageChangeListener(mInternalPageChangeListener);
        // init runs after the field initializers, so the later mTouchSlop = 0 declaration does not
        // overwrite this scaled slop.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners == null) {
            mOnPageChangeListeners = new ArrayList<ViewPager.OnPageChangeListener>();
        }
        mOnPageChangeListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.remove(listener);
        }
    }

    @Override
    public void clearOnPageChangeListeners() {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.clear();
        }
    }

    /**
     * 用于处理子View和ViewPager的手势冲突，为true时横向滑动不由本ViewPager拦截
     */
    public boolean isChildPrecedenceIntercept = false;
    /**
     * 记录坐标Y
     */
    private float mLastionMotionY = 0f;
    /**
     * 手势滑动最小距离
     */
    private int mTouchSlop = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isCanScroll == false) {                                                          //不允许滚动时不拦截
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        // Each new gesture clears isChildPrecedenceIntercept, so a child must set it again during
        // every gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.mLastionMotionX = x;
            this.mLastionMotionY = y;
            isChildPrecedenceIntercept = false;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {                                 //ACTION_MOVE事件
            int offsetX = (int)Math.abs(this.mLastionMotionX - x);
            int offsetY = (int)Math.abs(this.mLastionMotionY - y);
            // Beyond the touch slop and more than twice the vertical offset; e.g. slop 16, dx 40,
            // dy 15 passes (20 > 15), while dy 25 does not.
            if (offsetX > this.mTouchSlop && 0.5f * offsetX > offsetY) {                       //当前手势为X方向的滑动
                if (isChildPrecedenceIntercept == true) {                                       //表示内层的另一个ViewPager需要拦截触摸事件
                    return false;
                }

            }
        }
        // Any exception from the superclass interception is logged and treated as not
        // intercepting.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 设置ViewPager是否可以滑动
     * @param iscanscroll false 禁止滑动 true可以滑动
     */
    public void setIsCanScroll(boolean iscanscroll) {
        isCanScroll = iscanscroll;
    }

    /**
     * Returning false when disabled leaves the event unconsumed, so the pager does not page from
     * touches it receives directly.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanScroll == false) {                                                          //不允许滚动时不处理触摸事件
            return false;
        }
        return super.onTouchEvent(event);
    }
}
