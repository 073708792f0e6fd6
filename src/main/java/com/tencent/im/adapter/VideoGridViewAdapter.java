/*
 * Feeds a GridView with GroupRelationBean items, each shown either as an add tile or as a cover
 * tile with a like count and an optional delete icon. The adapter keeps its own list: the
 * constructor and setDataList copy items in, addDataList appends, remove drops the first item
 * whose getDzhac matches, and each change calls notifyDataSetChanged. A delete tap hands its
 * position and bean to the OnDeleteListener; the adapter does not remove the item itself.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.GroupRelationBean;

import java.util.ArrayList;
import java.util.List;

public class VideoGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * A private ArrayList, so later changes to the caller's list do not reach the adapter.
     * getDataList returns this live list, so changes made through it need notifyDataSetChanged.
     */
    private List<GroupRelationBean> dataList;
    private OnDeleteListener mDeleteListener;


    public VideoGridViewAdapter(Context mContext, List<GroupRelationBean> list) {
        this.mContext = mContext;
        dataList = new ArrayList<>();
        dataList.addAll(list);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.mDeleteListener = listener;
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

    public void remove(GroupRelationBean bean) {
        for (GroupRelationBean relationBean : dataList) {
            // Matches on getDzhac, not on object identity, and removes only the first match. The
            // break straight after removal stops the for-each before its iterator throws
            // ConcurrentModificationException.
            if (bean.getDzhac().equals(relationBean.getDzhac())) {
                dataList.remove(relationBean);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public List<GroupRelationBean> getDataList() {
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
        GridViewHolder holder;
        View view;
        // Inflates only when no recycled view is passed in; otherwise it reuses the holder kept in
        // the view's tag.
        if (convertView == null) {
            holder = new GridViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.gridview_video_itemview, null);
            holder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            holder.rl_cover = (RelativeLayout) view.findViewById(R.id.rl_cover);
            holder.like_num_tv = (TextView) view.findViewById(R.id.like_num_tv);
            holder.layout_like = (LinearLayout) view.findViewById(R.id.layout_like);
            holder.cover_iv = (ImageView) view.findViewById(R.id.cover_iv);
            holder.cover_delete = (ImageView) view.findViewById(R.id.cover_delete);
            view.setTag(holder);
        }else {
            holder = (GridViewHolder) convertView.getTag();
            view = convertView;
        }
        GroupRelationBean bean = dataList.get(position);
        // An add tile shows rl_item and hides the cover. At position 0 it sits at the left edge;
        // at any other position it is centred.
        if (bean.isAdd()){
            holder.rl_item.setVisibility(View.VISIBLE);
            holder.rl_cover.setVisibility(View.GONE);
            if (position == 0){
                holder.rl_item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }else {
                holder.rl_item.setGravity(Gravity.CENTER);
            }
        }else {
            holder.rl_item.setVisibility(View.GONE);
            holder.rl_cover.setVisibility(View.VISIBLE);
            // The like row is hidden only when the count string is exactly "0"; for example, "12"
            // shows the row with 12.
            if (!"0".equals(bean.getNum())) {
                holder.layout_like.setVisibility(View.VISIBLE);
                holder.like_num_tv.setText(bean.getNum());
            } else {
                holder.layout_like.setVisibility(View.GONE);
            }
            // The delete icon shows for any nonzero getAllowEdit value.
            if (bean.getAllowEdit() == 0){
               holder.cover_delete.setVisibility(View.GONE);
            }else {
                holder.cover_delete.setVisibility(View.VISIBLE);
            }
            ImageLoaderManager.getInstance().displayImage(bean.getImg(), holder.cover_iv, R.drawable.icon_ugsv_cover_default);
            // Each bind makes a new listener that captures this position. It reads dataList when
            // tapped, so it passes whatever bean sits at that index then.
            holder.cover_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    if (mDeleteListener != null){
                        mDeleteListener.setDeleteData(position,dataList.get(position));
                    }
                }
            });
        }
        return view;
    }

    class GridViewHolder {
        private RelativeLayout rl_item;
        private RelativeLayout rl_cover;
        private TextView like_num_tv;
        private LinearLayout layout_like;
        private ImageView cover_iv;
        private ImageView cover_delete;
    }

    /**
     * Set through setOnDeleteListener; it receives the tapped position and its bean, and the
     * listener decides whether to remove the item.
     */
    public interface OnDeleteListener {
        public void setDeleteData(int position,GroupRelationBean relationBean);
    }
}
