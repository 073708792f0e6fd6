/*
 * Shows a menu of four query entries for simulated trading and, on a tap, opens
 * SimulationTradeQueryActivity with a bundle that selects which query to run. onCreateView
 * inflates the layout, looks up the four rows and gives them one shared click listener. The
 * listener picks the bundle values by the tapped row's id, launches the activity and then records
 * a user-action statistic.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SimulationTradeQueryMenu extends DelegateBaseFragment {
    public static final int NORMAL = 0;
    private final String TAG = SimulationTradeQueryMenu.class.getSimpleName();
    private View mRootView;
    private LinearLayout mLlDrwt;
    private LinearLayout mLlDrcj;
    private LinearLayout mLlLswt;
    private LinearLayout mLlLscj;
    /**
     * Set from the "type" argument in initCategory; Bundle.getInt returns 0 for an absent key, so
     * the value stays 0 without arguments and also when the key is missing.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.simulation_trade_query_menu_layout, container, false);
        // findViews must run before registerListener, because the listener is attached to the
        // fields that findViews fills; in the other order setOnClickListener would be called on
        // null.
        findViews();
        registerListener();
        return mRootView;
    }

    @Override
    public void initCategory() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
        }
    }

    private void findViews() {
        mLlDrwt = (LinearLayout) mRootView.findViewById(R.id.ll_drwt);
        mLlDrcj = (LinearLayout) mRootView.findViewById(R.id.ll_drcj);
        mLlLswt = (LinearLayout) mRootView.findViewById(R.id.ll_lswt);
        mLlLscj = (LinearLayout) mRootView.findViewById(R.id.ll_lscj);
    }

    private void registerListener() {
        // A single listener instance serves all four rows and tells them apart by view id.
        MyOncLickListener listner = new MyOncLickListener();
        mLlDrwt.setOnClickListener(listner);
        mLlDrcj.setOnClickListener(listner);
        mLlLswt.setOnClickListener(listner);
        mLlLscj.setOnClickListener(listner);
    }

    class MyOncLickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The click is reported to the analytics helper before the switch, so a tap is tracked
            // even when no case matches.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            int id = v.getId();
            Bundle b = new Bundle();
            // Each case fills the same three keys: id_Mark with the query code, mark_type fixed at
            // 1 and name_Mark with the title of the query. An id outside the four rows leaves the
            // bundle unused and opens nothing.
            switch (id) {
                case R.id.ll_drcj:
                    b.putInt("id_Mark", 11140);
                    b.putInt("mark_type", 1);
                    b.putString("name_Mark", "当日成交");
                    startActivity(SimulationTradeQueryActivity.class, b);

                    // The statistic is sent after startActivity, and each row has its own action
                    // number, 21303 to 21306 across the four cases.
                    Functions.statisticsUserAction("", 21303);
                    break;
                case R.id.ll_drwt:
                    b.putInt("id_Mark", 11134);
                    b.putInt("mark_type", 1);
                    b.putString("name_Mark", "当日委托");
                    startActivity(SimulationTradeQueryActivity.class, b);

                    Functions.statisticsUserAction("", 21304);
                    break;
                case R.id.ll_lscj:
                    b.putInt("id_Mark", 11142);
                    b.putInt("mark_type", 1);
                    b.putString("name_Mark", "历史成交");
                    startActivity(SimulationTradeQueryActivity.class, b);

                    Functions.statisticsUserAction("", 21305);
                    break;
                case R.id.ll_lswt:
                    b.putInt("id_Mark", 11136);
                    b.putInt("mark_type", 1);
                    b.putString("name_Mark", "历史委托");
                    startActivity(SimulationTradeQueryActivity.class, b);

                    Functions.statisticsUserAction("", 21306);
                    break;
            }
        }
    }
}
