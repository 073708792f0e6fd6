/*
 * Shows the logged-in gold account's holdings in a list and keeps their floating profit and loss
 * current. A 5-second Handler loop queries the holdings through GoldAccountManager. Each non-empty
 * result fills the list, collects the distinct held contract codes and sends a quote request for
 * them. The quote response is parsed into SelfStock records, and their latest prices update each
 * matching hold's floating value before the list is rebuilt. Holds are kept in mCCList in the same
 * order as the list rows, so a row click hands its GoldHoldBean to the registered
 * OnItemClickListener2.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldDataHolder;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldHoldBean;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.util.Functions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 黄金持仓fragment
 */
public class GoldTradeBoundsFragment extends DelegateBaseFragment implements GoldTradeListView.OnListViewClickAndScrollEndListener {


    private View rootView;
    private GoldTradeListView mTradeListView;
    private boolean isCreated;

    private static final String TAG = "GoldTradeBoundsFragment";

    /** 持仓数据 */
    private ArrayList<GoldHoldBean> mCCList = new ArrayList<>();

    /**
     * Holds the distinct "SG"-prefixed contract codes of the current holds, sent as the quote
     * request's string list. It is created in doInitData and cleared on each holdings result.
     */
    private Vector<String> mGoldCode;

    /**
     * Holds the latest quote request. handleResponse accepts only responses to this exact object,
     * so replies to earlier requests are dropped.
     */
    private ProtocolPacket mGoldPriceRequest;

