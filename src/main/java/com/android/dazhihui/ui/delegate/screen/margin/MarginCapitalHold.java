/*
 * Shows a margin account's capital summary for three currency accounts and a sorted holdings
 * table, and lets the user act on a holding. Creating the view sets up a three-page flipper backed
 * by CapitalAdapter and the TableLayoutGroup, then sends the capital query. The first connected
 * capital response after a refresh sends the holdings query, so the two requests always run in
 * that order. handleResponse fills three AccountInfo2 objects from capital rows and builds table
 * rows from holding rows. doRefresh re-arms this chain and runs on show, on configuration change,
 * and on resuming after a fund transfer.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.AccountInfo2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.TransferMenuNew;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.NormalProgressBar;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 资金持仓
 */
public class MarginCapitalHold extends DelegateBaseFragment {

    private View mRootView;
    private ViewFlow mViewFlow;
    private CircleFlowIndicator indicator;
    private CapitalAdapter mAdapter;
    private ListView mListView;
    private ImageView mCountryPicture;
    private TextView mMoneyText;
    private NormalProgressBar mProgressbar;// 进度条

    /**
     * Filled by handleResponse, one per flipper page. The account, password, token, session and
     * extra slots of AccountInfo2 carry five amounts per the row comments there, and
     * CapitalAdapter.getView reads them back in the same slot order.
     */
    private AccountInfo2 mCapitalDataRmb, mCapitalDataMy, mCapitalDataGb;// 三币种的资金列表
    private TextView mUpdatetimeText;// 更新时间
    private PopupWindow popupWindow;

    private LinearLayout mUpdateTimeLinear;

    private int count;
    /**
     * handleResponse tells responses apart by comparing against this exact packet instance, so
     * each send replaces it.
     */
    private RequestPacket request_12132;
    private int index = -1;
    /**
     * True means the next connected capital response must also send the holdings query; doRefresh
     * sets it and the first such response clears it.
     */
    private boolean isRequsestHolding = true; // 是否重新查询table
    /**
     * Set when the transfer button opens the transfer screen, so onResume refreshes once on return
     * and then clears it.
     */
    private boolean isNeedRefresh = false;// 划款之后是否需要重新刷新、
    /**
     * Negative distance the table was scrolled to reveal the last row; the popup's dismiss
     * listener scrolls back by its negation and resets it to 0.
     */
    public int rebackY;// popwindow显示之后,table回到初始位置的tranlationY

    private TableLayoutGroup mOldTable;

    private int new_beginID = 0;
    /**
     * Placeholders until onCreateView loads them; headers and fields are parallel, so fields[j] is
     * the result key read for column j.
     */
    private String[] headers = new String[]{"","","","","","","",""};
    private String[] fields = new String[]{"","","","","","","","","","",""};
    private String[] fields2 = TradeFieldBuilder.fetchHeaders("")[1] == null ?
            new String[]{"","","","",""}
            : TradeFieldBuilder.fetchHeaders("")[1];
    private int mTableCount = 0;
    /**
     * Column position of the sort key, found while building rows; -1 when no column matched, which
     * skips sorting.
     */
    private int index1065;
    private int totalCount;
    private RequestPacket request_12130 = null;
    private Vector<String[]> mDataShow;
    private Vector<Integer> mDataColor;
    private RelativeLayout mRl;
    private LinearLayout mLlTable;
    private String mJZUser_id;

