/*
 * Shows a Hong Kong Stock Connect capital summary for one chosen currency as a two-column grid of
 * label and value cells, above a holdings table driven by the base class. initView inflates the
 * layout, reads the "type" argument, builds the grid in setup and wires the three currency
 * buttons. Each capital request carries mCurrency. Its reply fills the grid and then, through
 * update, starts the holdings table query once. Clicking a holdings row stores that row and opens
 * a detail dialog whose confirm button opens the entrust screen for the row's code and account.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Capital grid plus holdings table; table loading, row data and request sending come from
 * TradeTableBaseFragment.
 */
public class CaptialHoldingFragment extends TradeTableBaseFragment {

    /**
     * Currency tabs; each click sets mCurrency, resends the capital query and highlights only its
     * own button and indicator.
     */
    private Button funkstock_rmb_button, funkstock_doller_button, funkstock_hk_button; // 港股资金持仓

    private ImageView funkstock_rmb_indicator, funkstock_doller_indicator, funkstock_hk_indicator; // 港股资金持仓

    private LinearLayout funkstock_left_title_rl; // 港股资金持仓
    /**
     * Position of the last clicked holdings row; goToSell reads that row's trade data through
     * getmTradeData.
     */
    private int mClickedRow;
    /**
     * headers and fields come from the clicked table row; headers2 and fields2 come from
     * TradeFieldBuilder and are index-aligned with mTexts and mTextValues.
     */
    private String[] headers, fields, headers2, fields2;
    private TableLayoutGroup.TableRow2 rowData;
    /**
     * Sent as the value of key "1028" in every capital request, so it must be set before
     * sendCapital runs.
     */
    private int mCurrency = 0;// 0：人民币、1：美元、2：港币
    private int select_color;
    private int unselect_color;
    /**
     * Value cells, one per entry of fields2; handleResponse writes into them by the same index.
     */
    TextView[] mTextValues;
    TextView[] mTexts;

    private TableLayout mAutoTable;
    private int number = ConfigController.getInstance().getNumber();

    @Override
    public void sendFirstRequest() {
        sendCapital();
    }

