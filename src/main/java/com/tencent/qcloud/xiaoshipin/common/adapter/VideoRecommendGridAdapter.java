/*
 * Shows video entries as cover tiles in a RecyclerView and can add one footer view after the last
 * entry. mFooterView decides the item count and makes the last position TYPE_FOOTER. For that
 * position onCreateViewHolder wraps the footer view itself and onBindViewHolder skips binding.
 * Each normal tile sets its cover height, looks up its views once in the holder, and sends clicks
 * on its container with the current adapter position to an optional listener.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;

import java.util.List;

public class VideoRecommendGridAdapter extends RecyclerView.Adapter<VideoRecommendGridAdapter.GridViewHolder> {
    private Activity mContext;
    private List<TCVideoInfo> items;

    public int prePosition = -1;
    private View mFooterView;

    private int TYPE_NORMAL = 0;//普通布局
    private int TYPE_FOOTER = 1;//脚布局

    private OnItemClickListener mOnItemClickListener;


    public VideoRecommendGridAdapter(Activity context, List<TCVideoInfo> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer holders wrap mFooterView itself. The holder constructor compares against it by
        // identity and returns before any lookups.
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new GridViewHolder(mFooterView);
        }
        // Inflated with a null root, so the tile's XML root layout params are not resolved against
        // the RecyclerView.
        View convertView = View.inflate(mContext, R.layout.item_grid_video, null);
        return new GridViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final GridViewHolder holder, final int position) {
        // Only normal rows are bound. Footer positions return without binding because the footer
        // holder has no child views set.
        if (getItemViewType(position) == TYPE_NORMAL) {
            holder.setData(items.get(position),position);
        }else if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 20 entries plus a footer gives 21 items, and only position 20 is the footer.
        return mFooterView != null? items.size()+1:items.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * True only for the last position, and only while a footer is set.
     */
    public boolean isFooterView(int position){
        return TYPE_FOOTER == getItemViewType(position);
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // Notifies an insert at the last index, which is counted after the field is set and so is
        // the footer slot.
        notifyItemInserted(getItemCount()-1);
    }

    /**
     * Clears the footer reference, so the count and view types fall back to the entry list alone.
     */
    public void removeFooterView() {
        if(mFooterView!=null){
            mFooterView=null;
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_coins;
        private TextView tv_duration;
        private ImageView iv_cover;
        private TextView tv_count;
        private TextView tv_review;
        private TextView tv_time;
        private TextView tv_title;
        private ImageView iv_sel;


        public GridViewHolder(View itemView) {
            super(itemView);
            if (itemView == mFooterView ){
                return;
            }
            iv_cover =  itemView.findViewById(R.id.iv_cover);
            // Gives every tile's cover a match-parent width and a 330 dp height, converted to
            // pixels by ScreenUtil.dip2px.
            iv_cover.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(330)));

            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_review = (TextView) itemView.findViewById(R.id.tv_review);
            iv_sel = itemView.findViewById(R.id.iv_sel);
            itemView.findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition is read at click time, so it reflects inserts or
                        // removals made after binding. The listener is optional.
                        mOnItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
            tv_title = itemView.findViewById(R.id.tv_title);

        }

        /**
         * Fills the cover image, like count and title of a normal tile. Cover loading falls back
         * to the default cover drawable.
         */
        public void setData(TCVideoInfo bean,int postype) {
            GlideCacheUtil.getInstance().loadImage(mContext,bean.getCoverUrl(), iv_cover,R.drawable.icon_ugsv_cover_default);
            tv_count.setText(bean.getLikeCount());
            tv_title.setText(bean.getTitle());

        }

    }

}
