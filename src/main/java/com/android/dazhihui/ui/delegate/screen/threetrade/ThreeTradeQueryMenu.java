/*
 * A query menu fragment that shows a list of entry names. When a row is tapped, it opens
 * ThreeTradeFragmentActivity with a bundle describing the chosen query. initCategory reads the
 * "type" argument, and getListNames turns that type into a string array once and caches it.
 * onCreateView hands the array to a TradeAdapter2 and installs the click listener. Clicks are
 * resolved by the row's visible text, not by its position.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.TradeAdapter2;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ThreeTradeQueryMenu extends DelegateBaseFragment {


    private View mRootView;
    public ListView mListview;
    public TradeAdapter2 mAdapter;
    private String[] mListNames;

    /**
     * Fills mListNames on the first call and returns the cached array afterwards. Only type NORMAL
     * has names, so any other type leaves the array null and the adapter receives null.
     */
    private String[] getListNames() {
        if (mListNames == null) {

            if (type == NORMAL) {
                mListNames = getResources().getStringArray(
                        R.array.ThreeTradePurchaseQuery);
            }
        }
        return mListNames;
    }

    public static final int NORMAL = 0;
    private int type;

    @Override
    public void initCategory() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields NORMAL. With no arguments at all, type keeps its field default
            // 0, which also equals NORMAL.
            type = bundle.getInt("type", NORMAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.three_trade_query_menu_layout, container,
                false);
        mListview = (ListView) mRootView.findViewById(R.id.lv);
        mAdapter = new TradeAdapter2(getActivity(), getListNames());
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new m_onItemClickListener());
        return mRootView;
    }

    // 点击监听
    class m_onItemClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,                                long arg3) {
            SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
            // The row text is read from the child_tv view, so every row layout used by
            // TradeAdapter2 must contain that id for the lookup below to work.
            TextView tv = (TextView) arg1.findViewById(R.id.child_tv);
            String name = tv.getText().toString();
            Bundle mBundle = new Bundle();
            Resources rs = getResources();
            // The tapped row's text must equal one of the two resource strings exactly, and any
            // other row does nothing. Both branches send mark_type 1 plus the row name and differ
            // only in id_Mark (22078 or 22079). These are the same numbers handled as categories
            // in ThreeTradeTableFragment.
            if (name.equals(rs.getString(R.string.ThreeTradeMenu_DRXJCX))) {
                mBundle.putInt("id_Mark", 22078);
                mBundle.putInt("mark_type", 1); // 1是查询
                mBundle.putString("name_Mark", name);
                startActivity(ThreeTradeFragmentActivity.class, mBundle);
            } else if (name.equals(rs.getString(R.string.ThreeTradeMenu_LSXJCX))) {
                mBundle.putInt("id_Mark", 22079);
                mBundle.putInt("mark_type", 1); // 1是查询
                mBundle.putString("name_Mark", name);
                startActivity(ThreeTradeFragmentActivity.class, mBundle);
            }
        }

    }
}
