/*
 * Base holder for a list with group, child and footer rows. The constructor looks up only the view
 * that matches the row type, using the id the subclass supplies, and leaves the other two view
 * fields null.
 */
package com.tencent.qcloud.xiaoshipin.common.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 可展开列表的 holder 基类：按类型找到组、子项或尾部视图
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public static final int VIEW_TYPE_PARENT = 1;
    public static final int VIEW_TYPE_CHILD = 2;
    public static final int VIEW_TYPE_FOOT = 3;

    public View groupView;
    public View childView;
    public View footView;

    protected Context context;

    /**
     * @param viewType 1 组，2 子项，3 尾部；所给 id 的视图不在布局中时用整个列表项
     */
    public BaseViewHolder(Context context, View itemView, int viewType) {
        super(itemView);
        this.context = context;
        // This runs inside the super constructor, so subclass overrides of the id getters run
        // before the subclass's own fields are set and must not depend on them. An unknown type
        // sets no view at all.
        switch (viewType) {
            case VIEW_TYPE_PARENT:
                groupView = find(itemView, getGroupViewResId());
                break;
            case VIEW_TYPE_CHILD:
                childView = find(itemView, getChildViewResId());
                break;
            case VIEW_TYPE_FOOT:
                footView = find(itemView, getFootViewResId());
                break;
        }
    }

    private static View find(View itemView, int id) {
        View view = itemView.findViewById(id);
        return view == null ? itemView : view;
    }

    /**
     * 组视图的 id
     */
    public abstract int getGroupViewResId();

    /**
     * 子项视图的 id
     */
    public abstract int getChildViewResId();

    /**
     * 尾部视图的 id
     */
    public abstract int getFootViewResId();
}
