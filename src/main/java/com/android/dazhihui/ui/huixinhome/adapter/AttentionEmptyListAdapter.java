/*
 * Lists recommended users. Each row shows an avatar, a nickname, a count followed by 关注, and a
 * follow button whose look depends on the bean's type. The adapter only renders: a tap on the
 * button is forwarded with the row position to the registered ClickListener. Because type is read
 * only on bind, a changed follow state shows only after the data changes and the list is
 * refreshed.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HotRecommendVo;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 关注空列表推荐主播
 */
public class AttentionEmptyListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<HotRecommendVo.HotRecommenBean> datas;
    public AttentionEmptyListAdapter(Context context, List<HotRecommendVo.HotRecommenBean> roomeievtVos) {
        this.context = context;
        this.datas = roomeievtVos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null; an out-of-range position throws from List.get.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // New rows inflate item_attention_empty and keep their views in a tagged ViewHolder;
        // recycled rows reuse that holder.
        if(view == null){
            view = inflater.inflate(R.layout.item_attention_empty, null);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.logo);
            holder.nickname = view.findViewById(R.id.nickname);
            holder.fans = view.findViewById(R.id.attention_num);
            holder.attention = view.findViewById(R.id.attention);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Reads the list directly, which relies on getCount having returned a non-zero size from a
        // non-null list.
        HotRecommendVo.HotRecommenBean bean = datas.get(position);

        GlideCacheUtil.getInstance().loadImage(context, bean.icon, holder.icon);
        holder.nickname.setText(bean.nickname);
        // For example, fans of 120 shows "120关注".
        holder.fans.setText(bean.fans + "关注");

        // Only type 0 shows the unfollowed style; any other value shows 已关注 with the pressed
        // background.
        if (bean.type == 0) { //未关注
            holder.attention.setBackground(context.getResources().getDrawable(R.drawable.shape_attention_emptylist_item_btn));
            holder.attention.setTextColor(Color.parseColor("#FF5300"));
            holder.attention.setText("+ 关注");
        } else {
            holder.attention.setBackground(context.getResources().getDrawable(R.drawable.shape_attention_emptylist_item_btn_pressed));
            holder.attention.setTextColor(context.getResources().getColor(R.color.textColor));
            holder.attention.setText("已关注");
        }


        // The listener is replaced on each bind, so a recycled button reports the position it
        // currently shows.
        final View attentionView = holder.attention;
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (clickListener != null ) clickListener.attentionClick(attentionView, position);

            }
        });


        return view;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView nickname;
        private TextView fans;
        private TextView attention;
    }

    /**
     * May stay null, in which case button taps are ignored.
     */
    public ClickListener clickListener;

    public void setClickListener(ClickListener l){
        clickListener = l;
    }
    public interface ClickListener {
        void attentionClick(View view, int position);

    }
}
