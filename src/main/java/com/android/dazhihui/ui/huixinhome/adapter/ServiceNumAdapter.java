/*
 * Binds a list of HotGroupVo.ListDataVo entries into RecyclerView rows inflated from
 * item_service_num, plus one extra trailing row that shows only the more section. Each data row
 * shows a name, a logo loaded through GlideCacheUtil and a follow button whose look depends on
 * attention_type. Taps on a row, its delete area and its follow button all go to one
 * ServiceNumInter callback set through setServiceNumInter. With no callback set, taps are still
 * tracked by the analytics helper and otherwise ignored. The delete and follow views carry their
 * row position as a view tag that onClick reads back, so remove rebinds the shifted rows to keep
 * those tags in step with the list.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * The adapter is itself the click listener for the delete and follow views of every row, so one
 * instance serves all rows and tells them apart by view id and tag.
 */
public class ServiceNumAdapter extends RecyclerView.Adapter<ServiceNumAdapter.ServiceNumViewHolder>implements View.OnClickListener{
    private Context context;
    /**
     * The caller's list reference is kept as is; remove changes it in place, and getItemCount
     * reports one more than its size for the trailing more row.
     */
    private List<HotGroupVo.ListDataVo> list;
    private ServiceNumInter serviceNumInter = null;

    public ServiceNumAdapter(Context context,List<HotGroupVo.ListDataVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ServiceNumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_num,parent,false);
        return new ServiceNumViewHolder(view);
    }

    /**
     * Position list.size() is the extra more row. Dividers: the first row shows the left one, the
     * trailing more row the right one, all others none. With an empty list, position 0 is also the
     * more row, so the first branch gives it the left divider and it shows only the more section.
     */
    @Override
    public void onBindViewHolder(final ServiceNumViewHolder holder, final int position) {
        //设置左边或右边的白色分割线
        if (position == 0){
            holder.leftDivide.setVisibility(View.VISIBLE);
            holder.rightDivide.setVisibility(View.GONE);
        }else if (position == list.size()){
            holder.leftDivide.setVisibility(View.GONE);
            holder.rightDivide.setVisibility(View.VISIBLE);
        }else {
            holder.leftDivide.setVisibility(View.GONE);
            holder.rightDivide.setVisibility(View.GONE);
        }

        //设置内容
        if (position == list.size()){
            //显示更多部分,隐藏掉内容部分
            holder.more_ll.setVisibility(View.VISIBLE);
            holder.content_rl.setVisibility(View.GONE);
        }else {
            holder.more_ll.setVisibility(View.GONE);
            holder.content_rl.setVisibility(View.VISIBLE);

            // Only reached for positions below list.size(), so get stays in range.
            HotGroupVo.ListDataVo listDataVo = list.get(position);
            //设置名称
            holder.name.setText(listDataVo.username);
            //设置图标
            GlideCacheUtil.getInstance().loadImage(context,listDataVo.logo,holder.icon);
            //设置关注按钮
            if (listDataVo.attention_type == 0){
                // An attention_type of 0 means not yet followed: filled background, white text and
                // 关注. Any other value gets the pressed style and 已关注.
                holder.service_attention.setBackground(context.getResources().getDrawable(R.drawable.shape_service_num_attention_bg));
                holder.service_attention.setTextColor(context.getResources().getColor(R.color.white));
                holder.service_attention.setText("关注");
            }else {
                holder.service_attention.setBackground(context.getResources().getDrawable(R.drawable.shape_service_num_attention_bg_pressed));
                holder.service_attention.setTextColor(context.getResources().getColor(R.color.textColor));
                holder.service_attention.setText("已关注");
            }

            //设置删除和关注监听
            holder.rl_delete.setTag(position);
            // The tag is read back in onClick to find the entry; it is reset on every bind, so
            // rebinding after remove refreshes it.
            holder.rl_delete.setOnClickListener(this);
            holder.service_attention.setTag(position);
            holder.service_attention.setOnClickListener(this);
        }

        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // Registered for every row including the more row, so a tap on more reports
            // list.size() to onItemClick. The position is the one captured when the row was last
            // bound.
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (serviceNumInter!=null){
                    serviceNumInter.onItemClick(position);
                }
            }
        });
    }

    /**
     * One extra slot holds the trailing more row; for example 3 services give 4 items, with the
     * more row at position 3.
     */
    @Override
    public int getItemCount() {
        return list.size()+1;
    }

    /**
     * Removes the entry from the backing list and animates its row out. notifyItemRangeChanged
     * then rebinds the rows from position onward, so their tags and captured positions shift down
     * by one. On an empty list nothing happens.
     */
    public void remove(int position){
        if (list.size() > 0){
            list.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, list.size());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Tags are set only on rl_delete and service_attention, the only views this listener is
        // registered on, so the cast always finds an int.
        int tag = (int) v.getTag();
        switch (v.getId()){
            case R.id.rl_delete:
                if (serviceNumInter!=null){
                    // Only the position is passed; the list is not changed here, since removal
                    // goes through remove.
                    serviceNumInter.onImgDelete(tag);
                }
                break;
            case R.id.service_attention:
                // The follow case looks up the entry itself and passes the tapped view along with
                // it.
                HotGroupVo.ListDataVo listDataVo = list.get(tag);
                if (serviceNumInter!=null){
                    serviceNumInter.onAttention(v,listDataVo);
                }
                break;
            default:
                break;
        }
    }



    public class ServiceNumViewHolder extends RecyclerView.ViewHolder{
        CircleImageView icon;
        private TextView name;
        private RelativeLayout content_rl;
        private LinearLayout more_ll;
        private View leftDivide;
        private View rightDivide;
        RelativeLayout rl_delete;
        private TextView service_attention;


        public ServiceNumViewHolder(View itemView) {
            super(itemView);

            icon = (CircleImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);

            content_rl = (RelativeLayout) itemView.findViewById(R.id.content_rl);
            more_ll = (LinearLayout) itemView.findViewById(R.id.more_ll);

            leftDivide = itemView.findViewById(R.id.left_divide);
            rightDivide = itemView.findViewById(R.id.right_divide);

            rl_delete = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
            service_attention = (TextView) itemView.findViewById(R.id.service_attention);
        }
    }

    /**
     * onItemClick gets the adapter position, onImgDelete the tagged position, and onAttention the
     * tapped button with its entry.
     */
    public interface ServiceNumInter{
        void onItemClick(int position);
        void onImgDelete(int position);
        void onAttention(View v, HotGroupVo.ListDataVo listDataVo);
    }

    public void setServiceNumInter(ServiceNumInter serviceNumInter) {
        this.serviceNumInter = serviceNumInter;
    }
}
