/*
 * Keeps the anchors chosen so far, shown as a row of round avatars, always ending in one null
 * entry that draws as an empty slot. Each add inserts before that slot, and removeAll puts it back
 * after clearing, so the slot stays last. getSelected returns a copy without it. Every change
 * calls notifyDataSetChanged.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.bean.GroupRelationBean;
import com.tencent.im.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars of the chosen anchors in a row, followed by one empty slot (an item of null).
 */
public class AnchorSelectBottomAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Rule: the last entry is the null slot, and every real bean comes before it.
     */
    private final List<GroupRelationBean> selected = new ArrayList<>();

    public AnchorSelectBottomAdapter(Context context) {
        this.context = context;
        // The slot exists from the start, so an empty selection still shows one item.
        selected.add(null);
    }

    public void add(GroupRelationBean bean) {
        // Inserts just before the slot: [a, null] plus b gives [a, b, null].
        selected.add(selected.size() - 1, bean);
        notifyDataSetChanged();
    }

    public void addAll(List<GroupRelationBean> beans) {
        if (beans != null) {
            for (GroupRelationBean bean : beans) {
                // Each bean goes before the slot in turn, so the list keeps its order. A null list
                // only refreshes.
                selected.add(selected.size() - 1, bean);
            }
        }
        notifyDataSetChanged();
    }

    public void remove(GroupRelationBean bean) {
        // Removes the first entry equal to bean by equals.
        selected.remove(bean);
        notifyDataSetChanged();
    }

    /**
     * Returns the entry that was at position.
     */
    public GroupRelationBean remove(int position) {
        GroupRelationBean bean = selected.remove(position);
        notifyDataSetChanged();
        return bean;
    }

    public void removeAll() {
        selected.clear();
        // Puts the slot back after clearing so the rule holds again.
        selected.add(null);
        notifyDataSetChanged();
    }

    public List<GroupRelationBean> getSelected() {
        // A new list without the last entry, so callers get only real beans, and changing it does
        // not touch the adapter.
        return new ArrayList<>(selected.subList(0, selected.size() - 1));
    }

    @Override
    public int getCount() {
        return selected.size();
    }

    @Override
    public GroupRelationBean getItem(int position) {
        return selected.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is already a CircleImageView, and sets a 36dp square
        // size either way.
        CircleImageView avatar = convertView instanceof CircleImageView ? (CircleImageView) convertView : new CircleImageView(context);
        int size = ScreenUtil.dip2px(36);
        avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
        GroupRelationBean bean = getItem(position);
        if (bean == null) {
            // The slot draws empty. The image is cleared so a reused view shows no earlier avatar.
            avatar.setImageDrawable(null);
        } else {
            // The default avatar resource is handed to the loader along with the bean's head URL.
            GlideCacheUtil.getInstance().loadImage(context, bean.getHeadUrl(), avatar, R.drawable.nim_avatar_default);
        }
        return avatar;
    }
}
