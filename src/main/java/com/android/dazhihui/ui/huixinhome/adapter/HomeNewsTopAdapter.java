/*
 * Displays menu entries, each with a name and an icon loaded from its image path, sized to a
 * fraction of the screen width. onBindViewHolder stores the position as the item's tag and
 * registers the adapter itself as the click listener. onClick reads that tag back and forwards it
 * to the registered item-click listener. Each click is reported to the Sensors Data tracking
 * helper first.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class HomeNewsTopAdapter extends RecyclerView.Adapter<HomeNewsTopAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<LeftMenuConfigVo.LeftMenuItem> list;

    public HomeNewsTopAdapter(Context context, List<LeftMenuConfigVo.LeftMenuItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_home_news_header, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(list.get(position).menuname);
        ImageLoaderManager.getInstance().displayImage(list.get(position).imagepath, holder.icon, R.drawable.icon);

        // The position is saved at bind time and read back by onClick, so a row must be rebound
        // after items move for the reported position to stay correct.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

        int mLandWidthP = AppSettings2.getInstance().getScreenWidth();
        // 头部菜单：超过5个时每项占宽度的2/11，否则占1/5
        if (list != null && list.size() > 5) {
            // For example, with a screen width of 1080 pixels, more than 5 items gives 1080 * 2 /
            // 11 = 196 by integer division and otherwise 1080 / 5 = 216; the height wraps the
            // content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mLandWidthP * 2 / 11, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.item_content_ll.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mLandWidthP / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.item_content_ll.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // The click is still tracked when no listener is set, but nothing else happens.
        if (itemClickListener == null)
            return;
        // The tag holds the Integer position set in onBindViewHolder.
        itemClickListener.onItemClick((Integer) view.getTag());
    }

    private OnRecyclerViewItemClickListener itemClickListener = null;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        LinearLayout item_content_ll;
        ImageView icon;

        /**
         * Looks up the three child views once per holder, so binding does not search the view tree
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            item_content_ll = itemView.findViewById(R.id.item_content_ll);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