    // 从大到小
    public Comparator<TableLayoutGroup.TableRow2> VECTOR_COMPARATOR2 = new Comparator() {
        @Override
        public int compare(Object paramT1, Object paramT2) {
            TableLayoutGroup.TableRow2 row1 = (TableLayoutGroup.TableRow2) paramT1;
            TableLayoutGroup.TableRow2 row2 = (TableLayoutGroup.TableRow2) paramT2;
            return compareRows(row1, row2);
        }

        public int compareRows(
                TableLayoutGroup.TableRow2 row1, TableLayoutGroup.TableRow2 row2) {
            if (row1.values != null && row1.values.length >= index1065)
                if (row2.values != null && row2.values.length >= index1065) {
                    int a = Functions.sub(row2.values[index1065], row1.values[index1065]).signum();
                    return a;
                } else
                    return 1;
            else
                return -1;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.xc_layout_chicang, container, false);
        mViewFlow = (ViewFlow) mRootView.findViewById(R.id.xc_viewpage);
        indicator = (CircleFlowIndicator) mRootView.findViewById(R.id.xc_indic_viewpage);
        mListView = (ListView) mRootView.findViewById(R.id.xc_listView);
        mCountryPicture = (ImageView) mRootView.findViewById(R.id.moneyPicture);
        mMoneyText = (TextView) mRootView.findViewById(R.id.moneyText);
        mUpdatetimeText = (TextView) mRootView.findViewById(R.id.tv_updateTime);
        mUpdateTimeLinear = (LinearLayout) mRootView.findViewById(R.id.linear_updateTime);
        mProgressbar = (NormalProgressBar) mRootView.findViewById(R.id.txtProgress);
        mRl = (RelativeLayout) mRootView.findViewById(R.id.rl);

        // Starts on the first page's flag picture to match the flipper's initial position.
        mCountryPicture.setBackgroundDrawable(getResources().getDrawable(R.drawable.c_china));
        mMoneyText.setText("");

        mLlTable = (LinearLayout) mRootView.findViewById(R.id.ll_table);
        mOldTable = (TableLayoutGroup) mRootView.findViewById(R.id.ll_old_table);
        mLlTable.setVisibility(View.GONE);
        mOldTable.setVisibility(View.VISIBLE);
        // fetchHeaders returns a pair, with headers in [0] and field keys in [1]; if either is
        // null a single placeholder column keeps the table header usable.
        String[][] strings = TradeFieldBuilder.fetchHeaders("");
        headers = strings[0];
        fields = strings[1];
        if (headers != null && fields != null) {
            adjustHeadersAndFields();
        } else {
            headers = new String[]{""};
            fields = new String[]{""};
        }
        // The table is configured as a static list, with pull-down and continuous loading off,
        // because one holdings response fills it completely.
        mOldTable.setHeaderColumn(headers);
        mOldTable.setPullDownLoading(false);
        mOldTable.setLoadingDown(false);
        mOldTable.setColumnClickable(null);
        mOldTable.setContinuousLoading(false);
        mOldTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        mOldTable.setDrawHeaderSeparateLine(false);
        mOldTable.setHeaderTextColor(getResources().getColor(R.color.gray));
        mOldTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        mOldTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        mOldTable.setLeftPadding(25);
        mOldTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        mOldTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        mOldTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        mOldTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        mOldTable.setFirstColumnColorDifferent(true);
        mOldTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 row, int index) {
                // Guards against stale indices, since the data model is cleared by doRefresh while
                // a tap may still be delivered.
                if (index >= 0 && index < mOldTable.getDataModel().size()) {
                    String[] value = row.values;
                    String cod = row.code;
                    String acc = row.account;
                    String sname = "";
                    // Uses the last column whose key matches as the stock name; sname stays empty
                    // when no column matches.
                    for (int j = 0; j < fields.length; j++) {
                        if (fields[j].equals("")) {
                            sname = value[j];
                        }
                    }
                    // Hands the row's code and account plus its table position, which showPopView
                    // uses to scroll that row into view.
                    showPopView(cod, sname, acc, index, "");
                }
            }

            @Override
            public void onTableHeaderClick(int column) {

            }

