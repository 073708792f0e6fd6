package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that, while its callback says so, takes only the height of its content (up to
 * the room it is given) instead of all of it.
 */
public class AutoHeightRecyclerView extends RecyclerView {

    public interface Callback {
        /** true while the list should wrap its content. */
        boolean wrapContent();
    }

    private Callback mCallback;

    public AutoHeightRecyclerView(Context context) {
        super(context);
    }

    public AutoHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mCallback != null && mCallback.wrapContent() && MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
            heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
