/*
 * Supplies a horizontal strip of followed users plus one trailing "关注更多" cell. Each user cell
 * shows the nickname or user id and an avatar built from the user's header id. Its background and
 * a live icon switch on when the user's id is among the live results passed to setLiveIds. Every
 * cell, including the trailing one, stores its position as the view tag and routes taps through
 * this adapter's onClick to the OnRecyclerViewItemClickListener. That listener can tell the
 * trailing cell apart because its position equals the list size.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.model.AttentionUserVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注页面头部滑动列表适配器
 */
public class AttentionTabHeaderAdapter extends RecyclerView.Adapter<AttentionTabHeaderAdapter.AttentionHeaderViewHolder> implements View.OnClickListener {
    private Context context;
    private List<AttentionUserVo> list;
    /**
     * Live results checked on each bind; replaced wholesale by setLiveIds.
     */
    private List<HuiXinLiveStatusVo.DataBean.ResultBean> headLiveIds = new ArrayList<>();

    public AttentionTabHeaderAdapter(Context context, List<AttentionUserVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public AttentionHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_attention_header, parent, false);
        AttentionHeaderViewHolder holder = new AttentionHeaderViewHolder(view);
        return holder;
    }

    /**
     * Copies the results without notifying, so rows already on screen keep their old live state
     * until the caller refreshes the adapter; a null list throws from addAll.
     */
    public void  setLiveIds(List<HuiXinLiveStatusVo.DataBean.ResultBean> list) {
        headLiveIds.clear();
        headLiveIds.addAll(list);
    }

    @Override
    public void onBindViewHolder(final AttentionHeaderViewHolder holder, final int position) {
        if (position == 0) {
            holder.leftDivide.setVisibility(View.VISIBLE);
        } else {
            holder.leftDivide.setVisibility(View.GONE);
        }

        // The trailing cell sits at index list.size(); for example, 3 users take positions 0 to 2
        // and the more cell takes 3. With an empty list the count is 1, so index 0 becomes that
        // cell.
        if (position == list.size() || list.size() <= 0) {
            holder.layout_bg.setVisibility(View.GONE);
            holder.imgLiving.setVisibility(View.GONE);
            GlideCacheUtil.getInstance().loadImage(context, R.drawable.icon_attention_more_btn, holder.icon);
            holder.name.setText("关注更多");
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);

        } else {

            String name = "";
            // Falls back to the user id when the nickname is empty or null.
            if (!TextUtils.isEmpty(list.get(position).nickname)) { //优先显示昵称
                name = list.get(position).nickname;
            } else {
                name = list.get(position).userId;
            }
            holder.name.setText(name);

            String headerId = UserManager.getInstance().getHeaderId(list.get(position).userId);
            // The header id is formatted into NetworkConfig.headerUrlFormat to build the avatar
            // URL.
            String url = String.format(NetworkConfig.headerUrlFormat, headerId);

            GlideCacheUtil.getInstance().loadImage(context, url, holder.icon);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            // layout_bg is made visible again here because the more cell hides it and holders are
            // recycled between the two kinds of cell.
            holder.layout_bg.setVisibility(View.VISIBLE);
            if (headLiveIds != null && isContains(headLiveIds, list.get(position).userId)) {
                holder.layout_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_attention_living_header_item_bg));
                holder.imgLiving.setVisibility(View.VISIBLE);
            } else {
                holder.layout_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_attention_header_item_bg));
                holder.imgLiving.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Scans the list in order and compares each result's id to the user id with equals; an empty
     * list returns false.
     */
    private boolean isContains(List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds, String liveId) {
        for (HuiXinLiveStatusVo.DataBean.ResultBean id : liveIds) {
            if (id.getId().equals(liveId)) return true;
        }
        return false;
    }


    @Override
    public int getItemCount() {
        // One extra slot for the trailing more cell.
        return list.size() + 1;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (itemClickListener == null) return;
        // The tag set in onBindViewHolder is the adapter position, unboxed from Integer.
        itemClickListener.onItemClick((Integer) v.getTag());

    }

    public class AttentionHeaderViewHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        TextView name;
        private View leftDivide;
        LinearLayout layout_bg;
        private ImageView imgLiving;

        public AttentionHeaderViewHolder(final View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            layout_bg = itemView.findViewById(R.id.layout_bg);
            leftDivide = itemView.findViewById(R.id.left_divide);
            icon = itemView.findViewById(R.id.icon);
            imgLiving = itemView.findViewById(R.id.img_living_avatar) ;

        }
    }

    /**
     * Null until set, in which case taps are ignored.
     */
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }
}
