/*
 * Lists the simulated account's cancellable orders and cancels one after a confirmation dialog.
 * sendCancelList queries orders through SimulationTradeRequester, keeps every order in mWTList and
 * copies those with status "2" or "6" into mCDList. mCDList is in the same order as the rows
 * shown, so a cancel-button index maps straight into it. Confirming the dialog sends a cancel
 * request with that order's number; on success the host switches to the buy page with the order's
 * code and amount preset. Refreshes clear both lists and the view before querying again, and each
 * onResume after the first triggers one.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.SimulateDataHolder;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.WTDataHolder;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.model.SimulationTradeListView;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟交易撤单界面
 */
public class SimulationTradeCancel extends DelegateBaseFragment implements SimulationTradeListView.OnButtonClickListener {
    private final String TAG = SimulationTradeCancel.class.getSimpleName();
    private View mRootView;
    private SimulationTradeListView mTradeListView;
    /**
     * Index of the row last passed to the confirmation dialog.
     */
    private int position = -1;
    /**
     * Skips the refresh on the first onResume, because onCreateView has already sent the initial
     * query.
     */
    private boolean isFirst = true;
    /**
     * mWTList holds every order from the last response. mCDList holds only the cancellable subset,
     * aligned with the list rows.
     */
    ArrayList<WTDataHolder> mWTList;
    ArrayList<WTDataHolder> mCDList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.simulation_trade_cancel, container, false);
        findViews();
        doInitData();
        sendCancelList();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            doRefresh();
        }
    }

    private void findViews() {
        mTradeListView = (SimulationTradeListView) mRootView.findViewById(R.id.tradelistview);
    }

    public void doInitData() {
        // New empty lists exist before doRefresh clears them and before a response appends to
        // mCDList.
        mWTList = new ArrayList<>();
        mCDList = new ArrayList<>();
        mTradeListView.setVisibility(View.VISIBLE);
        // Enables the per-row cancel button, whose taps arrive in onCancelClickListener with the
        // row index.
        mTradeListView.setShowCannelButton(true);
        mTradeListView.setHeaders(WTDataHolder.header, 1);
        mTradeListView.setShowBuySellFlag(false);

        mTradeListView.setOnButtonClick(this);
    }

    @Override
    public void show() {
        super.show();
        // Works only once the view exists; before that, onCreateView runs the first query.
        if (mTradeListView != null) {
            doInitData();
            doRefresh();
        }
    }

    private void isConfirm(int position) {
        // Indexes at or past the list's data length are ignored. Rows are built in mCDList order,
        // so a valid index selects the matching order.
        if (position >= mTradeListView.getDataLength()) {
            return;
        }
        this.position = position;
        // The order is held as a final reference, so the confirm action sends this order even if
        // the lists are cleared while the dialog is open.
        final WTDataHolder order = mCDList.get(position);
        String[][] contents = {{"证券名称", order.getProductName()}, {"证券代码", order.getProductCode()},
                {"委托数量", order.getOrderAmount()}, {"委托价格", order.getOrderPrice()}};
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setTableContent(contents);
        dialog.setConfirm("撤单", new BaseDialog.ActionListener() {

            @Override
            public void onListener() {
                sendCancelEntrust(order.getOrderNo(), order.getProductCode(), order.getOrderAmount());
            }
        });
        // The cancel button has no listener, so dismissing the dialog sends nothing.
        dialog.setCancel(getString(R.string.cancel), null);
        dialog.show(getActivity());
    }

    private void sendCancelList() {
        if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("token", UserManager.getInstance().getToken());
            param.put("capitalid", SimulationTradeCommonStock.mCapitalid);
            param.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = param.toString();
        SimulationTradeRequester.getInstance(getActivity()).queryOrder(body, new SimulationTradeRequester.OrderCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                String CapitalId = data.optString("CapitalId");//资金帐号
                JSONArray OrderList = data.optJSONArray("OrderList");
                if (OrderList != null && OrderList.length() > 0) {
                    Gson gDes = new Gson();
                    mWTList = gDes.fromJson(OrderList.toString(),
                            new TypeToken<ArrayList<WTDataHolder>>() {
                            }.getType());
                    SimulateDataHolder dataHolder = new SimulateDataHolder();
                    ArrayList<String> buyOrSells = new ArrayList<>();
                    for (int i = 0; i < mWTList.size(); i++) {
                        // Each kept order adds its direction, its getBody(false) row and itself to
                        // mCDList in one step, so all three stay index-aligned.
                        if (mWTList.get(i).getStatus().equals("2") || mWTList.get(i).getStatus().equals("6")) {
                            buyOrSells.add(mWTList.get(i).getBuyOrSell());
                            dataHolder.addList(mWTList.get(i).getBody(false));
                            // This appends rather than replaces, so mCDList must be cleared by
                            // doRefresh or doInitData before each query.
                            mCDList.add(mWTList.get(i));
                            Log.i(TAG, "mWTList:" + mWTList.get(i).toString());
                        }
                    }
                    // If orders came back but none is cancellable, the same empty message is shown
                    // as for an empty response.
                    if (buyOrSells.size() > 0) {
                        mTradeListView.setData(dataHolder, buyOrSells);
                    } else {
                        mTradeListView.setNoData("当前无可撤委托单");
                    }

                } else {
                    mTradeListView.setNoData("当前无可撤委托单");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A query failure shows the same empty message, with no toast.
                mTradeListView.setNoData("当前无可撤委托单");
            }
        });

    }

    private void sendCancelEntrust(String OrderNo, final String productCode, final String orderAmount) {
        if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("token", UserManager.getInstance().getToken());
            param.put("capitalid", SimulationTradeCommonStock.mCapitalid);
            param.put("targetno", OrderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = param.toString();
        SimulationTradeRequester.getInstance(getActivity()).cancelOrder(body, new SimulationTradeRequester.CancelCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // optInt returns 0 for a missing RspNo, so a body without it counts as success.
                int RspNo = data.optInt("RspNo"); // 返回码  0表示交易成功
                String RspDesc = data.optString("RspDesc"); // 返回信息
                if (RspNo == 0) {
                    Toast.makeText(getContext(), "撤单成功", Toast.LENGTH_SHORT).show();
                    // After a successful cancel, jumps to page 0 with the cancelled order's code
                    // and amount; this list is not reloaded here.
                    continueEntrustAfterCancel(0, productCode, orderAmount);
                } else {
                    Toast.makeText(getContext(), RspDesc, Toast.LENGTH_SHORT).show();
                }
            }

            // Transport errors here are shown as a toast; the list is not refreshed.
            @Override
            public void onError(int code, String msg) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), msg != null && msg.length() > 0 ? msg : "撤单失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (response != null) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
        }
    }

    private void continueEntrustAfterCancel(int type, String scode, String scount) {
        // Inside the host activity, sets its scode and scount fields and switches page directly.
        // Otherwise it starts that activity with the same values in a Bundle under type, scode and
        // scount.
        if (getActivity() instanceof SimulationTradeCommonStock) {
            // type = 0 委托买入，type = 1 卖出
            ((SimulationTradeCommonStock) getActivity()).scode = scode;
            ((SimulationTradeCommonStock) getActivity()).scount = scount;
            ((SimulationTradeCommonStock) getActivity()).gotoPage(type);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("scode", scode);
        bundle.putString("scount", scount);
        startActivity(SimulationTradeCommonStock.class, bundle);
    }

    @Override
    public void doRefresh() {
        // Clears the view and both lists before querying, since sendCancelList appends to mCDList.
        mTradeListView.clear();
        mWTList.clear();
        mCDList.clear();
        sendCancelList();
    }

    @Override
    public void onCancelClickListener(int index) {
        // Opens the confirmation dialog for the tapped row; the cancel request is sent only when
        // the dialog is confirmed.
        isConfirm(index);
    }
}
