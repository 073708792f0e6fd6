package com.tencent.im.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.tencent.im.adapter.TAdapter;

/**
 * A row of a TAdapter list: inflates its layout once and shows each item given to refresh.
 */
public abstract class TViewHolder {
    protected View view;
    protected TAdapter adapter;

    protected abstract int getResId();

    protected abstract void inflate();

    public abstract void refresh(Object item);

    public View getView(LayoutInflater inflater) {
        view = inflater.inflate(getResId(), null);
        inflate();
        return view;
    }

    protected TAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) view.findViewById(resId);
    }
}
