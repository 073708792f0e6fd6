/*
 * Binds each capital-flow record, a map from string field keys to values, into the item layout.
 * Only the odd-numbered text slots are filled; the image group and the even slots are hidden.
 */
package com.android.dazhihui.ui.delegate.screen.gold.adapter;

import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.R;

import java.util.Collection;
import java.util.HashMap;

/**
 * 资金流水适配器
 */
public class CaptialFlowAdapter extends MyBaseAdapter<HashMap<String, String>> {


    public CaptialFlowAdapter(AbsListView listView, Collection<HashMap<String, String>> data, int itemLayoutResId) {
        super(listView, data, itemLayoutResId);
    }

    @Override
    public void convert(AdapterViewHolder helper, HashMap<String, String> item, boolean isScrolling) {
        // The slots are hidden on every bind, not once, because a recycled row goes through
        // convert again.
        helper.findView(R.id.ll_img).setVisibility(View.GONE);
        helper.findView(R.id.tv_2).setVisibility(View.GONE);
        helper.findView(R.id.tv_4).setVisibility(View.GONE);
        helper.findView(R.id.tv_6).setVisibility(View.GONE);
        helper.findView(R.id.tv_8).setVisibility(View.GONE);
        // A missing key gives null, and setText2 passes that straight to TextView.setText, which
        // leaves the cell empty.
        helper.setText2(R.id.tv_1, item.get("1038"));
        helper.setText2(R.id.tv_3, item.get("1950"));
        helper.setText2(R.id.tv_5, item.get("3235"));
        helper.setText2(R.id.tv_7,item.get("1064"));
    }
}
