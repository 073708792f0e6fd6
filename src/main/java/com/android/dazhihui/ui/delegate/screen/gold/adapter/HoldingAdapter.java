/*
 * Renders one holding row per record map: a direction icon, a coloured action label, the holding
 * name looked up by code, and six labelled values. The value under "6205" picks the icon through
 * GoldUtils and also picks the label's colour and background through HoldingColor. When the
 * context is a GoldTradeCommon, a tap on the label is passed to its onListChildViewClick. The
 * tapped view carries the row's map as its tag.
 */
package com.android.dazhihui.ui.delegate.screen.gold.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.gold.GoldTradeCommon;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldHoldingsManager;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collection;
import java.util.HashMap;

public class HoldingAdapter extends MyBaseAdapter<HashMap<String, String>> {
    public HoldingAdapter(AbsListView listView, Collection<HashMap<String, String>> data, int itemLayoutResId) {
        super(listView, data, itemLayoutResId);
    }

    @Override
    public void convert(AdapterViewHolder helper, HashMap<String, String> item, boolean isScrolling, int position) {
        int ic = GoldUtils.iconForDirection(item.get("6205"));
        // A -1 from GoldUtils means there is no icon. The else branch sets the view visible again
        // because a recycled row may have hidden it.
        if (ic == -1)
            helper.findView(R.id.iv).setVisibility(View.GONE);
        else {
            helper.findView(R.id.iv).setVisibility(View.VISIBLE);
            helper.setImageRes(R.id.iv, ic);
        }
        HoldingColor holdingColorByType = getHoldingColorByType(item.get("6205"));
        ((TextView) helper.findView(R.id.tvPing)).setTextColor(mCxt.getResources().getColor(holdingColorByType.colorRes));
        helper.findView(R.id.tvPing).setBackgroundResource(holdingColorByType.iconRes);
        // The map travels with the clicked view, so the handler can tell which row was tapped.
        helper.findView(R.id.tvPing).setTag(item);
        // A new listener is set on each bind and replaces the one left from the row's previous
        // item.
        if (mCxt instanceof GoldTradeCommon)
            helper.findView(R.id.tvPing).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    ((GoldTradeCommon) mCxt).onListChildViewClick(v);
                }
            });
        helper.setText2(R.id.tvName, GoldHoldingsManager.getInstance().getNameByCode(item.get("1210")));
        helper.setText2(R.id.tv_1, "数量：" + item.get("1060"));
        helper.setText2(R.id.tv_2, "持仓均价：" + item.get("3034"));
        helper.setText2(R.id.tv_3, "保本价：" + item.get("3035"));
        helper.setText2(R.id.tv_4, "浮动盈亏：" + item.get("1064"));
        helper.setText2(R.id.tv_5, "持仓盈亏：" + item.get("6206"));
        // Only this field shows "--" for a missing value. The other fields join the label with
        // whatever get returns, so a missing key appears as the text null.
        helper.setText2(R.id.tv_6, "最新价：" + (item.get("999") == null ? "--" : item.get("999")));
    }

    /**
     * Maps "1" to Green, "2" to Red, and anything else, null included, to Blue. Calling equals on
     * the literal keeps a null type from throwing.
     */
    private HoldingColor getHoldingColorByType(String type) {
        if ("1".equals(type)) return HoldingColor.Green;
        else if ("2".equals(type)) return HoldingColor.Red;
        else return HoldingColor.Blue;
    }

    /**
     * Pairs a background drawable with a text colour for the action label.
     */
    public enum HoldingColor {
        Blue(R.drawable.gold_blue_shape, R.color.gold_blue),
        Red(R.drawable.gold_red_shape, R.color.gold_red),
        Green(R.drawable.gold_green_shape, R.color.gold_green);
        private int iconRes;
        private int colorRes;

        HoldingColor(int iconRes, int colorRes) {
            this.iconRes = iconRes;
            this.colorRes = colorRes;
        }
    }
}
