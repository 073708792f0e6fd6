/*
 * ScrollView that lets an OnDropDownListener take over a downward drag. Once onOpen returns true
 * during a move, the rest of that gesture is consumed and never reaches normal scrolling.
 * ACTION_DOWN records the start point and re-enables scrolling, and ACTION_UP after a takeover
 * re-enables it and is also swallowed.
 */
package com.android.dazhihui.ui.huixinhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyHomeHeadScroolView extends ScrollView {

    private OnDropDownListener onDropDownListener = null;

    private int startY;
    private int distance;

    /**
     * False from the moment the listener accepts a pull until the next ACTION_UP or ACTION_DOWN.
     */
    boolean isScrollAble = true;

    public MyHomeHeadScroolView(Context context) {
        // The fadingEdge argument is ignored by the constructor this delegates to.
        this(context, true);
    }

    private void init(Context context) {
    }

    public MyHomeHeadScroolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyHomeHeadScroolView(Context context, boolean fadingEdge) {
        super(context);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getY();
                isScrollAble = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollAble)
                    return true;

                int moveY = (int) event.getY();
                if (onDropDownListener == null)
                    break;

                // A positive distance means the finger moved down since ACTION_DOWN, e.g. start
                // 200 and now 260 give 60, and the listener is asked; upward moves scroll
                // normally.
                distance = moveY - startY;
                // 下拉时交给监听处理，接管后本次手势不再滚动
                if (distance > 0) {
                    if (onDropDownListener.onOpen()) {
                        isScrollAble = false;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Consuming the release after a takeover keeps the ScrollView from acting on a
                // gesture whose moves it never received.
                if (!isScrollAble) {
                    isScrollAble = true;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnDropDownListener {
        public boolean onOpen();
    }

    public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
        this.onDropDownListener = onDropDownListener;
    }

}
