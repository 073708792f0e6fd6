/*
 * A NumberPicker whose range is set to 0..n−1 for n texts, each shown as its text, so the picker's
 * value is the index of the chosen item. A value change passes that index, with the list, to the
 * listener.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that picks one of a list of texts; the listener hears each new pick.
 */
public class MyWheelView extends NumberPicker {

    public interface WheelViewSelectedListener {
        void wheelViewSelectedChanged(MyWheelView wheelView, List<String> items, int index);
    }

    private List<String> mItems = new ArrayList<>();
    private WheelViewSelectedListener mListener;

    public MyWheelView(Context context) {
        super(context);
        init();
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is the item index because the range starts at 0.
                if (mListener != null) mListener.wheelViewSelectedChanged(MyWheelView.this, mItems, newVal);
            }
        });
    }

    public void setDataWithSelectedItemIndex(List<String> items, int index) {
        mItems = items == null ? new ArrayList<String>() : items;
        // The old texts are cleared before the range changes, so they are never checked against a
        // range of a different size.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list gives the range 0..0.
        setMaxValue(Math.max(0, mItems.size() - 1));
        if (!mItems.isEmpty()) setDisplayedValues(mItems.toArray(new String[0]));
        // The index is clamped into range: with 3 items, 7 becomes 2 and -1 becomes 0; an empty
        // list gives 0. NumberPicker.setValue does not fire the change listener.
        setValue(Math.max(0, Math.min(index, mItems.size() - 1)));
    }

    public int getSelectedItemIndex() {
        return getValue();
    }

    public void setWheelViewSelectedListener(WheelViewSelectedListener listener) {
        mListener = listener;
    }
}
