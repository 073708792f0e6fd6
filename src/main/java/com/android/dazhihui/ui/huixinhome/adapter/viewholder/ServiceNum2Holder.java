/*
 * Binds one list row that shows a single service account: its name, follower count and round logo,
 * all taken from the first entry of the result's Data list. A holder is built once per convert
 * view, and bind is called again each time the view is reused, so every bind overwrites the text,
 * image and listeners left by the previous row. Tapping the row records statistics and opens the
 * entry's url through LinkageJumpUtil. The delete button is wired to the HotGroupItemInter
 * callback but kept hidden.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ServiceNum2Holder extends HotGroupBaseHolder {
    /**
     * Kept so the holder knows which result it last showed, including rows with no entries.
     */
    private HotGroupResultVo data;
    private CircleImageView service_icon;
    private TextView service_name;
    private TextView fans;
    private RelativeLayout img_delete;
    private HotGroupItemInter itemDelInter;
    View itemView;

    public ServiceNum2Holder(Context mContext, BaseAdapter adapter, View convertView, HotGroupItemInter itemDel) {
        super(mContext, adapter);
        this.itemView = convertView;
        this.itemDelInter = itemDel;
        this.service_icon = (CircleImageView) convertView.findViewById(R.id.service_icon);
        this.service_name = (TextView) convertView.findViewById(R.id.service_name);
        this.fans = (TextView) convertView.findViewById(R.id.fans);
        this.img_delete = (RelativeLayout) convertView.findViewById(R.id.img_delete);
    }

    @Override // com.android.dazhihui.ui.huixinhome.adapter.viewholder.HotGroupBaseHolder
    public void bind(final HotGroupResultVo data) {
        // An empty or null Data list clears the recycled view's content and listeners.
        if (data.Data == null || data.Data.size() <= 0) {
            this.data = data;
            this.service_name.setText("");
            this.fans.setText("");
            this.service_icon.setImageDrawable(null);
            this.img_delete.setOnClickListener(null);
            this.itemView.setOnClickListener(null);
            return;
        }
        this.data = data;
        // Only the first entry is shown; any further entries in Data are ignored.
        final HotGroupVo.ListDataVo entity = data.Data.get(0);
        try {
            this.service_name.setText(entity.username);
            // The count is joined to a fixed suffix, so a fans value of 120 shows as "120人关注".
            this.fans.setText(entity.fans + "人关注");
            GlideCacheUtil.getInstance().loadImage(this.context, entity.logo, this.service_icon);
            // The delete button is always hidden here, so its listener never fires
            // from this holder.
            this.img_delete.setVisibility(View.GONE);
        } catch (Exception e) {
            // A failure here can leave some views unset, but the listeners below are still
            // attached because they sit outside the try.
            e.printStackTrace();
        }
        this.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (ServiceNum2Holder.this.itemDelInter != null) {
                    ServiceNum2Holder.this.itemDelInter.onDelOper(ServiceNum2Holder.this.img_delete, data);
                }
            }
        });
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The extra content-click statistic is sent only when the owning list adapter is a
                // FaxianRecommendListAdapter; with any other adapter only the sendStatis call
                // below runs.
                if (ServiceNum2Holder.this.adapter instanceof FaxianRecommendListAdapter) {
                    SAFunctions.getInstance().statisticsContentClick("服务号", data.getId(), "发现页");
                }
                ServiceNum2Holder.this.sendStatis("", data.Id, "", data.DisplayCategory);
                // entity was captured in this bind, so the jump uses the url of the first entry of
                // the data bound when this listener was set.
                LinkageJumpUtil.gotoPageAdv(entity.url, ServiceNum2Holder.this.context, "", null);
            }
        });
    }
}
