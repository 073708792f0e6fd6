/*
 * Shows one of four simulated-trading record tables (today's orders, historical orders, today's
 * deals or historical deals), chosen by the integer passed as the "category" argument.
 * onCreateView runs a fixed sequence: config turns the category into requestId, headers and the
 * default date offsets. Then the views are found, the date bar is added for the two history ids,
 * the list view is set up, and query sends the first request. query builds a JSON body with the
 * user token, SimulationTradeCommonStock.mCapitalid, a today/history type and optional dates, and
 * sends it through SimulationTradeRequester; a reply's OrderList or DealList is turned by Gson
 * into table rows plus one buy/sell value per row. Date pickers keep sDate and eDate as
 * eight-digit strings, which the query button checks and reuses, and a confirmation dialog path
 * builds and sends a cancel request.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.CJDataHolder;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.SimulateDataHolder;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.WTDataHolder;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.model.SimulationTradeListView;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as the list view's click and scroll-end listener in initList.
 */
public class SimulationTradeQueryFragment extends DelegateBaseFragment implements SimulationTradeListView.OnListViewClickAndScrollEndListener {
    private final String TAG = SimulationTradeQueryFragment.class.getSimpleName();

    /**
     * 类别标识
     */
    public int mCategory;
    /**
     * 页面根视图
     */
    public View mRootView;
    /**
     * 表头名称
     */
    private String[] headers;

    /**
     * Day offsets handed to TradeHelper.getDate; refreshQueryObj uses the week-before and today
     * values for the default range.
     */
    public final static int DATE_YESTODAY = -1;
    public final static int DATE_TODAY = 0;
    public final static int DATE_WEEK_BEFORE = -6;
    public final static int DATE_WEEK_AFTER = 6;
    public final static int DATE_MONTH_BEFORE = -30;
    public final static int DATE_MONTH_AFTER = 30;

    /**
     * 委托功能号
     */
    private final int FUNCID_TRADE_DRWT = 11134;
    /**
     * 历史委托功能号
     */
    private final int FUNCID_TRADE_LSWT = 11136;

    /**
     * 成交功能号
     */
    private final int FUNCID_TRADE_DRCJ = 11140;
    /**
     * 历史成交功能号
     */
    private final int FUNCID_TRADE_LSCJ = 11142;

    /**
     * 撤单请求
     */
    private RequestPacket request_cancel;
    /**
     * 委托数据列表
     */
    ArrayList<WTDataHolder> mWTList;

    /**
     * 成交数据列表
     */
    ArrayList<CJDataHolder> mCJList;
    /**
     * 普通请求参数封装对象
     */
    public static class QueryParams {
        public int startDays = 0;
        public int endDays = 0;
    }

    /**
     * Created in config and read by createHistoryQueryView, so config must run first.
     */
    private QueryParams mNormalQueryObj = null;

    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    private LinearLayout mLlDateStart;
    private LinearLayout mLlDateEnd;
    private Button mBtnQuery;

    private final String QUERY_TYPE_TODAY = "0";
    private final String QUERY_TYPE_HISTORY = "1";

    /**
     * 顶部视图
     */
    private FrameLayout mTopView = null;
    /**
     * 视图列表页
     */
    private FrameLayout mContentView = null;
    /**
     * 底部菜单
     */
    private FrameLayout mBottomView = null;
    /**
     * 布局加载器
     */
    public LayoutInflater mLayoutInflater = null;
    /**
     * Passed to the list view together with headers in initList.
     */
    private int sortStyle = 1;
    private boolean isShowBuyOrSellFlag = false;
    /**
     * Looked up in findViews; it is null until onCreateView runs, which clearTable guards against.
     */
    protected SimulationTradeListView mTradeListView;

    /**
     * 请求编号
     */
    private int requestId;

    /**
     * A missing bundle leaves mCategory unchanged, and a bundle without the key yields 0, which
     * matches none of the four ids.
     */
    @Override
    public void initCategory() {
        Bundle bundle = getArguments();
        if (bundle != null)
            mCategory = bundle.getInt("category", 0);
    }

