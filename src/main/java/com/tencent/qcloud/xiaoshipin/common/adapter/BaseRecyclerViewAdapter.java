/*
 * Flattens a list of groups into RecyclerView rows. Each ordinary group gives one group row, plus
 * one row per child while it is expanded and canExpandAll() is true. A foot group always gives a
 * single row. getItemCount, getItemViewType and onBindViewHolder all walk the groups through
 * rowsOf and locate to map a flat position to a group and a child index. Subclasses supply the
 * views, the holders and the binding through the abstract hooks.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.xiaoshipin.common.bean.GroupItem;
import com.tencent.qcloud.xiaoshipin.common.bean.RecyclerViewData;
import com.tencent.qcloud.xiaoshipin.common.holder.BaseViewHolder;
import com.tencent.qcloud.xiaoshipin.common.listener.OnRecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的 RecyclerView 适配器：每组一行组数据，展开时其后为子项行，尾部组只有一行
 *
 * @param <T>  组数据
 * @param <S>  子项数据
 * @param <VH> holder
 */
public abstract class BaseRecyclerViewAdapter<T, S, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The context is passed through to createRealViewHolder.
     */
    protected Context ctx;

    /** 全部组 */
    protected List<RecyclerViewData> datas;

    /** 每组的子项数据，与 datas 一一对应 */
    protected List<List<S>> childDatas = new ArrayList<>();

    /**
     * Both listeners are optional; while null, taps do nothing and long presses are not consumed.
     */
    private OnRecyclerViewListener.OnItemClickListener itemClickListener;
    private OnRecyclerViewListener.OnItemLongClickListener itemLongClickListener;

    /**
     * The caller's group list is kept by reference; after changing it, call notifyRecyclerViewData
     * so childDatas and the row counts are rebuilt.
     */
    public BaseRecyclerViewAdapter(Context ctx, List<RecyclerViewData> datas) {
        this.ctx = ctx;
        this.datas = datas;
        setChildDatas();
    }

    /**
     * Rebuilds childDatas with one entry per group, in the same order, each entry being that
     * group's child list as stored, possibly null.
     */
    @SuppressWarnings("unchecked")
    private void setChildDatas() {
        childDatas.clear();
        for (RecyclerViewData data : datas) {
            childDatas.add((List<S>) data.getGroupItem().getChildDatas());
        }
    }

    /**
     * 数据变化后重建子项索引并刷新列表
     */
    public void notifyRecyclerViewData() {
        setChildDatas();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewListener.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewListener.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Counts the rows a group takes: a foot group gives 1; an expanded group with 2 children gives
     * 3 when canExpandAll() is true; a collapsed group, or a group with a null child list, gives
     * 1.
     */
    private int rowsOf(GroupItem item) {
        if (item.isFoot()) {
            return 1;
        }
        boolean expand = canExpandAll() && item.isExpand();
        return 1 + (expand && item.getChildDatas() != null ? item.getChildDatas().size() : 0);
    }

    @Override
    public int getItemCount() {
        // Sums rowsOf over every group, so the count follows the current expand flags each time it
        // is asked for.
        int count = 0;
        for (RecyclerViewData data : datas) {
            count += rowsOf(data.getGroupItem());
        }
        return count;
    }

    /**
     * 行号对应的 {组下标, 子项下标}，组行与尾部行的子项下标为 -1
     */
    private int[] locate(int position) {
        // Walks the groups, adding up their rows until position falls inside one. Example: group 0
        // expanded with 2 children (3 rows), then a foot group (1 row). Position 0 gives {0,-1},
        // position 2 gives {0,1}, and position 3 gives {1,-1}.
        int start = 0;
        for (int group = 0; group < datas.size(); group++) {
            int rows = rowsOf(datas.get(group).getGroupItem());
            if (position < start + rows) {
                return new int[]{group, position - start - 1};
            }
            start += rows;
        }
        // Reached for any position at or beyond getItemCount().
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // Checked before the child index, so a foot row gets the foot type even though its child
        // index is -1.
        if (datas.get(at[0]).getGroupItem().isFoot()) {
            return BaseViewHolder.VIEW_TYPE_FOOT;
        }
        return at[1] < 0 ? BaseViewHolder.VIEW_TYPE_PARENT : BaseViewHolder.VIEW_TYPE_CHILD;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than child or foot gets a group view.
        View view;
        switch (viewType) {
            case BaseViewHolder.VIEW_TYPE_CHILD:
                view = getChildView(parent);
                break;
            case BaseViewHolder.VIEW_TYPE_FOOT:
                view = getFootView(parent);
                break;
            default:
                view = getGroupView(parent);
                break;
        }
        return createRealViewHolder(ctx, view, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Delegates to the payload overload with an empty payload list, so both bind paths share
        // one implementation.
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(VH holder, final int position, List<Object> payloads) {
        // Group and child indexes are worked out at bind time, and the click listeners below
        // capture these values.
        final int[] at = locate(position);
        final int groupPosition = at[0];
        GroupItem item = datas.get(groupPosition).getGroupItem();
        if (item.isFoot()) {
            onBindFootHolder(holder, groupPosition, position, (T) item.getGroupData());
            return;
        }
        // A child index below 0 marks the group row; its click handlers report the flat position
        // and the group index.
        if (at[1] < 0) {
            onBindGroupHolder(holder, groupPosition, position, (T) item.getGroupData());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onGroupItemClick(position, groupPosition, v);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false when no listener is set leaves the long press unconsumed;
                    // otherwise it is consumed.
                    if (itemLongClickListener == null) return false;
                    itemLongClickListener.onGroupItemLongClick(position, groupPosition, v);
                    return true;
                }
            });
        } else {
            // Here the child index is at least 0 and comes from rowsOf, which only counts children
            // from a non-null list, so the get below stays in range.
            final int childPosition = at[1];
            onBindChildpHolder(holder, groupPosition, childPosition, position, (S) item.getChildDatas().get(childPosition));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onChildItemClick(position, groupPosition, childPosition, v);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener == null) return false;
                    itemLongClickListener.onChildItemLongClick(position, groupPosition, childPosition, v);
                    return true;
                }
            });
        }
    }

    /**
     * Subclasses bind group, child and foot rows, create the three kinds of views, and build a
     * holder for each view type.
     */
    public abstract void onBindGroupHolder(VH holder, int groupPosition, int position, T groupData);

    public abstract void onBindChildpHolder(VH holder, int groupPosition, int childPosition, int position, S childData);

    public abstract void onBindFootHolder(VH holder, int groupPosition, int position, T footData);

    public abstract View getGroupView(ViewGroup parent);

    public abstract View getChildView(ViewGroup parent);

    public abstract View getFootView(ViewGroup parent);

    public abstract VH createRealViewHolder(Context ctx, View view, int viewType);

    /**
     * 是否按各组的展开状态显示子项；false 时只显示组行
     */
    public abstract boolean canExpandAll();
}