            @Override
            public void onTableColumnClick(
                    TableLayoutGroup.TableRow2 row, int index, int column) {

            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 row2) {

            }
        });

        mAdapter = new CapitalAdapter(getActivity());
        mViewFlow.setAdapter(mAdapter);
        mViewFlow.setFlowIndicator(indicator);
        // Page 0 shows the progress bar and hides the update-time line; pages 1 and 2 show the
        // update time and hide the progress bar.
        mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

            @Override
            public void onViewSwitched(View view, int position) {
                if (position == 0) {
                    mCountryPicture.setBackgroundDrawable(getResources().getDrawable(R.drawable.c_china));
                    mUpdateTimeLinear.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.VISIBLE);
                    mMoneyText.setText("");
                } else if (position == 1) {
                    mCountryPicture.setBackgroundDrawable(getResources().getDrawable(R.drawable.us));
                    mProgressbar.setVisibility(View.GONE);
                    mUpdateTimeLinear.setVisibility(View.VISIBLE);
                    mMoneyText.setText("");
                } else if (position == 2) {
                    mCountryPicture.setBackgroundDrawable(getResources().getDrawable(R.drawable.c_hk));
                    mProgressbar.setVisibility(View.GONE);
                    mUpdateTimeLinear.setVisibility(View.VISIBLE);
                    mMoneyText.setText("");
                }
            }
        });
        // isRequsestHolding starts true, so this capital query is followed by the holdings query.
        sendCapital();
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-queries both capital and holdings after rotation or another configuration change.
        doRefresh();
    }

    /**
     * Finds the last index of each of two marker keys, drops those columns from both headers and
     * fields, and inserts a new first column. It removes the larger index first so the smaller one
     * still points at the same element. For example, with indices 2 and 5 it removes 5 then 2, so
     * 8 columns become 6 and then 7. If either key is missing, both arrays stay unchanged. Headers
     * must be at least as long as fields.
     */
    private void adjustHeadersAndFields() {
        if (headers == null || fields == null) return;

        int count31 = -1;
        int count32 = -1;
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].equals("")) {
                count31 = i;
            }
            if (fields[i].equals("")) {
                count32 = i;
            }
        }

        if (count31 == -1 || count32 == -1) {
            return;
        }
        List<String> headersList = new ArrayList<>();
        for (String s : headers) {
            headersList.add(s);
        }
        List<String> fieldsList = new ArrayList<>();
        for (String s : fields) {
            fieldsList.add(s);
        }
        if (count31 > count32) {
            headersList.remove(count31);
            fieldsList.remove(count31);
            headersList.remove(count32);
            fieldsList.remove(count32);
        } else {
            headersList.remove(count32);
            fieldsList.remove(count32);
            headersList.remove(count31);
            fieldsList.remove(count31);
        }
        headersList.add(0, "");
        fieldsList.add(0, "");
        headers = headersList.toArray(new String[headersList.size()]);
        fields = fieldsList.toArray(new String[fieldsList.size()]);
    }

    /**
     * 弹出菜单
     */
    public void showPopView(final String scode, String sname, final String saccount, int index, String sMarketCode) {
        // The popup is built once and reused; its width and height are fixed from the table's size
        // at first use, while click listeners are rebound on every call so they capture the
        // current row.
        LinearLayout popLayout;
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getActivity());
            // 加载弹出菜单layout
            popLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.trade_quick_entrust_layout, null);
            // 设置layout为菜单内容
            popupWindow.setContentView(popLayout);
            // Giving the window a background lets an outside touch dismiss it, which in turn runs
            // the scroll-back listener.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setWidth(mOldTable.getWidth());
            popupWindow.setHeight(mOldTable.getContentHeight() + 30);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // 菜单关闭时，table滚回原位
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (rebackY != 0) {
                        mOldTable.scrollContentViewBy(0, -rebackY);
                        rebackY = 0;
                    }
                    mOldTable.invalidate();
                }
            });
        } else {
            popLayout = (LinearLayout) popupWindow.getContentView();
        }

        LinearLayout tv_festbuy = (LinearLayout) popLayout.findViewById(R.id.tv_festbuy);
        LinearLayout tv_festsell = (LinearLayout) popLayout.findViewById(R.id.tv_festsell);
        LinearLayout tv_hq = (LinearLayout) popLayout.findViewById(R.id.tv_hq);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Both trade actions cast the host activity to MarginCommonScreen, so this
                // fragment must live in that screen or the cast throws. The code is stored on the
                // host before the page switch.
                switch (v.getId()) {
                    case R.id.tv_festbuy:// 融资买入
                        ((MarginCommonScreen) getActivity()).scode = scode;
                        ((MarginCommonScreen) getActivity()).gotoPage(0);
                        break;
                    case R.id.tv_festsell:// 融券卖出
                        ((MarginCommonScreen) getActivity()).scode = scode;
                        ((MarginCommonScreen) getActivity()).saccount = saccount;
                        ((MarginCommonScreen) getActivity()).gotoPage(1);
                        break;
                    case R.id.tv_hq:// 行情
                        // Builds the market-qualified code for the chart, passing the StockVo both
                        // directly and inside the bundle.
                        Bundle b = new Bundle();
                        String codeWithMarketCode = Functions.getCodeWithMarketCode(scode, sMarketCode);
                        StockVo stockVo = new StockVo(sname, codeWithMarketCode,
                                1, false);
                        b.putParcelable("", stockVo);
                        LinkageJumpUtil.gotoStockChart(getActivity(), stockVo, b);
                        break;
                    default:
                        break;
                }
                // Every click, including unknown ids, closes the menu and triggers the
                // scroll-back.
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        };


        tv_festbuy.setOnClickListener(onClickListener);
        tv_festsell.setOnClickListener(onClickListener);
        tv_hq.setOnClickListener(onClickListener);

        // 计算弹出popwindow之后 , 让listview往上滑动几格,展现最后一行
        int listVisibleHeight = mOldTable.getHeight()
                - mOldTable.getHeaderHeight()
                - mOldTable.getContentHeight() * (index + 1)
                - mOldTable.getScrllY();
        // The row needs room for one row height of menu beneath it. In the example, 60 < 80, so
        // the table scrolls by 60-80=-20 and the visible height becomes 80. Only the last row
        // records rebackY (here -20) so dismissal can undo the scroll.
        if (listVisibleHeight < mOldTable.getContentHeight()) {
            int offset;
            if (index == mOldTable.getDataModel().size() - 1) {
                rebackY = listVisibleHeight - mOldTable.getContentHeight();
                offset = mOldTable.getContentHeight();
            } else {
                offset = mOldTable.getContentHeight();
            }
            mOldTable.scrollContentViewBy(0, listVisibleHeight - offset);
            mOldTable.invalidate();
            listVisibleHeight = mOldTable.getContentHeight();
        }

        // Anchors below the table and lifts the popup by the visible height plus 30, the same 30
        // added to its height, so it sits right under the tapped row.
        popupWindow.showAsDropDown(mOldTable, 0, -listVisibleHeight - 30);

    }

    /**
     * Does nothing when not logged in. Registering the packet routes the reply to handleResponse,
     * which chains the holdings query.
     */
    public void sendCapital() {
        if (!TradeHelper.isLoggedIn()) return;
        QueryResult2 qr = TradeHelper.createRequest("")
                .put("", "")
                .put("1234", "");// 请求主站资金持仓
        DelegatePacket dp = new DelegatePacket(qr.build());

        request_12132 = new RequestPacket(new DelegatePacket[]{dp});
        registRequestListener(request_12132);
        sendRequest(request_12132, true);
    }

    /**
     * 信用持仓表格
     */
    public void sendHoldingTable(boolean check) {
        // check is passed straight to sendRequest; handleResponse always passes true.
        if (!TradeHelper.isLoggedIn()) return;
        QueryResult2 qr = TradeHelper.createRequest("")
                .put("", "")
                .put("", "")
                .put("", "")
                .put("", "")
                .put("", "");
        DelegatePacket dp = new DelegatePacket(qr.build());
        request_12130 = new RequestPacket(new DelegatePacket[]{dp});
        registRequestListener(request_12130);
        sendRequest(request_12130, check);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (request == request_12132) {
            DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
            // A disconnected reply returns before the flag is cleared, so the holdings query still
            // goes out after the next connected capital reply.
            if (!DelegatePacket.checkConnected(packet, getActivity())) {
                return;
            }
            // Holdings are requested before the success check, so a failed capital query still
            // loads the table.
            if (isRequsestHolding) {
                sendHoldingTable(true);
            }
            isRequsestHolding = false;
            final QueryResult2 result = QueryResult2.parse(packet.getBody());
            if (!result.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // With zero rows the previous AccountInfo2 objects and pages stay as they were.
            count = result.getRowCount();
            if (count > 0) {
                mCapitalDataRmb = new AccountInfo2();
                mCapitalDataMy = new AccountInfo2();
                mCapitalDataGb = new AccountInfo2();
                boolean item9_rmb = false;// 主站资金持仓是否五项都已经请求到
                boolean item9_my = false;// 自有资金持仓是否五项都已经请求到
                boolean item9_gb = false;// 港币资金持仓是否五项都已经请求到
                // Rows are scanned from last to first. For each currency, every matching row
                // overwrites the account until a row carries the completion marker, and later rows
                // for that currency are then skipped. Without a marker, the lowest-index matching
                // row is what remains.
                for (int i = count - 1; i >= 0; i--) {
                    String s = result.getString(i, "");// 币种
                    String sName = result.getString(i, "");// 总资产
                    String sfreeammount = result.getString(i, "");// 市值
                    String sasset = result.getString(i, "");// 盈亏
                    String sdivideammount = result.getString(i, "");// 可用资金
                    String fundAvl = result.getString(i, "");//可取资金

                    if (s.equals("") && !item9_rmb) {
                        String item9 = result.getString(i, "");
                        float f = 0;
                        // The bar shows the second amount as a share of the first, to 3 decimals;
                        // 250000 of 1000000 gives 0.25. A zero total leaves 0 and avoids dividing
                        // by zero.
                        if (Functions.parseFloat(sName) != 0) {
                            f = Functions.divide(sfreeammount, sName, 3).floatValue();
                        }
                        mProgressbar.setText("");
                        mProgressbar.setPercent(f);

                        mCapitalDataRmb.setAccount(sName);
                        mCapitalDataRmb.setPassword(sfreeammount);
                        mCapitalDataRmb.setToken(sasset);
                        mCapitalDataRmb.setSession(sdivideammount);
                        mCapitalDataRmb.setExtra(fundAvl);

                        if (item9 != null && item9.equals("")) {
                            item9_rmb = true;
                        }
                    } else if (s.equals("") && !item9_my) {
                        String item9 = result.getString(i, "");
                        mCapitalDataMy.setAccount(sName);
                        mCapitalDataMy.setPassword(sfreeammount);
                        mCapitalDataMy.setToken(sasset);
                        mCapitalDataMy.setSession(sdivideammount);
                        mCapitalDataMy.setExtra(fundAvl);
                        if (item9 != null && item9.equals("")) {
                            item9_my = true;
                        }
                    } else if (s.equals("") && !item9_gb) {
                        String item9 = result.getString(i, "");
                        mCapitalDataGb.setAccount(sName);
                        mCapitalDataGb.setPassword(sfreeammount);
                        mCapitalDataGb.setToken(sasset);
                        mCapitalDataGb.setSession(sdivideammount);
                        mCapitalDataGb.setExtra(fundAvl);
                        if (item9 != null && item9.equals("")) {
                            item9_gb = true;
                        }
                    }
                }
            }
            // The update time is stamped on every successful capital reply, even one with no rows.
            Date curDate = new Date();
            String timeString = new SimpleDateFormat(
                    "").format(curDate);
            mUpdatetimeText.setText(timeString);
            mAdapter.notifyDataSetChanged();
        }

        if (request == request_12130) {
            DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(dp, getActivity())) {
                return;
            }
            final QueryResult2 result = QueryResult2.parse(dp.getBody());
            if (!result.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // The no-record background shows only when the reply is empty and the table holds
            // nothing; because doRefresh clears the table first, an empty refresh shows it.
            mTableCount = result.getRowCount();
            totalCount = result.getInt("");
            int length = result.getRowCount();
            if (length == 0 && mOldTable.getDataModel().size() == 0) {
                mOldTable.setBackgroundResource(R.drawable.norecord);
            } else {
                mOldTable.setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (length > 0) {
                // Reset per reply so a key column from an older header set is not reused.
                index1065 = -1;
                List<TableLayoutGroup.TableRow2> dataModelTwo = new ArrayList<>();
                TableLayoutGroup.TableRow2 row = null;
                for (int i = 0; i < length; i++) {
                    row = new TableLayoutGroup.TableRow2();
                    // Each row has one cell per header, read through fields[j], so fields must be
                    // at least as long as headers.
                    String[] fieldValues = new String[headers.length];
                    int[] fieldColors = new int[headers.length];
                    for (int j = 0; j < headers.length; j++) {
                        try {
                            // Any exception from the lookup or trim leaves an empty cell instead
                            // of failing the whole table.
                            fieldValues[j] = result.getString(i, fields[j]).trim();
                            if (fieldValues[j] == null) {
                                fieldValues[j] = "";
                            }
                        } catch (Exception e) {
                            fieldValues[j] = "";
                        }

                        if (fields[j].equals("")) {
                            index1065 = j;
                        }

                        // The color comes from one profit field of the row, so every cell in the
                        // row gets the same color: red above zero, the blue resource below zero,
                        // black for zero or empty.
                        int color = Color.BLACK;
                        String value = result.getString(i, "");
                        if (value != null && !value.equals("") && Double.parseDouble(value) > 0) {
                            color = Color.RED;
                        } else if (value != null && !value.equals("") && Double.parseDouble(value) < 0) {
                            color = getResources().getColor(R.color.bule_color);
                        } else {
                            color = Color.BLACK;
                        }
                        // Formatting runs after the raw value has been read, so each column's
                        // display form is decided by its field key.
                        fieldValues[j] = TradeHelper.formatFieldValue(fields[j], fieldValues[j]);
                        fieldColors[j] = color;
                    }
                    //交易代码
                    String cod = result.getString(i, "");// 获得stockcode
                    String sMarketCode = result.getString(i, ""); // 获得marketcode
                    String sacc = result.getString(i, "");//获取account

                    row.values = fieldValues;
                    row.colors = fieldColors;
                    // Null code, market or account becomes empty so popup actions never receive
                    // null.
                    row.code = cod == null ? "" : cod;
                    row.market = sMarketCode == null ? "" : sMarketCode;
                    row.account = sacc == null ? "" : sacc;
                    dataModelTwo.add(row);
                }
                // Sorting is skipped when no column matched the sort key, leaving server order.
                if (index1065 != -1) {
                    Collections.sort(dataModelTwo, VECTOR_COMPARATOR2);
                }
                // The sorted list replaces the table content from position 0.
                mOldTable.refreshData(dataModelTwo, 0);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // mOldTable is null until onCreateView has run, and doRefresh would fail on it.
        if (mOldTable != null) {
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
        // Clearing the table and re-arming the flag makes the new capital reply reload holdings
        // into an empty table.
        index = -1;
        isRequsestHolding = true;
        mOldTable.clearDataModel();
        sendCapital();
    }

    /**
     * Always three pages: 0 maps to mCapitalDataRmb, 1 to mCapitalDataMy and 2 to mCapitalDataGb,
     * matching the flags set in onViewSwitched.
     */
    class CapitalAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public CapitalAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountInfo2 dataAccount = null;
            CapitalViewHolder subCapitalViewHolder = null;
            View view = null;
            // Inflates and caches the child views on first use; recycled views reuse the holder
            // from their tag.
            if (convertView == null) {
                subCapitalViewHolder = new CapitalViewHolder();
                view = mInflater.inflate(R.layout.xc_layout_capital, null);
                subCapitalViewHolder.capitalText = (TextView) view.findViewById(R.id.capital_text);
                subCapitalViewHolder.transferButton = (Button) view.findViewById(R.id.transfer_button);
                subCapitalViewHolder.valueText = (TextView) view.findViewById(R.id.value_text);
                subCapitalViewHolder.profitText = (TextView) view.findViewById(R.id.profit_text);
                subCapitalViewHolder.availableText = (TextView) view.findViewById(R.id.avaliable_text);
                subCapitalViewHolder.takeText = (TextView) view.findViewById(R.id.take_text);
                view.setTag(subCapitalViewHolder);
            } else {
                subCapitalViewHolder = (CapitalViewHolder) convertView.getTag();
                view = convertView;
            }

            if (position == 0) {
                dataAccount = mCapitalDataRmb;
            } else if (position == 1) {
                dataAccount = mCapitalDataMy;
            } else if (position == 2) {
                dataAccount = mCapitalDataGb;
            }

            subCapitalViewHolder.transferButton.setText("");
            // Before the first capital reply the accounts are null and every text is blanked.
            if (dataAccount != null) {
                subCapitalViewHolder.capitalText.setText(Functions.nonNull(dataAccount.getAccount()).equals("") ? ""
                        : dataAccount.getAccount());
                subCapitalViewHolder.valueText.setText(Functions.nonNull(dataAccount.getPassword()).equals("") ? ""
                        : dataAccount.getPassword());
                subCapitalViewHolder.profitText.setText(Functions.nonNull(dataAccount.getToken()).equals("") ? ""
                        : dataAccount.getToken());
                subCapitalViewHolder.availableText.setText(Functions.nonNull(dataAccount.getSession()).equals("") ? ""
                        : dataAccount.getSession());
                subCapitalViewHolder.takeText.setText(Functions.nonNull(dataAccount.getExtra()).equals("") ? ""
                        : dataAccount.getExtra());
            } else {
                subCapitalViewHolder.capitalText.setText("");
                subCapitalViewHolder.valueText.setText("");
                subCapitalViewHolder.profitText.setText("");
                subCapitalViewHolder.availableText.setText("");
                subCapitalViewHolder.takeText.setText("");
            }

            // Rebound on each bind; marks the fragment for refresh so the amounts reload when the
            // transfer screen returns.
            subCapitalViewHolder.transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    isNeedRefresh = true;
                    startActivity(TransferMenuNew.class);
                    Functions.statisticsUserAction("", 1353);
                }
            });

            return view;
        }

        /**
         * Caches the page's views so recycling skips findViewById lookups.
         */
        class CapitalViewHolder {
            TextView capitalText, valueText, profitText, availableText,
                    takeText;
            Button transferButton;
        }

    }


}
