/*
 * Base for contact-list row holders: create keeps the context and builds the row view through the
 * subclass's inflate, then getView returns that view and refresh fills it for one adapter position
 * and item. create must run before getView or refresh, since both rely on the stored view and
 * context.
 */
package com.tencent.im.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.model.AbsContactItem;

public abstract class AbsContactViewHolder<T extends AbsContactItem> {
    protected Context context;
    protected View view;

    public final View getView() {
        return view;
    }

    public void create(Context context, T item) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        this.view = inflate(layoutInflater, item);
    }

    public abstract View inflate(LayoutInflater layoutInflater, T item);

    public abstract void refresh(IMContactDataAdapter contactDataAdapter, int position, T item);
}
