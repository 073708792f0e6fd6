/*
 * Shows related videos in a RecyclerView. A list longer than six entries first shows six rows, and
 * shows them all after the "more" view on the sixth row is tapped. The mode is a mutable field:
 * the constructor picks TYPE_PART or TYPE_ALL from the list size, getItemCount reads it, and the
 * more-view click sets TYPE_ALL and refreshes. Row clicks send the holder's current adapter
 * position to an optional listener.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.RoundImageView;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;

import java.util.List;

public class VideoNewsRelationAdapter extends RecyclerView.Adapter<VideoNewsRelationAdapter.ViewHolder> {
    private static final int TYPE_PART = 0;
    private static final int TYPE_ALL = 1;
    private int type;
    /**
     * Number of rows shown in TYPE_PART mode. The constructor also uses it as the threshold, so a
     * list of exactly six starts in TYPE_ALL.
     */
    private final int PART_SIZE = 6;
    private BaseActivity activity;
    private final List<TCVideoInfo> mTCLiveInfoList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    VideoNewsRelationAdapter(BaseActivity activity, List<TCVideoInfo> datas) {
        this.activity = activity;
        this.mTCLiveInfoList = datas;
        // Example: 9 entries give TYPE_PART and 6 rows show; 4 entries give TYPE_ALL and 4 rows
        // show.
        type = mTCLiveInfoList.size() > PART_SIZE ? TYPE_PART : TYPE_ALL;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_video_news_relation, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reads the entry at the holder's adapter position rather than at the position argument.
        TCVideoInfo tcLiveInfo = mTCLiveInfoList.get(holder.getAdapterPosition());
        holder.tvTitle.setText(tcLiveInfo.getTitle());
        holder.tvDuration.setText(CommonUtils.formatSeconds(tcLiveInfo.getDuration()));
        // Appends a fixed text suffix to the view count.
        holder.tvViews.setText(tcLiveInfo.getViews() + "人看过");
        holder.tvName.setText(tcLiveInfo.getNickname());
        GlideCacheUtil.getInstance().loadImage(activity, tcLiveInfo.getCoverUrl(), holder.ivCover,
                R.drawable.icon_video_news_default);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The listener is optional. With none set, a row click only records the analytics
                // event.
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        // Position 5 is the last capped row (PART_SIZE - 1), so the more view appears there only
        // before the list is expanded. The else branch hides it on every other row, including
        // recycled ones.
        if (type == TYPE_PART && position == 5) {
            holder.tvMore.setVisibility(View.VISIBLE);
            holder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // After the switch, getItemCount returns the full size, and the full refresh
                    // rebinds row 5 without the more view.
                    type = TYPE_ALL;
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.tvMore.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return type == TYPE_PART ? PART_SIZE : mTCLiveInfoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public RoundImageView ivCover;
        public TextView tvDuration;
        public TextView tvName;
        public TextView tvViews;
        public String title;
        public String url;
        public int duration;
        public String views;
        public String name;
        public TextView tvMore;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivCover = (RoundImageView) itemView.findViewById(R.id.iv_cover);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            tvName = (TextView) itemView.findViewById(R.id.tv_author);
            tvViews = (TextView) itemView.findViewById(R.id.tv_views);
            tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
