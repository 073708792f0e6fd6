/*
 * Binds one order row per record map. It uses the same status icons and first columns as the
 * cancel adapter but has no action label. Slots 4, 6 and 8 are hidden, and tv_7 shows a plain
 * field.
 */
package com.android.dazhihui.ui.delegate.screen.gold.adapter;

import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils;

import java.util.Collection;
import java.util.HashMap;

/**
 * 委托列表item展示
 */
public class TradeWtAdapter extends MyBaseAdapter<HashMap<String, String>> {


    public TradeWtAdapter(AbsListView listView, Collection<HashMap<String, String>> data, int itemLayoutResId) {
        super(listView, data, itemLayoutResId);
    }

    @Override
    public void convert(AdapterViewHolder helper, HashMap<String, String> item, boolean isScrolling) {
        // These slots are hidden again on every bind, because a recycled row goes through convert
        // again.
        helper.findView(R.id.tv_4).setVisibility(View.GONE);
        helper.findView(R.id.tv_6).setVisibility(View.GONE);
        helper.findView(R.id.tv_8).setVisibility(View.GONE);
        // The same two-slot icon rule applies: -1 hides a slot; any other id is set and made
        // visible.
        int[] ids = GoldUtils.iconsForStatus(item.get("1026"));
        if (ids[0] == -1) helper.findView(R.id.iv_1).setVisibility(View.GONE);
        else {
            helper.setImageRes(R.id.iv_1, ids[0]);
            helper.findView(R.id.iv_1).setVisibility(View.VISIBLE);
        }
        if (ids[1] == -1) helper.findView(R.id.iv_2).setVisibility(View.GONE);
        else {
            helper.setImageRes(R.id.iv_2, ids[1]);
            helper.findView(R.id.iv_2).setVisibility(View.VISIBLE);
        }
        helper.setText2(R.id.tv_1, item.get("1210"));
        // Two fields are stacked in one cell with a newline; a missing value shows as null.
        helper.setText2(R.id.tv_2, item.get("1038") + "\n" + item.get("1039"));
        helper.setText2(R.id.tv_3, item.get("1041"));
        helper.setText2(R.id.tv_5, item.get("1040"));
        helper.setText2(R.id.tv_7, item.get("1043"));
    }


}
