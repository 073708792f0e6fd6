/*
 * Shows the simulated-trading order or deal list for one of four categories (today's or past
 * orders, today's or past deals), picked by the integer "category" argument. onCreateView wires
 * the views, builds an empty adapter and runs the first query; show() and the history Query button
 * query again. The query methods send a JSON request through SimulationTradeRequester, parse the
 * returned "OrderList" or "DealList" with Gson into WTDataHolder or CJDataHolder items, and hand
 * them to SimulationTradeAdapter, or show a category-specific empty message. The history
 * categories also get a start/end date picker whose yyyyMMdd strings bound the query. A separate
 * cancel path asks for confirmation in a dialog and sends a delegate packet with function 11114.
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
import android.widget.ListView;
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
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.WTDataHolder;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimulationTradeQueryFragmentNew extends DelegateBaseFragment {
    private final String TAG = SimulationTradeQueryFragmentNew.class.getSimpleName();
    public View mRootView;
    /**
     * Read from the "category" argument (0 if absent) and compared against the four FUNCID values;
     * it must be set before onCreateView runs config(), or the header labels fall to the order
     * branch and query() matches no case.
     */
    public int mCategory;
    /**
     * Copied from mCategory by setDefaultRequestId; query() and showNoData() both switch on it, so
     * a value other than the four IDs sends nothing and sets no empty text.
     */
    private int requestId;
    private RequestPacket request_cancel;
    private ListView mListView;
    private View emptyView;
    private TextView mTvNothing;
    /**
     * The four function IDs double as category values: today's orders, past orders, today's deals
     * and past deals, in that order.
     */
    private final int FUNCID_TRADE_DRWT = 11134;
    private final int FUNCID_TRADE_LSWT = 11136;
    private final int FUNCID_TRADE_DRCJ = 11140;
    private final int FUNCID_TRADE_LSCJ = 11142;

    private QueryParams mNormalQueryObj = null;
    /**
     * Sent as the "type" field of every request: "0" for today's data, "1" for past data.
     */
    private final String QUERY_TYPE_TODAY = "0";
    private final String QUERY_TYPE_HISTORY = "1";

    private FrameLayout mTopView = null;
    private FrameLayout mContentView = null;
    private FrameLayout mBottomView = null;
    public LayoutInflater mLayoutInflater = null;


    private LinearLayout mLlDateStart, mLlDateEnd;
    private TextView mTvDateStart, mTvDateEnd;
    private Button mBtnQuery;
    /**
     * Query range as yyyyMMdd strings; they stay empty for the today categories, whose requests
     * never read them.
     */
    private String sDate = "", eDate = "";
    private int mStartYear, mStartMonth, mStartDay, mEndYear, mEndMonth, mEndDay;


    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;

    private SimulationTradeAdapter adapter;

    /**
     * Declared as a list of Object so one field can hold either WTDataHolder or CJDataHolder
     * items; each successful query replaces the reference with a freshly parsed list.
     */
    ArrayList<Object> mWTList;

    /**
     * 获取Fragment对应的分类
     */
    @Override
    public void initCategory() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCategory = bundle.getInt("category", 0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // config() must run before initView(), because createHistoryQueryView reads
        // mNormalQueryObj, which config creates; findViews() must run before initView() and
        // initList() since both use the found views.
        mRootView = inflater.inflate(R.layout.simulation_trade_base_table_new_layout, container, false);
        mLayoutInflater = inflater;
        // 设置请求类型
        config();
        // 初始化自定义的布局控件
        findViews();

        // 初始化自定义的布局控件
        initView();

        // 初始化请求的属性
        setSortField();

        // 初始化列表
        initList();

        // 进入页面进行一次请求
        query();

        return mRootView;
    }

    private void findViews() {
        mContentView = (FrameLayout) mRootView.findViewById(R.id.flContent);
        mTopView = (FrameLayout) mRootView.findViewById(R.id.flTop);
        mBottomView = (FrameLayout) mRootView.findViewById(R.id.flBottom);
        mListView = (ListView) mRootView.findViewById(R.id.listview);
        // Kept detached until showNoData attaches it as the ListView's empty view.
        emptyView = mRootView.findViewById(R.id.rl);
        mTvNothing = (TextView) mRootView.findViewById(R.id.tv_nothing);

        mTv1 = (TextView) mRootView.findViewById(R.id.tv_1);
        mTv2 = (TextView) mRootView.findViewById(R.id.tv_2);
        mTv3 = (TextView) mRootView.findViewById(R.id.tv_3);
        mTv4 = (TextView) mRootView.findViewById(R.id.tv_4);


    }

    /**
     * 初始化自定义的布局控件
     */
    public void initView() {
        // 如果是查询历史委托或者历史成交数据，要初始化日期选择View-----------
        if (mCategory == FUNCID_TRADE_LSWT || mCategory == FUNCID_TRADE_LSCJ) {
            // The date-range layout replaces whatever is inside flContent.
            createHistoryQueryView();
        }

        // Header columns follow the data type: deal categories label time, price, volume and
        // amount; every other category gets the order labels.
        if (mCategory == FUNCID_TRADE_DRCJ || mCategory == FUNCID_TRADE_LSCJ) {

            mTv1.setText("成交时间");
            mTv2.setText("成交价");
            mTv3.setText("成交量");
            mTv4.setText("成交额");

        } else {

            mTv1.setText("委托时间");
            mTv2.setText("委托价/均价");
            mTv3.setText("委托/成交");
            mTv4.setText("状态");
        }


    }

    private void initList() {
        mWTList = new ArrayList<>();
        // The adapter starts on the empty mWTList; query results reach it later through setData.
        adapter = new SimulationTradeAdapter(getActivity(),mWTList,mCategory);
        mListView.setAdapter(adapter);

    }

    private void createHistoryQueryView() {
        // Inflated without a parent, so setTradeContentView supplies the layout params (match
        // parent width, wrap content height).
        RelativeLayout layout = (RelativeLayout) mLayoutInflater.inflate(R.layout.trade_base_history_query_layout, null);
        setTradeContentView(layout);

        mLlDateStart = (LinearLayout) layout.findViewById(R.id.ll_start_date);
        mLlDateEnd = (LinearLayout) layout.findViewById(R.id.ll_end_date);
        mBtnQuery = (Button) layout.findViewById(R.id.btn_query);
        mTvDateStart = (TextView) layout.findViewById(R.id.tv_start_date);
        mTvDateEnd = (TextView) layout.findViewById(R.id.tv_end_date);

        //设置默认时间
        sDate = TradeHelper.getDate(mNormalQueryObj.startOffset);
        // The fixed substrings assume getDate returns at least eight digits as yyyyMMdd; the start
        // offset is -6, as set by refreshQueryObj. The label joins plain ints, so a month of 3
        // shows as "3", not "03".
        mStartYear = Integer.parseInt(sDate.substring(0, 4));
        mStartMonth = Integer.parseInt(sDate.substring(4, 6));
        mStartDay = Integer.parseInt(sDate.substring(6, 8));
        mTvDateStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);

        // End defaults to offset 0; the end day is passed on as-is and the request later extends
        // it to 235959.
        eDate = TradeHelper.getDate(mNormalQueryObj.endOffset);
        mEndYear = Integer.parseInt(eDate.substring(0, 4));
        mEndMonth = Integer.parseInt(eDate.substring(4, 6));
        mEndDay = Integer.parseInt(eDate.substring(6, 8));
        mTvDateEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);


        // One listener serves all three controls and dispatches on the view id.
        mBtnQuery.setOnClickListener(oncLickListener);
        mLlDateStart.setOnClickListener(oncLickListener);
        mLlDateEnd.setOnClickListener(oncLickListener);
    }

    public void setTradeContentView(View view) {
        if (view == null) {
            return;
        }
        setTradeContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTradeContentView(View view, ViewGroup.LayoutParams params) {
        if (view == null || params == null) {
            return;
        }
        // Clearing first keeps only one content view in flContent at a time.
        mContentView.removeAllViews();
        mContentView.addView(view, params);
    }

    private void config() {
        // The request id is simply the category, so the category alone decides which query runs.
        requestId = setDefaultRequestId(mCategory);
        mNormalQueryObj = new QueryParams();
        refreshQueryObj();
    }

    /**
     * 设置默认请求类型
     */
    public int setDefaultRequestId(int category) {
        return category;
    }

    /**
     * 设置请求参数
     */
    public static class QueryParams {
        /**
         * Offsets handed to TradeHelper.getDate to produce the default start and end date strings.
         */
        public int startOffset = 0;
        public int endOffset = 0;
    }


    public void refreshQueryObj() {
        // Start offset -6 and end offset 0 define the default history range.
        mNormalQueryObj.startOffset = -6;
        mNormalQueryObj.endOffset = 0;
    }


    /**
     * 设置请求Field
     */
    public void setSortField() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void show() {
        // Queries again every time the fragment is shown, on top of the query made in
        // onCreateView.
        super.show();
        query();
    }

    /**
     * 筛选条件，执行每个页面的query方法
     */
    public void query() {
            // There is no default branch; an unknown id sends no request and leaves the list as it
            // is.
            switch (requestId) {
                case FUNCID_TRADE_DRWT:  // 当日委托
                    queryOrder(QUERY_TYPE_TODAY);
                    break;
                case FUNCID_TRADE_LSWT:  // 历史委托
                    // Past queries use the current sDate and eDate, which the date pickers may
                    // have changed since the defaults were set.
                    queryOrder(QUERY_TYPE_HISTORY, sDate, eDate);
                    break;
                case FUNCID_TRADE_DRCJ: // 当日成交
                    queryDeal(QUERY_TYPE_TODAY, null);
                    break;

                case FUNCID_TRADE_LSCJ: // 历史成交
                    queryDeal(QUERY_TYPE_HISTORY, null, sDate, eDate);
                    break;

            }
    }

    private void queryOrder(String type) {
        queryOrder(type, null, null);
    }

    private void queryOrder(final String type, String beginTime, String endTime) {
        // If the requester's prerequisites fail, nothing is sent, no loading dialog appears and
        // the list keeps its old contents.
        if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
            return;
        }
        getLoadingDialog().show();

        JSONObject jsonObject = new JSONObject();
        try {
            // The payload carries the user token, the capital id and the type; the time bounds are
            // added only when given, so today's query omits them.
            jsonObject.put("token", UserManager.getInstance().getToken());
            jsonObject.put("capitalid",SimulationTradeCommonStock.mCapitalid);
            jsonObject.put("type", type);
            if (beginTime != null) {
                jsonObject.put("begin_time", beginTime);
            }
            if (endTime != null) {
                // The end day gets "235959" appended so the whole last day is included; begin_time
                // goes out as a bare yyyyMMdd.
                jsonObject.put("end_time", endTime + "235959");
            }

        } catch (JSONException e) {
            // On a JSON error the request is still sent with whatever fields were added before the
            // failure.
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        SimulationTradeRequester.getInstance(getActivity()).queryOrder(params, new SimulationTradeRequester.OrderCallback() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                getLoadingDialog().dismiss();
                Log.i(TAG, "requestQueryOrder==onQueryOrderSuccess dataObj:" + dataObj);
                // The old rows are dropped first, so every path below either fills in new data or
                // shows the empty view.
                mWTList.clear();
                //capitalid
                dataObj.optString("CapitalId");
                //OrderList
                JSONArray list = dataObj.optJSONArray("OrderList");
                if (list != null && list.length() > 0) {
                    // The parsed WTDataHolder list replaces mWTList and then goes to the adapter
                    // through setData.
                    mWTList = new Gson().fromJson(list.toString(), new TypeToken<ArrayList<WTDataHolder>>() {
                    }.getType());
                    if (mWTList != null && mWTList.size() > 0) {
                        adapter.setData(mWTList);
                        adapter.notifyDataSetChanged();
                    } else {
                        showNoData();
                    }
                } else {
                    showNoData();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // On failure the error code and message are not shown; the list is cleared and the
                // empty message appears instead.
                getLoadingDialog().dismiss();
                mWTList.clear();
                showNoData();
            }
        });
    }

    private void queryDeal(String type, String buysell) {
        queryDeal(type, buysell, null, null);
    }

    /**
     * Works like queryOrder, but reads "DealList" into CJDataHolder items and adds an optional
     * "buysell" field; the today path passes null, so the field is left out.
     */
    private void queryDeal(final String type, String buysell, String beginTime, String endTime) {
        if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
            return;
        }
        getLoadingDialog().show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserManager.getInstance().getToken());
            jsonObject.put("capitalid", SimulationTradeCommonStock.mCapitalid);
            jsonObject.put("type", type);
            if (buysell != null) {
                jsonObject.put("buysell", buysell);
            }
            if (beginTime != null) {
                jsonObject.put("begin_time", beginTime);
            }
            if (endTime != null) {
                // Same end-of-day extension as in queryOrder.
                jsonObject.put("end_time", endTime + "235959");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        SimulationTradeRequester.getInstance(getActivity()).queryDeal(params, new SimulationTradeRequester.DealCallback() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                getLoadingDialog().dismiss();
                Log.i(TAG, "requestQueryDeal==onQueryDealSuccess dataObj:" + dataObj);
                mWTList.clear();
                //capitalid
                dataObj.optString("CapitalId");
                //DealList
                JSONArray list = dataObj.optJSONArray("DealList");
                if (list != null && list.length() > 0) {
                    // Deal rows are parsed into CJDataHolder; an empty or null parse result falls
                    // through to showNoData.
                    mWTList = new Gson().fromJson(list.toString(), new TypeToken<ArrayList<CJDataHolder>>() {
                    }.getType());
                    if (mWTList != null && mWTList.size() > 0) {
                        adapter.setData(mWTList);
                        adapter.notifyDataSetChanged();
                    } else {
                        showNoData();
                    }
                } else {
                    showNoData();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                getLoadingDialog().dismiss();
                // Same failure handling as for orders: clear the list and show the empty message.
                mWTList.clear();
                showNoData();
            }
        });
    }

    /**
     * 显示无表格内容View
     */
    public void showNoData() {
        // Refreshes the adapter after a clear, then lets the ListView switch to emptyView while
        // the adapter has no rows.
        adapter.notifyDataSetChanged();
        mListView.setEmptyView(emptyView);

        // The message depends on requestId; any other id leaves the text unchanged.
        if (requestId == FUNCID_TRADE_LSCJ) { // 如果是历史成交
            mTvNothing.setText("没有符合条件的历史成交数据");
        } else if (requestId == FUNCID_TRADE_DRCJ) { // 当日成交
            mTvNothing.setText("没有成交数据");
        } else if (requestId == FUNCID_TRADE_LSWT) { // 如果是历史委托
            mTvNothing.setText("没有符合条件的历史委托数据");
        } else if (requestId == FUNCID_TRADE_DRWT) { // 如果是当日委托
            mTvNothing.setText("没有委托数据");
        }
    }

    /**
     *执行撤单
     */
    public void sendCancel(Hashtable<String, String> hashtable) {
        // Nothing is sent while TradeHelper reports no login.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // Each missing field becomes "", so all seven keys are always present in the request.
        String c1036 = hashtable.get("1036") == null ? "" : hashtable.get("1036");
        String c1037 = hashtable.get("1037") == null ? "" : hashtable.get("1037");
        String c1026 = hashtable.get("1026") == null ? "" : hashtable.get("1026");
        String c1042 = hashtable.get("1042") == null ? "" : hashtable.get("1042");
        String c1019 = hashtable.get("1019") == null ? "" : hashtable.get("1019");
        String c1003 = hashtable.get("1003") == null ? "" : hashtable.get("1003");
        String c1800 = hashtable.get("1800") == null ? "" : hashtable.get("1800");

        // Builds a 11114 request with "1212" set to "1" and the seven fields copied under their
        // own keys.
        QueryResult2 result = TradeHelper.createRequest("11114").put("1212", "1").put("1036", c1036).put("1037", c1037).put("1026", c1026).put("1042", c1042).put("1019", c1019).put("1003", c1003).put("1800", c1800);
        DelegatePacket[] in = new DelegatePacket[]{new DelegatePacket(result.build())};
        request_cancel = new RequestPacket(in);
        // The packet is registered before it is sent; it is kept in request_cancel.
        registRequestListener(request_cancel);
        sendRequest(request_cancel, true);
    }

    /**
     * Collects the selected row's data via getmTradeData, formats each key's value for display and
     * pairs it by index with its label, so carryDataNames must be at least as long as
     * carryDataKeys. A missing value shows as "".
     */
    private void goToOperate(int operate, String[] carryDataNames, String[] carryDataKeys) {
        Hashtable<String, String> hashtable = getmTradeData(operate);
        ArrayList<String[]> carryData = new ArrayList<String[]>();
        for (int i = 0; i < carryDataKeys.length; i++) {
            String data = hashtable.get(carryDataKeys[i]) == null ? "" : TradeHelper.formatFieldValue(carryDataKeys[i], hashtable.get(carryDataKeys[i]));
            carryData.add(new String[]{carryDataNames[i], data});
        }
        isConfirm(carryData, hashtable);
    }

    /**
     * Shows the label/value table in a dialog; only Confirm triggers sendCancel with the row data,
     * and Cancel just closes it.
     */
    private void isConfirm(ArrayList<String[]> carryData, final Hashtable<String, String> mData) {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(getString(R.string.ifwantcancel));
        baseDialog.setTableContent(carryData);
        baseDialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                sendCancel(mData);
            }
        });
        baseDialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
            }
        });
        baseDialog.show(getActivity());
    }

    /**
     * 清空列表并重新查询
     */
    public void refreshTable() {
        // The rows are cleared before the query, so the old data is gone even if the request is
        // skipped.
        clearTable();
        query();
    }

    public void clearTable() {
        // mWTList is null until initList runs.
        if (mWTList != null)
            mWTList.clear();
    }

    private View.OnClickListener oncLickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.btn_query://历史查询_查询
                    // String comparison works as a date check because both values are eight-digit
                    // yyyyMMdd strings; an earlier start compares lower, for example "...0305"
                    // against "...1201". A start later than the end shows a prompt and sends no
                    // query.
                    if (sDate.compareTo(eDate) > 0) {
                        //起始日期不能比结束日期大
                        promptTrade("　　起始日期不能比结束日期晚。");
                    } else {
                        refreshTable();
                    }
                    break;
                case R.id.ll_start_date://历史查询_开始时间
                    // DatePickerDialog takes a zero-based month, hence the -1; the picker opens on
                    // the current start date.
                    new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mStartDateSetListener,
                            mStartYear, mStartMonth - 1, mStartDay).show();
                    break;
                case R.id.ll_end_date://结束时间
                    // Opens on the current end date, with the same zero-based month adjustment.
                    new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mEndDateSetListener,
                            mEndYear, mEndMonth - 1, mEndDay).show();
                    break;
            }
        }
    };

    /**
     * 起始日期选择的Listener
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mStartYear = year;
            // The picker returns a zero-based month, so index 2 is stored as month 3.
            mStartMonth = monthOfYear + 1;
            mStartDay = dayOfMonth;

            mTvDateStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);

            // Packs the parts as year*10000 + month*100 + day, so month 3 and day 5 add 305 and
            // the string ends in "0305", keeping the yyyyMMdd form that the query and the
            // compareTo check rely on.
            sDate = mStartYear * 10000 + mStartMonth * 100 + mStartDay + "";
        }
    };
    /**
     * 结束日期选择的Listener
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener
            = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mEndYear = year;
            mEndMonth = monthOfYear + 1;
            mEndDay = dayOfMonth;

            mTvDateEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);

            // Same packing as the start date; the new value is used the next time Query is
            // pressed.
            eDate = mEndYear * 10000 + mEndMonth * 100 + mEndDay + "";
        }
    };

}
