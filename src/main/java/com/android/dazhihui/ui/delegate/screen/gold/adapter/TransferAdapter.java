/*
 * Binds one transfer record per row. It fills the four odd text slots from keyed fields and hides
 * the image group and the even slots.
 */
package com.android.dazhihui.ui.delegate.screen.gold.adapter;

import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.R;

import java.util.Collection;
import java.util.HashMap;

/**
 * 银证转账适配器
 */
public class TransferAdapter extends MyBaseAdapter<HashMap<String, String>> {


    public TransferAdapter(AbsListView listView, Collection<HashMap<String, String>> data, int itemLayoutResId) {
        super(listView, data, itemLayoutResId);
    }

    @Override
    public void convert(AdapterViewHolder helper, HashMap<String, String> item, boolean isScrolling) {
        // Uses the same hide-then-fill pattern as the capital-flow adapter, with different keys.
        helper.findView(R.id.ll_img).setVisibility(View.GONE);
        helper.findView(R.id.tv_2).setVisibility(View.GONE);
        helper.findView(R.id.tv_4).setVisibility(View.GONE);
        helper.findView(R.id.tv_6).setVisibility(View.GONE);
        helper.findView(R.id.tv_8).setVisibility(View.GONE);
        // Values go straight from the map into the cells, with no formatting and no fallback for
        // missing keys.
        helper.setText2(R.id.tv_1, item.get("1195"));
        helper.setText2(R.id.tv_3, item.get("1083"));
        helper.setText2(R.id.tv_5, item.get("1192"));
        helper.setText2(R.id.tv_7, item.get("1274"));
    }
}
