/*
 * Shows a fixed list of margin queries and opens MarginQuery for the tapped row, passing the
 * matching category in the start bundle. The row text comes from NAMES and the category from
 * CATEGORIES at the same index, so the two arrays act as one table.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.ui.delegate.adapter.TradeAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 两融查询菜单：每一项打开 MarginQuery，传入其查询类别。
 */
public class MarginCommonQueryMenu extends DelegateBaseFragment {

    /**
     * NAMES and CATEGORIES are parallel, with fourteen entries each. E.g. position 6 shows 融券券源查询
     * and opens CATEGORY_RQQYCX, so the two arrays must always be edited together.
     */
    private static final String[] NAMES = {"当日委托", "当日成交", "历史委托", "历史成交", "资金流水",
            "可担保证券", "融券券源查询", "未了结融资负债", "未了结融券负债", "已了结融资负债", "已了结融券负债",
            "新股配号", "新股中签", "交割单查询"};
    private static final int[] CATEGORIES = {MarginQuery.CATEGORY_DRWT, MarginQuery.CATEGORY_DRCJ,
            MarginQuery.CATEGORY_LSWT, MarginQuery.CATEGORY_LSCJ, MarginQuery.CATEGORY_ZJLS,
            MarginQuery.CATEGORY_DBPZQCX, MarginQuery.CATEGORY_RQQYCX, MarginQuery.CATEGORY_WLJRZFZ,
            MarginQuery.CATEGORY_WLJRQFZ, MarginQuery.CATEGORY_YLJRZFZ, MarginQuery.CATEGORY_YLJRQFZ,
            MarginQuery.CATEGORY_XGPH, MarginQuery.CATEGORY_XGZQ, MarginQuery.CATEGORY_JGD};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // The tapped position indexes CATEGORIES directly, so the adapter must show NAMES in
        // order.
        list.setAdapter(new TradeAdapter(getActivity(), NAMES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                Bundle bundle = new Bundle();
                // MarginQuery reads its category under this key
                bundle.putInt("", CATEGORIES[position]);
                startActivity(MarginQuery.class, bundle);
            }
        });
        return list;
    }
}
