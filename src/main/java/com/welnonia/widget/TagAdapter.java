/*
 * Base adapter for tag views, which subclasses create through getView. It holds the data list plus
 * sets of preselected and disabled positions. Each setter calls notifyDataChanged, which forwards
 * to the single listener registered through the package-private setOnDataChangedListener.
 */
package com.welnonia.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a {@link TagFlowLayout}, with the positions that are selected or disabled.
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;
    /**
     * Positions are kept as sets, so duplicates collapse; they are not checked against the data
     * size.
     */
    private final Set<Integer> mCheckedPosList = new HashSet<Integer>();
    private final Set<Integer> mDisabledPosList = new HashSet<Integer>();

    /**
     * Stores the caller's list itself, so later changes to that list show through. The array
     * constructor copies into a new ArrayList instead.
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        mTagDatas = new ArrayList<T>(Arrays.asList(datas));
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public void setTagDatas(List<T> datas) {
        mTagDatas = datas;
        notifyDataChanged();
    }

    public void setTagDatas(T[] datas) {
        setTagDatas(new ArrayList<T>(Arrays.asList(datas)));
    }

    /**
     * Replaces the previous selection rather than adding to it; passing null or no arguments
     * clears it.
     */
    public void setSelectedList(int... poses) {
        mCheckedPosList.clear();
        if (poses != null) {
            for (int pos : poses) {
                mCheckedPosList.add(pos);
            }
        }
        notifyDataChanged();
    }

    public void setDisableList(int... poses) {
        mDisabledPosList.clear();
        if (poses != null) {
            for (int pos : poses) {
                mDisabledPosList.add(pos);
            }
        }
        notifyDataChanged();
    }

    /**
     * Returns the live set, so changes made through it affect the adapter directly.
     */
    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    boolean isDisabled(int position) {
        return mDisabledPosList.contains(position);
    }

    /**
     * Null data counts as zero tags.
     */
    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