    // 每隔5秒刷新一次持仓数据
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            requestData();
            // Reposting from inside run keeps the loop going until removeCallbacks is called. It
            // reposts even when requestData returned early because no one is logged in.
            handler.postDelayed(this, 5000);
        }
    };

    /**
     * The row view last highlighted by a click; its highlight is reset when another row is
     * clicked.
     */
    private View oldView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gold_trade_bounds_fragment_layout, container, false);
        isCreated = true;
        initViews();
        initData();
        return rootView;
    }

    /**
     * 初始化views
     */
    private void initViews() {
        mTradeListView = (GoldTradeListView) rootView.findViewById(R.id.trade_listview);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        doInitData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loop so that no holdings queries run while the fragment is paused.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onFragmentChanged(boolean show) {
        super.onFragmentChanged(show);
        if (show) {
            handler.removeCallbacks(runnable);
        } else {
            autoRefreshData();
        }
    }

    public void doInitData() {
        mTradeListView.setVisibility(View.VISIBLE);
        mTradeListView.setHeaders(GoldHoldBean.header, 1);
        mTradeListView.setOnListViewClickAndScrollEndListener(this);
        mTradeListView.setHoldingStockListFlag(true);
        // mGoldCode exists only after this runs, and the hold callbacks use it, so requestData
        // must not run before onCreateView.
        mGoldCode = new Vector<String>();
    }

    public void autoRefreshData() {
        requestData();
        //定时刷新
        handler.removeCallbacks(runnable);
        // Removing the runnable first leaves only one pending runnable, so repeated calls do not
        // start parallel 5-second loops.
        handler.postDelayed(runnable, 5000);
    }

    private void requestData() {
        // Without a login, the account flow is opened and no query is sent. This check comes
        // before getAccount, which the query reads.
        if (!GoldAccountManager.getInstance().isLoggedIn()) {
            GoldAccountManager.getInstance().openByType(getActivity(), "1");
            return;
        }
        GoldAccountManager.getInstance().queryHold(
                GoldAccountManager.getInstance().getOpenId(),
                GoldAccountManager.getInstance().getAccount().getOrganId(),
                new GoldAccountManager.HoldCallback() {
                    @Override
                    public void onHolds(List<GoldHoldBean> holds) {
                        // Both lists are rebuilt from scratch on every result, so holds that have
                        // closed since the last query disappear.
                        mCCList.clear();
                        mGoldCode.clear();
                        if (holds != null && holds.size() > 0) {
                            GoldDataHolder holder = new GoldDataHolder();
                            mCCList.addAll(holds);
                            for (int i = 0; i < holds.size(); i++) {
                                holder.addList(holds.get(i).getBody());
                                // contains keeps each code only once; for example, two holds of
                                // the same contract add one entry.
                                if (!mGoldCode.contains("SG" + holds.get(i).getGoldCode())) {
                                    mGoldCode.add("SG" + holds.get(i).getGoldCode());
                                }
                            }
                            // Rows are added in the holds' order, the same order as mCCList, which
                            // keeps row positions and list indexes aligned for clicks.
                            mTradeListView.setData(holder);
                            // A new quote request is sent on every non-empty holdings result, so
                            // roughly every 5 seconds while the loop runs.
                            start();
                        } else {
                            mCCList.clear();
                            mGoldCode.clear();
                            mTradeListView.clear();
                            mTradeListView.setNoData("没有持有股票");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        mCCList.clear();
                        mGoldCode.clear();
                        mTradeListView.clear();
                        mTradeListView.setNoData(msg);
                    }
                });
    }

    public void start() {
        // The field is replaced before sending, so a late reply to the previous request no longer
        // matches in handleResponse.
        mGoldPriceRequest = getRequest();
        mGoldPriceRequest.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        mGoldPriceRequest.setKeepMessages(true);
        registRequestListener(mGoldPriceRequest);
        sendRequest(mGoldPriceRequest);
    }

    /**
     * 按持仓合约代码请求行情
     */
    private ProtocolPacket getRequest() {
        PacketWriter[] writers = new PacketWriter[1];
        // 0xB8B is 2955, the protocol id that handleResponse checks, and 0x6B is also the first
        // short it expects back.
        writers[0] = new PacketWriter(0xB8B);
        writers[0].writeShort(0x6B);
        writers[0].writeShort(0x00);
        // Every code of the current holds goes into this one request.
        writers[0].addStringVector(mGoldCode);
        writers[0].setTag("黄金-浦发黄金-持仓");
        ProtocolPacket request = new ProtocolPacket(writers);
        return request;
    }

    @Override
    public void onListViewClickListener(int position, View view) {
        if (oldView != null) {
            // Resource 0 removes the previous row's highlight before the new row is marked.
            oldView.setBackgroundResource(0);
        }
        oldView = view;
        view.setBackgroundColor(-855302);
        if (mOnListViewItemClickListener != null) {
            // position indexes mCCList directly and relies on the row order set when the data was
            // loaded.
            mOnListViewItemClickListener.onItemClick(mCCList.get(position));
        }

    }

    @Override
    public void onScrollEndListener() {
    }

    @Override
    public View getScroolView() {
        return mTradeListView;
    }

    public interface OnItemClickListener2 {
        void onItemClick(GoldHoldBean hold);
    }

    private OnItemClickListener2 mOnListViewItemClickListener;

    public void setOnListViewItemClickListener(OnItemClickListener2 onItemClickListener) {
        mOnListViewItemClickListener = onItemClickListener;
    }

    public void setClearSelectedStatus() {
        if (oldView != null) {
            // Only the highlight colour is cleared; oldView is kept, so the next click resets it
            // again.
            oldView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 按最新价更新持仓浮动盈亏
     */
    private void updateCCView(final ArrayList<SelfStock> ccList) {
        // Nothing is redrawn when there are no quotes or no holds.
        if (ccList == null || ccList.size() == 0 || mCCList.size() == 0) {
            return;
        }
        try {
            for (int i = 0; i < ccList.size(); i++) {
                for (int j = 0; j < mCCList.size(); j++) {
                    SelfStock ss = ccList.get(i);
                    GoldHoldBean mk = mCCList.get(j);
                    // Each quote is compared with every hold, after passing its code through
                    // Functions.getRealCode, so all holds of the same contract get updated.
                    String key = Functions.getRealCode(ss.getCode());
                    if (key.equals(mk.getGoldCode())) {
                        mk.setFloatPrice(getYingkui(ss.getZx(), mk.getAvgPrice(), mk.getTotalVol(), mk.getGoldCode(), mk.getBsWay()));
                    }
                }
            }
            // The list is rebuilt from all holds, including those without a matching quote; those
            // keep their previous floating value.
            GoldDataHolder holder = new GoldDataHolder();
            for (int i = 0; i < mCCList.size(); i++) {
                holder.addList(mCCList.get(i).getBody());
            }
            mTradeListView.setData(holder);
        } catch (Exception e) {
            // A price or volume that fails to parse in getYingkui ends up here, and the list is
            // left as it was.
            e.printStackTrace();
        }
    }

    /**
     * 获取盈亏金额
     */
    private String getYingkui(String newPrice, String avgPrice, String totalVol, String goldcode, String bsWay) {
        // A price of "--", an empty average or an empty volume gives "--" instead of a number.
        if ("--".equals(newPrice) || TextUtils.isEmpty(avgPrice) || TextUtils.isEmpty(totalVol)) {
            return "--";
        }
        // Formats to two decimals; for example, 12.3456 becomes 12.35.
        DecimalFormat df = new DecimalFormat("######0.00");
        double codeing = 1;
        if ("多".equals(bsWay)) {
            // For the long side the value is (latest − average) × volume × getMinWeight. For
            // example, a latest price of 301.00, an average of 300.50, a volume of 2 and a minimum
            // weight of 1000 give 0.50 × 2 × 1000 = 1000.00.
            codeing = (Double.valueOf(newPrice) - Double.valueOf(avgPrice)) * Integer.valueOf(totalVol) * GoldAccountManager.getInstance().getMinWeight(goldcode);
        } else if ("空".equals(bsWay)) {
            // For the short side the same product is negated, so the example above shows -1000.00.
            codeing = -(Double.valueOf(newPrice) - Double.valueOf(avgPrice)) * Integer.valueOf(totalVol) * GoldAccountManager.getInstance().getMinWeight(goldcode);
        }
        return df.format(codeing);
    }

    @Override
    public void handleResponse(Request2 baseRequest, Response2 baseResponse) {
        try {
            // Only the current quote request is handled.
            if (baseRequest == mGoldPriceRequest) {
                ResponsePacket responsePacket = (ResponsePacket) baseResponse;
                if (responsePacket == null) {
                    return;
                }
                ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
                if (responseData != null) {
                    // Other protocol ids are ignored.
                    if (responseData.protocolId == 2955) {
                        PacketReader reader = new PacketReader(responseData.data);
                        // The header: the list id, the field mask, the total and the record
                        // count, each a short.
                        int packetType = reader.readShort();
                        int errorCode = reader.readShort();
                        reader.readShort();
                        int listSize = reader.readShort();
                        ArrayList<SelfStock> ssList = new ArrayList();
                        // Records are read only when the first short is 0x6B and the second is 0;
                        // otherwise nothing is updated.
                        if (packetType == 0x6B && errorCode == 0) {
                            for (int i = 0; i < listSize; i++) {
                                SelfStock ss = new SelfStock();
                                ss.selfType = 3;
                                String code = reader.readString();
                                String name = reader.readString();
                                ss.setStockCode(code);
                                ss.setStockName(name);
                                // Each record is a fixed sequence of strings, bytes and ints, and
                                // the reads must follow that sequence exactly.
                                ss.setDecl(reader.readByte());
                                ss.setType(reader.readByte());
                                ss.setZs(reader.readInt());
                                // The open price, skipped; dropping any read shifts every later
                                // field.
                                reader.readInt();
                                ss.setZxData(reader.readInt());
                                reader.readInt();
                                reader.readInt();
                                ss.setCje(reader.readInt());
                                ss.setLoanable(false);
                                ssList.add(ss);
                            }
                            // Quotes are applied only after the whole batch has been read.
                            updateCCView(ssList);
                        }
                        reader.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or cast failure is printed and dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        // A network error only shows a toast; the 5-second loop keeps running.
        showShortToast(R.string.request_data_exception);
    }

    @Override
    public void handleTimeout(Request2 arg0) {
    }
}
