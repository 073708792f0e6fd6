/*
 * Backs a grid of menu items. Each cell shows either a plain icon with a name or, when the item
 * carries a stock code, a quote block filled from the item's SelfStock through getZx, getZd and
 * getZf. The item list is held by reference in a public field, so callers can replace or edit it
 * and then refresh the grid. Each cell's views are looked up once and kept in a ViewHolder
 * attached as the view's tag, so recycled views skip the lookups. Because of that, each bind of a
 * non-null item resets visibility, text and image.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HuiXinAppletVo;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.widget.image.DzhLruCache;

import java.util.List;

/**
 * 小程序通用宫格
 */
public class AppletsSelectAdapter extends BaseAdapter {
    public List<HuiXinAppletVo.MenuItem> channelList;
    private Context context;
    public int columns = 4;

    public AppletsSelectAdapter(Context context, List<HuiXinAppletVo.MenuItem> list, int columns) {
        this.context = context;
        this.channelList = list;
        this.columns = columns;
    }

    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    /**
     * Returns null for a null or empty list; any other out-of-range position throws from List.get.
     */
    public HuiXinAppletVo.MenuItem getItem(int position) {
        if (channelList == null || channelList.size() == 0) return null;
        return channelList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.applet_select_item, parent, false);
            mViewHolder.rl_subscribe = convertView.findViewById(R.id.rl_subscribe);
            mViewHolder.itemView = convertView.findViewById(R.id.itemView);
            mViewHolder.general_view = convertView.findViewById(R.id.general_view);
            mViewHolder.stock_view = convertView.findViewById(R.id.stock_view);
            mViewHolder.general_name = convertView.findViewById(R.id.general_name);
            mViewHolder.general_iv = convertView.findViewById(R.id.general_iv);
            mViewHolder.stock_name = convertView.findViewById(R.id.stock_name);
            mViewHolder.stock_zxj = convertView.findViewById(R.id.stock_zxj);
            mViewHolder.stock_zde = convertView.findViewById(R.id.stock_zde);
            mViewHolder.stock_zdf = convertView.findViewById(R.id.stock_zdf);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        HuiXinAppletVo.MenuItem subscrbeMode = getItem(position);
        // A null entry hides the cell's content with INVISIBLE, which keeps its grid slot occupied
        // instead of collapsing it.
        if (subscrbeMode == null) {
            mViewHolder.rl_subscribe.setVisibility(View.INVISIBLE);
            return convertView;
        } else {
            mViewHolder.rl_subscribe.setVisibility(View.VISIBLE);
        }

        // An empty or null stock code selects the general icon-and-name block; any stock code
        // selects the quote block, even before a quote has arrived, in which case the fields are
        // cleared below.
        if (TextUtils.isEmpty(subscrbeMode.stock)){
            mViewHolder.general_view.setVisibility(View.VISIBLE);
            mViewHolder.stock_view.setVisibility(View.GONE);
        } else {
            mViewHolder.general_view.setVisibility(View.GONE);
            mViewHolder.stock_view.setVisibility(View.VISIBLE);
        }

        //基础共用名
        mViewHolder.general_name.setText(subscrbeMode.name);
        //自选股名
        mViewHolder.stock_name.setText(subscrbeMode.name);

        //有code，行情
        SelfStock selfStock = subscrbeMode.mySelfStock;
        // Quote fields are written when data is present and cleared otherwise, so a recycled view
        // does not keep the previous item's values.
        if (!TextUtils.isEmpty(subscrbeMode.stock) && selfStock != null) {
            //自选股名
            if (!TextUtils.isEmpty(selfStock.name)) {
                // The quote's own name overrides the menu name only when it is non-empty;
                // otherwise the menu name set above stays.
                mViewHolder.stock_name.setText(selfStock.name);
            }

            mViewHolder.stock_zxj.setText(selfStock.getZx());
            mViewHolder.stock_zde.setText(selfStock.getZd());
            mViewHolder.stock_zdf.setText(selfStock.getZf());
            // All three quote fields share the single color returned by getColor.
            mViewHolder.stock_zxj.setTextColor(selfStock.getColor());
            mViewHolder.stock_zde.setTextColor(selfStock.getColor());
            mViewHolder.stock_zdf.setTextColor(selfStock.getColor());
        } else {
            mViewHolder.stock_zxj.setText("");
            mViewHolder.stock_zde.setText("");
            mViewHolder.stock_zdf.setText("");
        }

        // With an empty icon the image view shows the default icon, so a recycled cell does not
        // show the old icon.
        if (!TextUtils.isEmpty(subscrbeMode.icon)) {
            // Loads the icon through the shared DzhLruCache instance, with R.drawable.icon as its
            // fallback.
            DzhLruCache.getInstance(context).displayResourceImage(subscrbeMode.icon, mViewHolder.general_iv, R.drawable.icon);
        } else {
            mViewHolder.general_iv.setImageResource(R.drawable.icon);
        }


        return convertView;
    }

    /**
     * Caches the cell's views; the general_* fields belong to the icon block and the stock_*
     * fields to the quote block.
     */
    class ViewHolder {
        private View rl_subscribe;
        private View itemView;
        private View general_view;
        private View stock_view;

        private TextView general_name;
        private ImageView general_iv;

        private TextView stock_name;
        private TextView stock_zxj;
        private TextView stock_zde;
        private TextView stock_zdf;
    }

}
