package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The strip of index minute charts at the bottom of the market screen: it holds a
 * {@link MinuteTradeVolumeView} and passes the chart's touches on to an {@link IndexTouchListener}
 * (a point touched, the cursor gone, a tap). The charts now report their touches directly through
 * {@link IndexTouchListener}, which is why their setters are deprecated.
 */
public class IndexBottomWidget extends LinearLayout {

    /** Touches on an index minute chart. */
    public interface IndexTouchListener {
        /** A point of the chart is under the finger; -1 when the cursor should be hidden. */
        void onTouchIndex(int index);

        /** A tap (not a drag) on the chart. */
        default void onTouchClick() {
        }

        /** A single tap on the chart; by default the same as {@link #onTouchClick()}. */
        default void onSingleTap() {
            onTouchClick();
        }
    }

    private final MinuteTradeVolumeView mVolumeView;
    private IndexTouchListener mListener;

    public IndexBottomWidget(Context context) {
        this(context, null);
    }

    public IndexBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mVolumeView = new MinuteTradeVolumeView(context);
        addView(mVolumeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVolumeView.setOnTouchListener(new IndexTouchListener() {
            @Override
            public void onTouchIndex(int index) {
                if (mListener != null) {
                    mListener.onTouchIndex(index);
                }
            }

            @Override
            public void onTouchClick() {
                if (mListener != null) {
                    mListener.onTouchClick();
                }
            }

            @Override
            public void onSingleTap() {
                if (mListener != null) {
                    mListener.onSingleTap();
                }
            }
        });
    }

    public MinuteTradeVolumeView getVolumeView() {
        return mVolumeView;
    }

    public void setIndexTouchListener(IndexTouchListener listener) {
        mListener = listener;
    }
}
