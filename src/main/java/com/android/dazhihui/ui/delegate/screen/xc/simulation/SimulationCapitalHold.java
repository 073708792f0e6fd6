/*
 * Shows the simulated account's holdings. On view creation it configures the
 * SimulationTradeListView and sends a hold query through SimulationTradeRequester. The success
 * callback fills four summary TextViews and turns the HoldList array into CCDataHolder rows. The
 * parsed list mCCList is kept so the row-menu callbacks can map a tapped index back to a product
 * code, then open the host activity's buy or sell page or a quote page. A refresh from show(), a
 * configuration change or a flagged onResume clears the list and sends the query again.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.CCDataHolder;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.SimulateDataHolder;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.model.SimulationTradeListView;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟陆股资金持仓界面
 */

public class SimulationCapitalHold extends DelegateBaseFragment implements SimulationTradeListView.OnListViewFestMenuClickListener {
    private final String TAG = SimulationCapitalHold.class.getSimpleName();
    private View mRootView;
    private SimulationTradeListView mTradeListView;
    private TextView mTotalCapital;
    private TextView mTotalValue;
    private TextView mTotalProfit;
    private TextView mAvailCapital;

    /**
     * Marks that a hold query is outstanding: doRefresh sets it true and both callbacks set it
     * false.
     */
    private boolean isRequsestHolding = true;
    /**
     * When true, the next onResume runs one refresh and then resets it to false.
     */
    private boolean isNeedRefresh = false;
    /**
     * Holds the last parsed holdings in the same order as the rows given to the list view, so a
     * menu row index reads straight from it. It is replaced only when a response has a non-empty
     * HoldList.
     */
    ArrayList<CCDataHolder> mCCList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.simulation_xc_layout_chicang, container, false);
        mTotalCapital = (TextView) mRootView.findViewById(R.id.tv_total_capital);
        mTotalValue = (TextView) mRootView.findViewById(R.id.tv_total_value);
        mTotalProfit = (TextView) mRootView.findViewById(R.id.tv_total_profit);
        mAvailCapital = (TextView) mRootView.findViewById(R.id.tv_avail_capital);
        mTradeListView = (SimulationTradeListView) mRootView.findViewById(R.id.tradelistview);
        // The list is configured before the first query, so the response has headers and a menu
        // listener to render against.
        doInitData();
        sendHoldingTable();
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads holdings after a configuration change by clearing the list and re-sending the
        // query; the view itself is not rebuilt.
        doRefresh();
    }

    /**
     * Marks the list as a holdings list with the CCDataHolder header row and enables the per-row
     * menu, whose buy, sell and quote taps come back to this fragment. Runs on creation and on
     * each show().
     */
    public void doInitData() {
        mTradeListView.setVisibility(View.VISIBLE);
        mTradeListView.setHoldingStockListFlag(true);
        mTradeListView.setHeaders(CCDataHolder.header, 1);
        mTradeListView.setOnListViewFestMenuClickListener(this);
        mTradeListView.setShowFestMenuFlag(true);
    }

    public void sendHoldingTable() {
        // If the requester's prerequisites fail, nothing is sent and the list keeps what it
        // showed.
        if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
            return;
        }
        JSONObject param = new JSONObject();
        // A JSONException here is only logged, and the request still goes out with whatever keys
        // were put.
        try {
            param.put("token", UserManager.getInstance().getToken());
            param.put("capitalid", SimulationTradeCommonStock.mCapitalid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = param.toString();
        SimulationTradeRequester.getInstance(getActivity()).queryHold(body, new SimulationTradeRequester.HoldCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                isRequsestHolding = false;
                // optString returns an empty string for a missing key, so absent totals blank the
                // labels instead of throwing.
                String AvailCapital = data.optString("AvailCapital");// 可用资金
                String FreezeCapital = data.optString("FreezeCapital");// 冻结资金
                String TotalValue = data.optString("TotalValue");// 总市值
                String TotalCapital = data.optString("TotalCapital");// 总资产
                String TotalProfit = data.optString("TotalProfit");// 总收益
                String CapitalId = data.optString("CapitalId");// 资金帐号
                JSONArray HoldList = data.optJSONArray("HoldList");// 持仓品种列表  是一个JSON的数组

                mTotalCapital.setText(TotalCapital);
                mTotalValue.setText(TotalValue);
                mTotalProfit.setText(TotalProfit);

                mAvailCapital.setText(AvailCapital);

                // A missing or empty HoldList shows the empty message and leaves mCCList as it
                // was.
                if (HoldList != null && HoldList.length() > 0) {
                    Gson gDes = new Gson();
                    // Gson maps each array element to a CCDataHolder. Each getBody() row is added
                    // in array order, so row i matches mCCList.get(i).
                    mCCList = gDes.fromJson(HoldList.toString(),
                            new TypeToken<ArrayList<CCDataHolder>>() {
                            }.getType());
                    SimulateDataHolder dataHolder = new SimulateDataHolder();
                    for (int i = 0; i < mCCList.size(); i++) {
                        dataHolder.addList(mCCList.get(i).getBody());
                    }
                    mTradeListView.setData(dataHolder);
                } else {
                    mTradeListView.setNoData("暂无持仓");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the list shows the empty message. The toast is skipped once the
                // fragment has no context.
                mTradeListView.setNoData("暂无持仓");
                isRequsestHolding = false;
                if (getContext() != null) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onListViewFestMenuBuyClickListener(int index) {
        // The size check drops taps whose index is beyond the parsed list.
        if (mCCList.size() > index) {
            CCDataHolder mCC = mCCList.get(index);
            mCC.getProductCode();
            gotoBuyEntrustScreen(mCC.getProductCode());
        }

    }

    @Override
    public void onListViewFestMenuSellClickListener(int index) {
        if (mCCList.size() > index) {
            CCDataHolder mCC = mCCList.get(index);
            mCC.getProductCode();
            gotoSellEntrustScreen(mCC.getProductCode());
        }
    }

    @Override
    public void onListViewFestMenuHqClickListener(int index) {
        if (mCCList.size() > index) {
            CCDataHolder mCC = mCCList.get(index);
            mCC.getProductCode();
            // Opens the quote page through a linkage URL, with the row's product code appended as
            // the code parameter.
            LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&type=2970&code=" + mCC.getProductCode() + "&kind=1", getActivity(), null, null);
        }
    }

    /**
     * Both jumps cast the host to SimulationTradeCommonStock, store the code in its scode field
     * and switch to page 0 for buy or page 1 for sell, so the host must be that activity.
     */
    private void gotoBuyEntrustScreen(String scode) {
        ((SimulationTradeCommonStock) getActivity()).scode = scode;
        ((SimulationTradeCommonStock) getActivity()).gotoPage(0);
    }

    private void gotoSellEntrustScreen(String scode) {
        ((SimulationTradeCommonStock) getActivity()).scode = scode;
        ((SimulationTradeCommonStock) getActivity()).gotoPage(1);
    }

    @Override
    public void show() {
        super.show();
        // Works only once the view exists. Before onCreateView the list view is null, and
        // onCreateView does the first load itself.
        if (mTradeListView != null) {
            doInitData();
            doRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            doRefresh();
            isNeedRefresh = false;
        }
    }

    @Override
    public void doRefresh() {
        isRequsestHolding = true;
        // Clears current rows before sending, so old holdings are not shown while the query is in
        // flight.
        mTradeListView.clear();
        sendHoldingTable();
    }
}
