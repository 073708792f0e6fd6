package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line ticker that shows its items one after another, each sliding up out of sight as the
 * next slides in. It is set up in one go: datas, a binder for the item views, a click listener,
 * then commit.
 */
public class VerticalMarqueeLayout<T> extends ViewFlipper {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemClickListener extends ItemClickListener {
    }

    /** Fills an item's view from its data. */
    public abstract class ViewBuilder {
        public abstract void bindView(View view, Object data);
    }

    /** Fills an item's view from its data. */
    public abstract class ItemBinder {
        public abstract void bind(View itemView, T data);
    }

    private static final int INTERVAL = 3000;
    private static final int DURATION = 500;

    private List<T> mDatas = new ArrayList<>();
    private int mLayoutRes;
    private ViewBuilder mViewBuilder;
    private ItemBinder mItemBinder;
    private ItemClickListener mListener;
    private boolean mFirstShow = true;

    public VerticalMarqueeLayout(Context context) {
        super(context);
        init();
    }

    public VerticalMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(INTERVAL);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public VerticalMarqueeLayout<T> datas(List<T> datas, int layoutRes) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mLayoutRes = layoutRes;
        return this;
    }

    public VerticalMarqueeLayout<T> builder(ViewBuilder builder) {
        mViewBuilder = builder;
        return this;
    }

    public VerticalMarqueeLayout<T> builder(ItemBinder binder) {
        mItemBinder = binder;
        return this;
    }

    public VerticalMarqueeLayout<T> listener(ItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /** Whether the first item shows at once; otherwise the ticker starts on the last one. */
    public void setFirstShow(boolean firstShow) {
        mFirstShow = firstShow;
    }

    /** Builds the item views from the data and the binder. */
    public void commit() {
        stopFlipping();
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mDatas.size(); i++) {
            final int position = i;
            View item = inflater.inflate(mLayoutRes, this, false);
            T data = mDatas.get(i);
            if (mItemBinder != null) {
                mItemBinder.bind(item, data);
            } else if (mViewBuilder != null) {
                mViewBuilder.bindView(item, data);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onItemClick(position);
                }
            });
            addView(item);
        }
        if (getChildCount() > 0) {
            setDisplayedChild(mFirstShow ? 0 : getChildCount() - 1);
        }
    }

    /** Starts the ticker when there is more than one item. */
    public void startScroll() {
        if (getChildCount() > 1 && !isFlipping()) startFlipping();
    }

    public void stopScroll() {
        stopFlipping();
    }
}