    /**
     * Order matters: config sets requestId and headers before initView and initList read them, and
     * query needs requestId to pick a request.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle saveInstanceState) {
        mRootView = inflater.inflate(R.layout.simulation_trade_base_table_layout, container, false);
        mLayoutInflater = inflater;
        config();
        findViews();
        initView();
        setSortField();
        initList();
        query();
        return mRootView;
    }

    private void findViews() {
        mContentView = (FrameLayout) mRootView.findViewById(R.id.flContent);
        mTopView = (FrameLayout) mRootView.findViewById(R.id.flTop);
        mBottomView = (FrameLayout) mRootView.findViewById(R.id.flBottom);
        mTradeListView = (SimulationTradeListView) mRootView.findViewById(R.id.tradelistview);
    }

    /**
     * Only the two history ids get the date bar; for today's records flContent keeps its layout
     * content.
     */
    public void initView() {
        if (mCategory == FUNCID_TRADE_LSWT || mCategory == FUNCID_TRADE_LSCJ) {
            createHistoryQueryView();
        }
    }

    /**
     * headers is null here unless refreshHead matched one of the four ids.
     */
    private void initList() {
        mTradeListView.setVisibility(View.VISIBLE);
        mTradeListView.setHeaders(headers, sortStyle);
        mTradeListView.setShowBuySellFlag(isShowBuyOrSellFlag);
        mTradeListView.setOnListViewClickAndScrollEndListener(this);
    }

    /**
     * Reads mNormalQueryObj, so it depends on config having run; the inflated bar replaces
     * whatever flContent held.
     */
    private void createHistoryQueryView() {
        RelativeLayout mHistoryQueryView = (RelativeLayout) mLayoutInflater.inflate(R.layout.trade_base_history_query_layout, null);
        setTradeContentView(mHistoryQueryView);

        // These views exist only for history ids, so the pickers and query button are wired only
        // in that case.
        mLlDateStart = (LinearLayout) mHistoryQueryView.findViewById(R.id.ll_start_date);
        mLlDateEnd = (LinearLayout) mHistoryQueryView.findViewById(R.id.ll_end_date);
        mBtnQuery = (Button) mHistoryQueryView.findViewById(R.id.btn_query);
        mTvDateStart = (TextView) mHistoryQueryView.findViewById(R.id.tv_start_date);
        mTvDateEnd = (TextView) mHistoryQueryView.findViewById(R.id.tv_end_date);
        // 起始时间
        sDate = TradeHelper.getDate(mNormalQueryObj.startDays);

        // Slices the date as yyyyMMdd: characters 0-4 year, 4-6 month, 6-8 day. parseInt drops
        // leading zeros, so month "03" is shown as 3 while sDate keeps its padded form.
        mStartYear = Integer.parseInt(sDate.substring(0, 4));
        mStartMonth = Integer.parseInt(sDate.substring(4, 6));
        mStartDay = Integer.parseInt(sDate.substring(6, 8));
        mTvDateStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);
        // 结束时间
        eDate = TradeHelper.getDate(mNormalQueryObj.endDays);

