/*
 * Presents four query entries in a list. Tapping one reads the label shown in that row, picks the
 * matching structured-fund category and opens StructuredFundQuery with that category in a bundle
 * under "category".
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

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

public class StructuredFundQueryMenu extends DelegateBaseFragment {

    private View mRootView;

    public TradeAdapter2 mAdapter;

    public ListView mListview;


    public String[] mListNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
        mListview = (ListView) mRootView.findViewById(R.id.lv);

        // These labels feed TradeAdapter2, and onItemClick compares against the text each row
        // displays, so the labels and the comparisons must be changed together.
        mListNames = new String[]{"", "", "", ""};

        mAdapter = new TradeAdapter2(getActivity(), mListNames);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new m_onItemClickListener());
        return mRootView;
    }

    class m_onItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            // Matching goes by the displayed text, not by position, so the order of mListNames
            // does not decide which category a row opens.
            TextView tv = (TextView) view.findViewById(R.id.child_tv);
            String mName = tv.getText().toString();
            Bundle bundle = new Bundle();
            // Each branch puts one category constant in the bundle; a label that matches no branch
            // opens nothing.
            if (mName.equals("")) {
                bundle.putInt("category", StructuredFundQuery.CATEGORY_STRUCTED_DRCJ);
                startActivity(StructuredFundQuery.class, bundle);
            } else if (mName.equals("")) {
                bundle.putInt("category", StructuredFundQuery.CATEGORY_STRUCTED_DRWT);
                startActivity(StructuredFundQuery.class, bundle);
            } else if (mName.equals("")) {
                bundle.putInt("category", StructuredFundQuery.CATEGORY_STRUCTED_LSCJ);
                startActivity(StructuredFundQuery.class, bundle);
            } else if (mName.equals("")) {
                bundle.putInt("category", StructuredFundQuery.CATEGORY_STRUCTED_LSWT);
                startActivity(StructuredFundQuery.class, bundle);
            }
        }
    }

}
