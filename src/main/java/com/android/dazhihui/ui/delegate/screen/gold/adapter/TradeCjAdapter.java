/*
 * Binds one trade-fill row per record map into the eight-slot item layout. It shows two status
 * icons and six text fields, and hides slots 4 and 6.
 */
package com.android.dazhihui.ui.delegate.screen.gold.adapter;

import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils;

import java.util.Collection;
import java.util.HashMap;

/**
 * 成交列表展示item
 */
public class TradeCjAdapter extends MyBaseAdapter<HashMap<String, String>> {
    public TradeCjAdapter(AbsListView listView, Collection<HashMap<String, String>> data, int itemLayoutResId) {
        super(listView, data, itemLayoutResId);
    }

    @Override
    public void convert(AdapterViewHolder helper, HashMap<String, String> item, boolean isScrolling) {
        helper.findView(R.id.tv_4).setVisibility(View.GONE);


        // Each icon slot is hidden when its id is -1; otherwise the image is set and the slot made
        // visible again. This way a recycled row always matches the current status.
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
        // Two values are joined into one cell with a newline. String concatenation turns a missing
        // value into the text null.
        helper.setText2(R.id.tv_2, item.get("1045") + "\n" + item.get("1046"));
        helper.setText2(R.id.tv_3, item.get("1048"));
        // Hiding tv_6 between the text binds works the same as hiding it first, because no other
        // step here touches that slot.
        helper.findView(R.id.tv_6).setVisibility(View.GONE);
        helper.setText2(R.id.tv_5, item.get("1047"));
        helper.setText2(R.id.tv_7, item.get("1128"));
        helper.setText2(R.id.tv_8, item.get("1049"));
    }
}
