/*
 * Binds a list of message entries into a RecyclerView and can add one footer view after the last
 * data row. The footer field controls both the item count and the view type. While a footer is
 * set, the count is the data size plus one and the last position reports TYPE_FOOTER. For that
 * position onCreateViewHolder wraps the footer view itself and onBindViewHolder skips binding.
 * Normal rows load an avatar and a cover image, then fill their texts according to the role fixed
 * at construction, and row taps go back to the listener as a position.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.qcloud.xiaoshipin.common.bean.TCMessageListBean;
import com.tencent.qcloud.xiaoshipin.common.utils.TextSplitUtils;

import java.util.ArrayList;

public class TCMessageListAdapter extends RecyclerView.Adapter<TCMessageListAdapter.ViewHolder> {
    private BaseActivity activity;
    private ArrayList<TCMessageListBean> datas;
    private final OnItemClickListener listener;
    /**
     * Fixed at construction and switched on in onBindViewHolder. Only 12, 13 and 14 set the
     * description and time texts; any other role leaves those views as they were last bound.
     */
    private final int role;
    private View mFooterView;

    /**
     * View type codes returned by getItemViewType. The footer code is returned only while
     * mFooterView is non-null.
     */
    private int TYPE_NORMAL = 0;//普通布局
    private int TYPE_FOOTER = 1;//脚布局

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public TCMessageListAdapter(BaseActivity activity, ArrayList<TCMessageListBean> datas, int role, OnItemClickListener listener) {
        this.activity = activity;
        this.datas = datas;
        this.role = role;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer holder wraps the shared footer view itself, so its ViewHolder constructor
        // returns before any findViewById lookups.
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        // Inflated with a null parent, so the root layout params from the XML are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_activity_tcmessage, null);
        ViewHolder ViewHolder = new ViewHolder(view);
        return ViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            final TCMessageListBean bean = datas.get(position);
            GlideCacheUtil.getInstance().loadImage(activity, CommonUtils.getAvatar(bean.getUid())
                    , holder.iv_title, R.drawable.nim_avatar_default);
            holder.iv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Looks the entry up again by the position captured at bind time instead of
                    // using bean. The value 103 is passed unchanged as the destination tab
                    // argument.
                    HuixinPersonalHomePageActivity.startActivityWithDestTab(activity,datas.get(position).getUid(), 103);
                }
            });
            String timeStr;
            GlideCacheUtil.getInstance().loadImage(activity, bean.getImg(), holder.iv_des,R.drawable.icon_ugsv_cover_default);
            holder.tv_title.setText(bean.getNickname());
            // The raw addTime is kept as a fallback. If it does not parse as a long, the exception
            // is caught and the raw string is shown instead of the "MM-dd HH:mm" form.
            timeStr = bean.getAddTime();
            try {
                timeStr = CommonUtils.getDateToStringWithToday(Long.parseLong(bean.getAddTime()), "MM-dd HH:mm");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (role) {
                case 12:
                    String praiseDesc = "";
                    // Type 0 and type 1 each pick one label; any other type leaves the description
                    // empty.
                    if (bean.getType() == 0) {
                        praiseDesc = "赞了你的作品";
                    } else if (bean.getType() == 1) {
                        praiseDesc = "赞了你的评论";
                    }
                    holder.tv_des.setText(praiseDesc);
                    holder.tv_time.setText(timeStr);
                    break;
                case 13:
                    // A pid of 0 picks one label and any other pid picks the other. In this role
                    // tv_time holds the label and tv_time1, made visible here, holds the time.
                    String title = bean.getPid() == 0 ? "评论了你的作品" : "回复了你的评论";
                    holder.tv_time.setText( title);
                    holder.tv_time1.setText(timeStr);
                    holder.tv_time1.setVisibility(View.VISIBLE);
                    // The content text is set into tv_des through TextSplitUtils. Tapping that
                    // text reports the same position as tapping the whole row.
                    TextSplitUtils.getInstance().disposeTextAuto(activity, holder.tv_des, bean.getContent(), false);
                    holder.tv_des.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            listener.onItemClick(position);
                        }
                    });

                    break;
                case 14:
                    String mentionDesc = "";
                    if (bean.getType() == 0) {
                        mentionDesc = "在作品中@了你";
                    } else if (bean.getType() == 1) {
                        mentionDesc = "在评论中@了你";
                    }
                    holder.tv_des.setText(mentionDesc);
                    holder.tv_time.setText(timeStr);
                    break;
            }
            holder.rl_container.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    listener.onItemClick(position);
                }
            });
        }else if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }


    }

    @Override
    public int getItemCount() {
        // Example: 10 entries with a footer set gives 11 items, and the footer sits at position
        // 10.
        return mFooterView != null?datas.size()+1:datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        CircleImageView iv_title;
        ImageView iv_des;
        TextView tv_des;
        RelativeLayout rl_container;
        TextView tv_time;
        TextView tv_time1;

        /**
         * Footer holders leave every view field null, which is why onBindViewHolder returns early
         * for the footer position.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView == mFooterView ){
                return;
            }

            iv_title = (CircleImageView) itemView.findViewById(R.id.iv_title);
            iv_des = (ImageView) itemView.findViewById(R.id.iv_des);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_des = (TextView) itemView.findViewById(R.id.tv_des);
            rl_container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_time1 = (TextView) itemView.findViewById(R.id.tv_time1);

        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * Notifies an insert at the last index, which is counted after the field is set and so is the
     * footer slot.
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyItemInserted(getItemCount()-1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        // Example: 10 entries plus a footer gives a count of 11, so only position 10 returns
        // TYPE_FOOTER.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Clears the footer reference, so the count and view types fall back to the data list alone.
     */
    public void removeFooterView() {
        if(mFooterView!=null){
            mFooterView=null;
        }
    }

}