        mEndYear = Integer.parseInt(eDate.substring(0, 4));
        mEndMonth = Integer.parseInt(eDate.substring(4, 6));
        mEndDay = Integer.parseInt(eDate.substring(6, 8));
        mTvDateEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);

        // One shared listener serves all three controls and tells them apart by view id.
        mBtnQuery.setOnClickListener(oncLickListener);
        mLlDateStart.setOnClickListener(oncLickListener);
        mLlDateEnd.setOnClickListener(oncLickListener);
    }

    /**
     * Defaults to full width and wrap-content height; a null view is ignored.
     */
    public void setTradeContentView(View view) {
        if (view == null)
            return;
        setTradeContentView(view, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTradeContentView(View view, ViewGroup.LayoutParams params) {
        if (view == null || params == null)
            return;
        // Clearing first keeps flContent holding at most the one view added here.
        mContentView.removeAllViews();
        mContentView.addView(view, params);
    }

    // ////////////////////////////////////////////////////////////////////////////

    /**
     * 对象初始化
     */
    private void config() {
        // requestId starts equal to the category; refreshHead then picks the headers and the list
        // for that id.
        requestId = setDefaultRequestId(mCategory);
        refreshHead(requestId);
        mNormalQueryObj = new QueryParams();
        refreshQueryObj();
    }

    /**
     * Returns the category unchanged; being public and non-final, a subclass can override it to
     * map the category to another id.
     */
    public int setDefaultRequestId(int requestId) {
        return requestId;
    }

    /**
     * 刷新头部
     * 通过不同的请求编号，对页面信息进行设置
     *
     * @param requestId
     */
    public void refreshHead(int requestId) {
        // Sets only one of mWTList or mCJList, so the other can stay null; ids outside the four
        // leave headers untouched.
        this.requestId = requestId;
        if (requestId == FUNCID_TRADE_DRWT || requestId == FUNCID_TRADE_LSWT) {
            headers = WTDataHolder.header;
            mWTList = new ArrayList<WTDataHolder>();
        } else if (requestId == FUNCID_TRADE_DRCJ || requestId == FUNCID_TRADE_LSCJ) {
            headers = CJDataHolder.header;
            mCJList = new ArrayList<CJDataHolder>();
        }
        if (requestId == FUNCID_TRADE_DRCJ || requestId == FUNCID_TRADE_LSCJ) {
            sortStyle = 1;
        } else {
            sortStyle = 1;
        }
        // Every one of the four known ids turns the buy/sell flag column off.
        if (requestId == FUNCID_TRADE_DRWT || requestId == FUNCID_TRADE_LSWT
                || requestId == FUNCID_TRADE_DRCJ || requestId == FUNCID_TRADE_LSCJ) {
            isShowBuyOrSellFlag = false;
        }
    }

    /**
     * Empty hook called from onCreateView between initView and initList.
     */
    public void setSortField() {
    }

    /**
     * 用户日常操作记录的查询对象等
     */
    public void refreshQueryObj() {
        // 普通查询，最近近一周的信息记录
        mNormalQueryObj.startDays = DATE_WEEK_BEFORE;
        // Together with startDays at the week-before offset, this sets the default history range
        // to run from that offset up to today.
        mNormalQueryObj.endDays = DATE_TODAY;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each time the fragment is shown, the current id is queried again, on top of the query done
     * in onCreateView.
     */
    @Override
    public void show() {
        super.show();
        query();
    }

    // //////////////////////////////////////////////////////////////////////

    /**
     * 数据查询,通过编号的不同，区分查询动作
     * <p/>
     * 在数据刷新前，需要设置好header
     */
    public void query() {
        // History cases send the current sDate and eDate, set either from the defaults or by the
        // pickers. An id outside the four sends nothing.
        switch (requestId) {
            case FUNCID_TRADE_DRWT:// 当日委托
                queryOrder(QUERY_TYPE_TODAY);
                break;
            case FUNCID_TRADE_DRCJ:// 当日成交
                queryDeal(QUERY_TYPE_TODAY, null);
                break;
            case FUNCID_TRADE_LSWT:// 历史委托
                queryOrder(QUERY_TYPE_HISTORY, sDate, eDate);
                break;
            case FUNCID_TRADE_LSCJ:// 历史成交
                queryDeal(QUERY_TYPE_HISTORY, null, sDate, eDate);
                break;
        }
    }

    /**
     * 当日委托信息查询
     *
     * @param type
     */
    private void queryOrder(String type) {
        // Today's query passes no dates, so neither begin_time nor end_time is added.
        queryOrder(type, null, null);
    }

    /**
     * 委托查询
     *
     * @param type      0：查询当天委托 1：历史委托
     * @param beginDate 起始日期  非必填
     * @param endDate   结束日期 非必填
     */
    private void queryOrder(String type, String beginDate, String endDate) {
        // If the requester's prerequisite check fails, the method returns quietly and no no-data
        // message is shown.
        if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
            return;
        }
        // Keys sent: token, capitalid, type, and begin_time/end_time only when given.
        JSONObject mRequestObject = new JSONObject();
        try {
            mRequestObject.put("token", UserManager.getInstance().getToken());
            mRequestObject.put("capitalid", SimulationTradeCommonStock.mCapitalid);
            mRequestObject.put("type", type);
            if (beginDate != null) {
                mRequestObject.put("begin_time", beginDate);
            }
            if (endDate != null) {
                mRequestObject.put("end_time", endDate);
            }
        } catch (JSONException e) {
            // If a put throws, the trace is printed and the request still goes out with the keys
            // added before the failure.
            e.printStackTrace();
        }
        String strings = mRequestObject.toString();
        SimulationTradeRequester.getInstance(getActivity()).queryOrder(strings, new SimulationTradeRequester.OrderCallback() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                Log.i(TAG, "requestQueryOrder==onQueryOrderSuccess dataObj:" + dataObj);
                String date = dataObj.optString("CapitalId");
                JSONArray OrderList = dataObj.optJSONArray("OrderList");
                // A missing or empty OrderList shows the no-data text instead of replacing the
                // table.
                if (OrderList != null && OrderList.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<WTDataHolder>>() {
                    }.getType();
                    // Gson builds a new list, replacing the empty one made in refreshHead.
                    mWTList = gson.fromJson(OrderList.toString(), type);
                    SimulateDataHolder mSDH = new SimulateDataHolder();
                    ArrayList<String> mBuyOrSells = new ArrayList<String>();
                    // Rows and buy/sell values are added in the same loop, so index i of each
                    // refers to the same order.
                    for (int i = 0; i < mWTList.size(); i++) {
                        mBuyOrSells.add(mWTList.get(i).getBuyOrSell());
                        // getBody gets false only for today's orders and true for historical ones.
                        if (requestId == FUNCID_TRADE_DRWT) {
                            mSDH.addList(mWTList.get(i).getBody(false));
                        } else {
                            mSDH.addList(mWTList.get(i).getBody(true));
                        }
                    }
                    // Replaces the list view's data with the rows and the parallel buy/sell list.
                    mTradeListView.setData(mSDH, mBuyOrSells);
                } else {
                    showNoData();
                }
            }

            // A failed request is shown the same way as an empty reply.
            @Override
            public void onError(int alarmId, String alarmMessage) {
                showNoData();
            }
        });
    }

    /**
     * 成交查询
     *
     * @param type
     * @param buysellstatus
     */
    private void queryDeal(String type, String buysellstatus) {
        queryDeal(type, buysellstatus, null, null);
    }

    /**
     * 成交查询
     *
     * @param type          0：查询当天成交 1：历史成交
     * @param buysellstatus 买卖方向  非必填
     * @param beginDate     起始日期  非必填
     * @param endDate       结束日期 非必填
     */
    private void queryDeal(String type, String buysellstatus, String beginDate, String endDate) {
        // Same prerequisite gate as queryOrder: on failure nothing is sent and the table is left
        // as it was.
        if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
            return;
        }
        JSONObject mRequestObject = new JSONObject();
        try {
            mRequestObject.put("token", UserManager.getInstance().getToken());
            mRequestObject.put("capitalid", SimulationTradeCommonStock.mCapitalid);
            mRequestObject.put("type", type);
            // query always passes null for buysellstatus, so the buysell key is sent only by other
            // callers.
            if (buysellstatus != null) {
                mRequestObject.put("buysell", buysellstatus);
            }
            if (beginDate != null) {
                mRequestObject.put("begin_time", beginDate);
            }
            if (endDate != null) {
                mRequestObject.put("end_time", endDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strings = mRequestObject.toString();
        SimulationTradeRequester.getInstance(getActivity()).queryDeal(strings, new SimulationTradeRequester.DealCallback() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                Log.i(TAG, "requestQueryDeal==onQueryDealSuccess dataObj:" + dataObj);
                String date = dataObj.optString("CapitalId");
                JSONArray DealList = dataObj.optJSONArray("DealList");
                // A missing or empty DealList falls through to the no-data text.
                if (DealList != null && DealList.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<CJDataHolder>>() {
                    }.getType();
                    // Unlike orders, deal rows use getBody with no flag, so today and history rows
                    // are built the same way.
                    mCJList = gson.fromJson(DealList.toString(), type);
                    SimulateDataHolder mSDH = new SimulateDataHolder();
                    ArrayList<String> mBuyOrSells = new ArrayList<String>();
                    for (int i = 0; i < mCJList.size(); i++) {
                        mBuyOrSells.add(mCJList.get(i).getBuyOrSell());
                        mSDH.addList(mCJList.get(i).getBody());
                    }
                    // As for orders, row i in mSDH and entry i in mBuyOrSells describe the same
                    // deal.
                    mTradeListView.setData(mSDH, mBuyOrSells);
                } else {
                    showNoData();
                }
            }

            @Override
            public void onError(int alarmId, String alarmMessage) {
                showNoData();
            }
        });
    }

    /**
     * Picks the message by requestId; for any other id the list view is left unchanged.
     */
    public void showNoData() {
        if (requestId == FUNCID_TRADE_LSCJ) {
            mTradeListView.setNoData("没有符合条件的历史成交数据");
        } else if (requestId == FUNCID_TRADE_DRCJ) {
            mTradeListView.setNoData("没有成交数据");
        } else if (requestId == FUNCID_TRADE_LSWT) {
            mTradeListView.setNoData("没有符合条件的历史委托数据");
        } else if (requestId == FUNCID_TRADE_DRWT) {
            mTradeListView.setNoData("没有委托数据");
        }
    }

    /**
     * Left empty, so tapping a row does nothing in this class.
     */
    @Override
    public void onListViewClickListener(int position) {
    }

    /**
     * Also empty: reaching the end of the list loads no further page.
     */
    @Override
    public void onScrollEndListener() {
    }

    /**
     * 发送撤单请求
     */
    public void sendCancel(Hashtable<String, String> tradeData) {
        // Without a login nothing is built or sent.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // Each field falls back to an empty string, so no null value is put into the request.
        String stockCode = tradeData.get("1036") == null ? "" : tradeData.get("1036");
        String stockType = tradeData.get("1037") == null ? "" : tradeData.get("1037");
        String stockName = tradeData.get("1026") == null ? "" : tradeData.get("1026");
        String entrustNum = tradeData.get("1042") == null ? "" : tradeData.get("1042");
        String bourseCode = tradeData.get("1019") == null ? "" : tradeData.get("1019");
        String entrustPrice = tradeData.get("1003") == null ? "" : tradeData.get("1003");
        String entrustState = tradeData.get("1800") == null ? "" : tradeData.get("1800");
        QueryResult2 query = null;
        // The request is built from the literal function code plus the fields copied from
        // tradeData under the same keys.
        query = TradeHelper.createRequest("11114").put("1212", "1").put("1036", stockCode).put("1037", stockType)
                .put("1026", stockName).put("1042", entrustNum).put("1019", bourseCode).put("1003", entrustPrice).put("1800", entrustState);
        // A single packet is wrapped in the array that RequestPacket takes.
        DelegatePacket mPacket = new DelegatePacket(query.build());
        DelegatePacket[] allPackets = new DelegatePacket[]{mPacket};
        request_cancel = new RequestPacket(allPackets);
        // The request is registered with the base fragment before it is sent.
        registRequestListener(request_cancel);
        sendRequest(request_cancel, true);
    }

    /**
     * titles and values are read by the same index, so titles must have at least values.length
     * entries or the loop throws.
     */
    private void goToOperate(int requestId, String[] titles, String[] values) {
        Hashtable<String, String> tradeData = getmTradeData(requestId);
        ArrayList<String[]> dialogTables = new ArrayList<String[]>();
        for (int i = 0; i < values.length; i++) {
            // A key missing from tradeData gives an empty cell without going through
            // formatFieldValue.
            String value = tradeData.get(values[i]) == null ? "" : TradeHelper.formatFieldValue(values[i], tradeData
                    .get(values[i]));
            dialogTables.add(new String[]{titles[i],
                    value});
        }
        // The formatted rows only feed the dialog; the raw tradeData is what a confirm sends.
        isConfirm(dialogTables, tradeData);
    }

    /**
     * tradeData is final so the confirm listener can pass it to sendCancel.
     */
    private void isConfirm(ArrayList<String[]> dialogContent, final Hashtable<String, String> tradeData) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setTableContent(dialogContent);
        // Only the confirm button sends the cancel request.
        dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                sendCancel(tradeData);
            }
        });
        // The cancel action is empty and sends nothing.
        dialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
            }
        });
        dialog.show(getActivity());
    }

    /**
     * 清空表格并重新查询
     */
    public void refreshTable() {
        // Clearing first keeps rows from the previous range from staying visible while the new
        // reply is awaited.
        clearTable();
        query();
    }

    /**
     * Each target is null-checked because only one list is made per id and the list view is null
     * before onCreateView.
     */
    public void clearTable() {
        if (mCJList != null) {
            mCJList.clear();
        }
        if (mWTList != null) {
            mWTList.clear();
        }
        if (mTradeListView != null) {
            mTradeListView.clear();
        }
    }

    /**
     * 日期查询弹出框
     */
    private int mStartYear;
    /**
     * Months are stored 1-12 here; the pickers work with 0-11, hence the +1 and -1 conversions
     * below.
     */
    private int mStartMonth;
    private int mStartDay;

    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;

    /**
     * Both start empty and are filled in createHistoryQueryView for history ids; today's ids send
     * no dates.
     */
    private String sDate = "";
    private String eDate = "";

    /**
     * Serves the query button and both date rows of the history bar.
     */
    private View.OnClickListener oncLickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The analytics tracking call runs before the id switch, so every click is recorded.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.btn_query:
                    // Works as a date order check because both strings are eight digits in
                    // yyyyMMdd form, where text order equals date order. If start is later, a
                    // prompt is shown and no query is sent.
                    if (sDate.compareTo(eDate) > 0) {
                        promptTrade("　　起始日期不能比结束日期晚。");
                        return;
                    }
                    // Valid ranges clear the table and query with the current sDate and eDate.
                    refreshTable();
                    break;
                case R.id.ll_start_date:
                    // The dialog opens on the last chosen start date, with the month turned back
                    // to the picker's 0-based form.
                    new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mStartDateSetListener,
                            mStartYear, mStartMonth - 1, mStartDay).show();
                    break;
                case R.id.ll_end_date:
                    new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mEndDateSetListener, mEndYear,
                            mEndMonth - 1, mEndDay).show();
                    break;
            }
        }
    };

    /**
     * Updates the start fields, the label and sDate together, so the query button always compares
     * the shown date.
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker p1, int year, int month, int day) {
            mStartYear = year;
            // The picker month is 0-based: index 2 becomes month 3.
            mStartMonth = month + 1;
            mStartDay = day;
            mTvDateStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);
            // Builds yyyyMMdd with arithmetic: month 3 and day 7 add 307 to year times 10000, so
            // the string ends in "0307". That gives the same eight-digit shape
            // createHistoryQueryView parses.
            sDate = (mStartYear * 10000 + mStartMonth * 100 + mStartDay) + "";
        }
    };
    /**
     * Same as the start listener but for the end fields and eDate.
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker p1, int year, int month, int day) {
            mEndYear = year;
            mEndMonth = month + 1;
            mEndDay = day;
            mTvDateEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);
            // Same yyyyMMdd arithmetic as sDate, keeping the two strings comparable in the query
            // button check.
            eDate = (mEndYear * 10000 + mEndMonth * 100 + mEndDay) + "";
        }
    };
}
