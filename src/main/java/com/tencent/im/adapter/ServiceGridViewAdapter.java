/*
 * Feeds a grid of service accounts from its own copy of the caller's list, so later edits to the
 * caller's list leave the grid unchanged. setDataList replaces the copy, addDataList appends to
 * it, and remove drops the first entry whose dzhac matches. Each cell shows the name, or the dzhac
 * when the name is empty. Entries flagged isAdd draw as an add button; the others draw an avatar,
 * plus a delete badge when editing is allowed. Cells at or past visibleNum are hidden, and delete
 * taps are passed to the registered OnDeleteListener.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.GroupRelationBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<GroupRelationBean> dataList;
    /**
     * Stays 0 unless the three-argument constructor is used, and 0 or below means no cell is
     * hidden.
     */
    private int visibleNum;
    private OnDeleteListener mDeleteListener;
    public ServiceGridViewAdapter(Context context, List<GroupRelationBean> dataList) {
        this.mContext = context;
        // Copies the entries into a new list that the adapter owns.
        this.dataList = new ArrayList<>();
        this.dataList.addAll(dataList);
    }

    public ServiceGridViewAdapter(Context context, List<GroupRelationBean> dataList, int visibleNum) {
        this(context, dataList);
        this.visibleNum = visibleNum;
    }

    /**
     * 设置删除回调
     */
    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.mDeleteListener = onDeleteListener;
    }

    public void setDataList(List<GroupRelationBean> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addDataList(List<GroupRelationBean> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 删除（按账号匹配，从界面移除）
     */
    public void remove(GroupRelationBean bean) {
        // Matches by dzhac rather than identity, so a different bean with the same account still
        // removes the shown one. The break right after the removal ends the loop before the
        // iterator advances again.
        for(GroupRelationBean tmp: dataList) {
            if(bean.getDzhac().equals(tmp.getDzhac())) {
                dataList.remove(tmp);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public List<GroupRelationBean> getDataList() {
        // Returns the adapter's own list rather than a copy, so changes made through it take
        // effect without a redraw until notifyDataSetChanged is called.
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_service_itemview, null);
            holder.icon_bg = (RelativeLayout) convertView.findViewById(R.id.icon_bg);
            holder.icon_iv = (CircleImageView) convertView.findViewById(R.id.icon_iv);
            holder.icon_add = (ImageView) convertView.findViewById(R.id.icon_add);
            holder.delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder)convertView.getTag();
        }

        GroupRelationBean bean = dataList.get(position);
        if(TextUtils.isEmpty(bean.getName())) {
            holder.name_tv.setText(bean.getDzhac());
        }else {
            holder.name_tv.setText(bean.getName());
        }

        // With visibleNum 4, positions 4 and up are set GONE while positions 0 to 3 show. The view
        // is still created and bound; it is only hidden.
        if(visibleNum > 0 && visibleNum <= position) {
            convertView.setVisibility(View.GONE);
        }else {
            convertView.setVisibility(View.VISIBLE);
        }

        if(bean.isAdd()) {
            // The add cell hides the avatar background and the delete badge and uses a plain gray
            // label.
            holder.icon_bg.setVisibility(View.INVISIBLE);
            holder.icon_add.setVisibility(View.VISIBLE);
            holder.delete_iv.setVisibility(View.GONE);
            holder.name_tv.setTextColor(mContext.getResources().getColor(R.color.gray99));
            holder.name_tv.setTypeface(Typeface.DEFAULT);
        }else {
            holder.icon_bg.setVisibility(View.VISIBLE);
            holder.icon_add.setVisibility(View.GONE);
            ImageLoaderManager.getInstance().displayImage(bean.getHeadUrl(), holder.icon_iv, R.drawable.nim_avatar_default);

            // An allowEdit value of 0 hides the delete badge; any other value shows it.
            if(bean.getAllowEdit() == 0) {
                holder.delete_iv.setVisibility(View.GONE);
            } else {
                holder.delete_iv.setVisibility(View.VISIBLE);
            }

            holder.name_tv.setTextColor(mContext.getResources().getColor(R.color.mxfaWyt));
            holder.name_tv.setTypeface(Typeface.DEFAULT_BOLD);

            // A new listener is set on every bind, replacing the one left on a recycled view, so
            // each tap uses the position bound here.
            holder.delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    if (mDeleteListener != null){
                        // The entry is read at tap time by position. The adapter does not remove
                        // it itself; the listener decides what happens.
                        mDeleteListener.setDeleteData(position, dataList.get(position));
                    }
                }
            });
        }

        return convertView;
    }

    class GridViewHolder {
        private RelativeLayout icon_bg;
        private CircleImageView icon_iv;
        private ImageView icon_add;
        private ImageView delete_iv;
        private TextView name_tv;
    }

    //删除回调接口
    public interface OnDeleteListener {
        void setDeleteData(int position, GroupRelationBean relationBean);
    }

}