    @Override
    public void initView() {
        // Read before findViews because setup uses sh_sz_type while labelling the grid; with no
        // arguments it stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sh_sz_type = bundle.getInt("type", 0);
        }
        RelativeLayout view = (RelativeLayout) mLayoutInflater.inflate(R.layout.trade_ggtstock_fragment, null);
        setTopView(view);
        findViews(view);
        // Must follow findViews, since the listeners are attached to the buttons found there.
        registerListener();
        setHasOptionsMenu(true);
    }

    @Override
    public void onTableRowClick(TableLayoutGroup.TableRow2 row, int position, String[] headers, String[] data) {
        // Stored before goToMinute because showDialog reads rowData and headers, and goToSell
        // reads mClickedRow.
        rowData = row;
        mClickedRow = position;
        this.headers = headers;
        fields = data;
        goToMinute();
    }

    protected boolean showHeader = true;
    protected int count = 0;
    protected int startIndex = 0;
    protected int totalCount = 0;
    private int sh_sz_type;

    /**
     * Kept so handleResponse can tell the capital reply apart by reference from the base class's
     * table replies.
     */
    private RequestPacket request_12666 = null;

    private boolean myStocksColorSetting = false;

    /**
     * sendHolding marks that a capital reply has arrived; onlyone counts how many times the
     * holdings query has been started through update.
     */
    private boolean sendHolding = false;
    private int onlyone = 0;

    private int mTableCount;
    private boolean catchException = false;

    public void findViews(RelativeLayout view) {

        funkstock_rmb_button = (Button) view.findViewById(R.id.funkstock_rmb_button);
        funkstock_rmb_indicator = (ImageView) view.findViewById(R.id.funkstock_rmb_indicator);

        funkstock_doller_button = (Button) view.findViewById(R.id.funkstock_doller_button);
        funkstock_doller_indicator = (ImageView) view.findViewById(R.id.funkstock_doller_indicator);
        funkstock_hk_button = (Button) view.findViewById(R.id.funkstock_hk_button);
        funkstock_hk_indicator = (ImageView) view.findViewById(R.id.funkstock_hk_indicator);
        // 资金持仓

        funkstock_left_title_rl = (LinearLayout) view.findViewById(R.id.funkstock_left_title);
        // The left title strip is hidden; the tab colours below give the starting look for
        // mCurrency 0.
        funkstock_left_title_rl.setVisibility(View.GONE);
        Resources resources = getResources();
        select_color = resources.getColor(R.color.sub_title_text_selected_color);
        unselect_color = resources.getColor(R.color.sub_title_text_color);
        funkstock_rmb_button.setTextColor(select_color);
        funkstock_doller_button.setTextColor(unselect_color);
        funkstock_hk_button.setTextColor(unselect_color);
        funkstock_rmb_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);
        funkstock_doller_indicator.setBackgroundColor(Color.WHITE);
        funkstock_hk_indicator.setBackgroundColor(Color.WHITE);
        // 设置查询界面
        mAutoTable = (TableLayout) view.findViewById(R.id.auto_table);
        setup();
    }

    private void registerListener() {
        registerForContextMenu(mRootView);
        funkstock_rmb_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The currency is set first because sendCapital reads mCurrency when it builds the
                // request.
                mCurrency = 0;
                sendCapital();
                funkstock_rmb_button.setTextColor(select_color);
                funkstock_rmb_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);

                funkstock_doller_button.setTextColor(unselect_color);
                funkstock_doller_indicator.setBackgroundColor(Color.WHITE);

                funkstock_hk_button.setTextColor(unselect_color);
                funkstock_hk_indicator.setBackgroundColor(Color.WHITE);
            }
        });

        funkstock_doller_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mCurrency = 1;
                sendCapital();
                funkstock_doller_button.setTextColor(select_color);
                funkstock_rmb_button.setTextColor(unselect_color);
                funkstock_hk_button.setTextColor(unselect_color);
                funkstock_rmb_indicator.setBackgroundColor(Color.WHITE);
                funkstock_doller_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);
                funkstock_hk_indicator.setBackgroundColor(Color.WHITE);
            }
        });

        funkstock_hk_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mCurrency = 2;
                sendCapital();
                funkstock_hk_button.setTextColor(select_color);
                funkstock_rmb_button.setTextColor(unselect_color);
                funkstock_doller_button.setTextColor(unselect_color);

                funkstock_rmb_indicator.setBackgroundColor(Color.WHITE);
                funkstock_doller_indicator.setBackgroundColor(Color.WHITE);
                funkstock_hk_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);

            }
        });

    }

    private void setup() {
        String[][] headerFields = TradeFieldBuilder.fetchHeaders("");
        headers2 = headerFields[0];
        fields2 = headerFields[1];
        // Each table row holds two label/value pairs, so the row count is the ceiling of length /
        // 2. For example, 5 fields give 3 rows, and the last row holds one pair.
        int length = fields2.length;
        mTextValues = new TextView[length];
        mTexts = new TextView[length];
        for (int i = 0; i < length; i++) {
            TextView mText = new TextView(getActivity());
            mText.setTextColor(Color.BLACK);
            mText.setTextSize(14);
            mText.setGravity(Gravity.LEFT);
            mText.setPadding(10, 5, 10, 5);
            mTexts[i] = mText;

            TextView mTextValue = new TextView(getActivity());
            mTextValue.setTextColor(Color.BLACK);
            mTextValue.setTextSize(14);
            mTextValue.setGravity(Gravity.LEFT);
            mTextValue.setPadding(10, 5, 10, 5);
            mTextValues[i] = mTextValue;
        }
        int tableRows = 0;
        if (length % 2 == 0) {
            tableRows = length / 2;
        } else {
            tableRows = length / 2 + 1;
        }
        TableRow[] mRowAll = new TableRow[tableRows]; // 总行数
        for (int i = 0; i < tableRows; i++) {
            mRowAll[i] = new TableRow(getActivity());
            for (int j = 0; j < 2; j++) {
                int index = i * 2 + j;
                // Only an odd field count reaches this break, on the last row's second slot.
                if (index >= length) {
                    break;
                }

                if (index < length) {
                    TextView mTextName = mTexts[index];
                    TextView mTextNameValue = mTextValues[index];
                    if (mTextName != null) {
                        mRowAll[i].addView(mTextName);
                        String text = headers2[index];
                        if (text.startsWith("") && sh_sz_type == 1) {
                            text = text.replace("", "");
                        }
                        mTextName.setText(text);
                    }
                    if (mTextNameValue != null) {
                        mRowAll[i].addView(mTextNameValue);
                        // Placeholder until a capital reply fills the value.
                        mTextNameValue.setText("--");

                    }
                }
            }
        }
        for (int i = 0; i < tableRows; i++) {
            mAutoTable.addView(mRowAll[i]);
        }
        sendCapital();
    }

    /**
     * 发送港股资金
     */
    public void sendCapital() {
        // Without a login nothing is sent, so no reply arrives and update never starts the
        // holdings query from here.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // Request "12666" carries the selected currency; key "2315" with "3" is also added to the
        // table query in handlerQueryCategory.
        QueryResult2 qr3 = TradeHelper.createRequest("12666").put("1028", "" + mCurrency).put("2315", "3");// 返回港股通资金信息
        DelegatePacket dp3 = new DelegatePacket(qr3.build());
        request_12666 = new RequestPacket(new DelegatePacket[]{dp3});
        // Registering the packet routes its reply to this fragment's handleResponse.
        registRequestListener(request_12666);
        sendRequest(request_12666, true);
    }

    @Override
    public QueryResult2 handlerQueryCategory(QueryResult2 qr2) { // 返回港股通持仓信息
        // Adds these keys to the holdings query that the base class builds before sending.
        qr2.put("1026", 1).put("2315", "3");
        return qr2;
    }

    /**
     * 发送港股持仓
     */
    public void sendHoldingTable() {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        sendTableRequest(true);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // The base class runs first so it can handle its own table replies; only the capital
        // packet is handled below.
        super.handleResponse(request, response);
        DelegatePacket dp3 = ((ResponsePacket2) response).getDelegatePacket();
        // Nothing is updated unless DelegatePacket.checkConnected accepts the reply packet.
        if (DelegatePacket.checkConnected(dp3, getActivity())) {
            if (request == request_12666) {
                QueryResult2 qr3 = QueryResult2.parse(dp3.getBody());
                // A failed reply shows its message and resets every value to "--". It still starts
                // the holdings query, so the table loads even without capital data.
                if (!qr3.isSuccess()) {
                    promptTrade(qr3.getMessage());
                    for (TextView valueText : mTextValues) {
                        valueText.setText("--");
                    }
                    sendHolding = true;
                    update();
                    return;
                }
                count = qr3.getRowCount();
                if (count > 0) {
                    int mIndex = 0;
                    // Picks the first row whose "1415" is "1", otherwise row 0. For example, with
                    // "1415" values "0", "1", "1", row 1 is shown.
                    for (int i = 0; i < count; i++) {
                        String mjixiang = qr3.getString(i, "1415");
                        if (mjixiang != null && mjixiang.equals("1")) {
                            mIndex = i;
                            break;
                        }
                    }
                    // Each value is read by its fields2 key and formatted through
                    // TradeHelper.formatFieldValue before display.
                    for (int i = 0, length = fields2.length; i < length; i++) {
                        String data = qr3.getString(mIndex, fields2[i]);
                        String text = TradeHelper.formatFieldValue(fields2[i], data);
                        mTextValues[i].setTextColor(Color.BLACK);
                        mTextValues[i].setText(text);
                    }
                } else {
                    promptTrade("没有资金显示");
                    for (TextView valueText : mTextValues) {
                        valueText.setText("--");
                    }
                }
                // Set before update so the first successful or empty reply can trigger the
                // holdings query.
                sendHolding = true;
                update();
            }

        }
    }

    /**
     * Maps a sign to a colour: 1.5 gives red, -0.2 gives green, and 0 stays white.
     */
    private int getRawColor(double value) {
        int color = Color.WHITE;
        if (value > 0) {
            color = Color.RED;
        } else if (value < 0) {
            color = Color.GREEN;
        }
        return color;
    }

    public boolean clickSpecItem() {
        return false;
    }

    public void LongPressControl(MotionEvent event) {
    }

    int color;

    /**
     * Reports every key as handled. Only the search key does something: it opens the stock search
     * screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(SearchStockScreen.class);
        }
        return true;
    }

    public void update() {
        // onlyone is only ever incremented, so the holdings query is started from here at most
        // once. Later capital replies, for example after a currency switch, refresh only the grid.
        if (onlyone == 0 && sendHolding) {
            sendHoldingTable();
            sendHolding = false;
            onlyone++;
        }
    }

    /**
     * 设置点击股票后跳转
     */
    public void goToSell() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("screenId", 16387);
        // 卖出
        mBundle.putInt("type", 1);
        // The code and account come from the clicked row's trade data under keys "1036" and
        // "1019", cast to String.
        mBundle.putString("codes", (String) getmTradeData(mClickedRow).get("1036"));
        mBundle.putString("saccount", (String) getmTradeData(mClickedRow).get("1019"));
        mBundle.putInt("", sh_sz_type);
        startActivity(GgtEntrust.class, mBundle);//跳转到港股通委托界面
    }

    public void goToMinute() {

        // Clicking a row only opens the detail dialog; selling happens from the dialog's confirm
        // button.
        showDialog();
    }

    private void showDialog() {
        // Values are paired with headers by index, so headers must be at least as long as values.
        // A null value is shown as "-", and a null or empty values array opens no dialog.
        String[] tableFs = rowData.values;
        if (tableFs != null && tableFs.length > 0) {
            String[][] tableContent = new String[tableFs.length][];
            for (int i = 0; i < tableFs.length; i++) {
                String text = tableFs[i];
                if (text == null) {
                    text = "-";
                }
                tableContent[i] = new String[2];
                tableContent[i][0] = headers[i];
                tableContent[i][1] = text;
            }
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setTitle("");
            baseDialog.setTableContent(tableContent);
            // Confirming opens the entrust screen for the stored row through goToSell.
            baseDialog.setConfirm("", new BaseDialog.ActionListener() {

                @Override
                public void onListener() {
                    goToSell();
                }
            });
            baseDialog.setCancel("", null);
            baseDialog.show(getActivity());
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
        // Toasts are shown only when this fragment's activity is the one PushManager reports as
        // current, so hidden screens stay silent.
        if (getActivity() == PushManager.getInstance().getCurrentActivity()) {
            showToast(9);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // Same current-activity check as netException, with a different toast code.
        if (getActivity() == PushManager.getInstance().getCurrentActivity()) {
            showToast(1);
        }
    }

}
