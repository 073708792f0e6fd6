/*
 * Runs a screen that splits or merges a fund's shares, chosen by an int extra under MARK. Typing a
 * six-digit code starts a chain of queries. The 11102 reply fills the name and may move the
 * account spinner, then a 12922 query fills the available shares, then an 18010 query fills the A
 * and B sub-fund codes, names, ratio and share counts. The confirm button opens a dialog whose
 * confirm sends a 12908 order and clears the form. Each send records mCurrAction, which the
 * timeout handler and the back key read, and any reply resets it to ACTION_NONE.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Acts as its own header click listener and title callback, so the header's back item and title
 * text are handled here.
 */
public class FundMSNew extends DelegateBaseActivity implements DzhHeader.OnChildClickListener,
        DzhHeader.HeaderCallback {
    /**
     * Values the MARK extra can take: SPIN gives the split screen and puts 1 under 1026 in
     * requests, MARGER gives the merge screen and puts 2 there.
     */
    public static final int SPIN = 70;
    public static final int MARGER = 71;

    public static final String MARK = "mark";

    private TextView mEname;
    private EditText mEcan, mEcode, mEdo;

    /**
     * Last packet sent for each request kind; handleResponse routes replies by identity against
     * these, so a newer send replaces the older packet and a late reply to the older one matches
     * no branch.
     */
    private RequestPacket request_11102;
    private RequestPacket request_12922;
    private RequestPacket request_12908,request_18010;
    private Spinner sp1;
    /**
     * market takes the 1021 value of the last quote reply and goes back to null whenever the code
     * is edited away from six characters or the form is cleared.
     */
    private String market, mCode, price, accoutType;
    private String accoutCode = "";
    private boolean boolentrust = false;
    /**
     * spinnerId is a row index into TradeHelper.shareholderAccounts, set both by the spinner and
     * by the quote reply's account match.
     */
    private int spinnerId, mCategory = SPIN;
    private TextView aFundCode,aFundName,aFundNum,bFundCode,bFundName,bFundNum,abScale;

    private static final int ACTION_NONE 		= -1;
    private static final int ACTION_QUERYPRICE	= 11102;
    private static final int ACTION_DEALCOUNT	= 11110;
    private static final int ACTION_ENTRUST 	= 11116;
    private static final int ACTION_FUNDMSG      = 18010;
    /**
     * Kind of the request last sent, read by handleTimeout and onKeyDown to pick a message; reset
     * to ACTION_NONE as soon as any reply arrives.
     */
    private int mCurrAction = -1;

    @Override
    public void init(Bundle icicle) {
        // Without extras mCategory stays SPIN, and the title reads as split.
        Bundle b = getIntent().getExtras();
        // If the bundle has no MARK key, getInt gives 0, which is neither SPIN nor MARGER; the
        // title then reads as split and 12922 queries carry no 1026 field.
        if (b != null)
            mCategory = b.getInt(MARK);

        setContentView(R.layout.trade_fundms_new);
        /** 设置顶部标题的属性 */
        mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        mTitleView.create(this, this);

        // One spinner row per entry in TradeHelper.shareholderAccounts, in the same order, so a spinner
        // position indexes straight into that array.
        String[] strs = new String[TradeHelper.shareholderAccounts.length];
        for (int n = 0; n < strs.length; n++) {
            strs[n] = TradeHelper.getAccountTypeName(TradeHelper.shareholderAccounts[n][0]) + " " + TradeHelper.shareholderAccounts[n][1];
        }

        sp1 = (Spinner) findViewById(R.id.if_spinner1);
        sp1.setPrompt("请选择股东帐号");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(FundMSNew.this,
                android.R.layout.simple_spinner_item, strs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp1.setVisibility(View.VISIBLE);
        sp1.setAdapter(adapter);
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Only stored here; the account is looked up by this index each time a request is
                // built.
                spinnerId = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mEcode = (EditText) findViewById(R.id.if_tx2);
        mEname = (TextView) findViewById(R.id.if_tx3);
        mEcan = (EditText) findViewById(R.id.if_tx4);
        mEdo = (EditText) findViewById(R.id.if_tx5);
        // Takes whatever text the layout starts with; the watcher overwrites mCode once six
        // characters are typed.
        mCode = mEcode.getText().toString();

        mEcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // a complete six-digit code triggers the quote query
                if (charSequence.length() == 6) {
                    mCode = charSequence.toString();
                    sendQueryPrice();
                } else {
                    // Any other length, including the empty text set by clearAllData, wipes the
                    // quote-dependent fields but leaves the A/B panel as it is.
                    market = null;
                    mEcan.setText("");
                    mEdo.setText("");
                    mEname.setText("\t\t\t\t");
                }
            }
        });

        ((Button) findViewById(R.id.if_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle("确认信息");
                // The dialog shows the fields as they are now; sendEntrust reads them again when
                // confirm is pressed rather than using these copies.
                dialog.setTableContent(new String[][]{{"基金名称", mEname.getText().toString()}, {"基金代码", mEcode.getText().toString()},
                        {"可用份额", mEcan.getText().toString()}, {"操作份额", mEdo.getText().toString()}});
                dialog.setContent("是否交易？");
                dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                        sendEntrust();
                    }
                });
                dialog.setCancel(getString(R.string.back), new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                    }
                });
                dialog.show(FundMSNew.this);
            }
        });

        aFundCode = (TextView) findViewById(R.id.aFundCode);
        aFundName = (TextView) findViewById(R.id.aFundName);
        aFundNum = (TextView) findViewById(R.id.aNumText);
        bFundCode = (TextView) findViewById(R.id.bFundCode);
        bFundName = (TextView) findViewById(R.id.bFundName);
        bFundNum = (TextView) findViewById(R.id.bNumText);
        abScale = (TextView) findViewById(R.id.scaleText);
    }

    /**
     * Builds one 12908 order from the code, amount and selected account; the SPIN and MARGER
     * branches differ only in the 1026 value, and the code text goes into both 1090 and 1036.
     * clearAllData runs after the body is built and sent, so it cannot change the order; its empty
     * code text also fires the watcher's clear branch.
     */
    public void sendEntrust() {
        mCurrAction = ACTION_ENTRUST;

        String quotePrice = mEcode.getText().toString();
        String amount = mEdo.getText().toString();
        // spinnerId must be a valid row of shareholderAccounts at this point.
        accoutType = TradeHelper.shareholderAccounts[spinnerId][0];
        accoutCode = TradeHelper.shareholderAccounts[spinnerId][1];
        QueryResult2 result = null;
        switch (mCategory) {
            case SPIN:
                result = TradeHelper.createRequest("12908").
                        put("1026", 1).
                        put("1021", accoutType).
                        put("1019", accoutCode).
                        put("1090", mEcode.getText().toString()).
                        put("1396", "").
                        put("2315", "").
                        put("1036", quotePrice).
                        put("1040", amount);
                break;
            case MARGER:
                result = TradeHelper.createRequest("12908").
                        put("1026", 2).
                        put("1021", accoutType).
                        put("1019", accoutCode).
                        put("1090", mEcode.getText().toString()).
                        put("1396", "").
                        put("2315", "").
                        put("1036", quotePrice).
                        put("1040", amount);
            default:
                break;
        }
        DelegatePacket[] reqs = new DelegatePacket[1];
        reqs[0] = new DelegatePacket(result.build());
        request_12908 = new RequestPacket(reqs);
        registRequestListener(request_12908);
        sendRequest(request_12908, true);
        clearAllData();
    }

    /**
     * First step of the query chain: sends the typed code under 1036, and the request_11102 branch
     * of handleResponse continues with sendDealCount.
     */
    public void sendQueryPrice() {
        mCurrAction = ACTION_QUERYPRICE;
        String code = mEcode.getText().toString();
        QueryResult2 result = TradeHelper.createRequest("11102")
                .put("1003", "0")
                .put("1036", code);
        DelegatePacket[] reqs = new DelegatePacket[1];
        reqs[0] = new DelegatePacket(result.build());
        request_11102 = new RequestPacket(reqs);
        registRequestListener(request_11102);
        sendRequest(request_11102, true);
    }

    /**
     * Last step of the chain, called from the 12922 reply, so mEcan already holds the available
     * shares when the reply is handled; 1206 and 1277 are fixed string values.
     */
    public void sendFundMsg() {
        mCurrAction = ACTION_FUNDMSG;
        String code = mEcode.getText().toString();
        QueryResult2 result = TradeHelper.createRequest("18010")
                .put("1090", code).put("1972", "").put("1206", "0").put("1277", "20");
        DelegatePacket[] reqs = new DelegatePacket[1];
        reqs[0] = new DelegatePacket(result.build());
        request_18010 = new RequestPacket(reqs);
        registRequestListener(request_18010);
        sendRequest(request_18010, true);
    }

    /**
     * Second step, called from the 11102 reply after spinnerId may have been moved, so the account
     * sent here matches the account type the quote reply named. It records ACTION_QUERYPRICE, so a
     * timeout shows the network message.
     */
    public void sendDealCount() {
        mCurrAction = ACTION_QUERYPRICE;
        accoutType = TradeHelper.shareholderAccounts[spinnerId][0];
        accoutCode = TradeHelper.shareholderAccounts[spinnerId][1];
        QueryResult2 result = TradeHelper.createRequest("12922")
                .put("1021", accoutType).put("1019", accoutCode)
                .put("1041", "").put("6125", "")
                .put("2315", "").put("1090", mEcode.getText().toString());
        if (mCategory == MARGER) {
            result.put("1026", 2);
        } else if (mCategory == SPIN) {
            result.put("1026", 1);
        }
        DelegatePacket[] reqs = new DelegatePacket[1];
        reqs[0] = new DelegatePacket(result.build());
        request_12922 = new RequestPacket(reqs);
        registRequestListener(request_12922);
        sendRequest(request_12922, true);
    }

    /**
     * Returns the first account row whose type equals accoutType and stores that row's code in
     * accoutCode, or returns null if no row matches; accoutType must be non-null.
     */
    private String[] getAccount() {
        String[][] accounts = TradeHelper.shareholderAccounts;
        for (String[] strings : accounts) {
            if (accoutType.equals(strings[0])) {
                accoutCode = strings[1];
                return strings;
            }
        }
        return null;
    }

    /**
     * Puts the form and the A/B panel back to placeholders; clearing mEcode also triggers the
     * watcher, which clears the same fields again.
     */
    private void clearAllData() {
        market = null;
        mEcode.setText("");
        mEcan.setText("");
        mEdo.setText("");
        mEname.setText("\t\t\t\t");
        aFundCode.setText("--");
        aFundName.setText("--");
        aFundNum.setText("--");
        bFundCode.setText("--");
        bFundName.setText("--");
        bFundNum.setText("--");
        abScale.setText("--");
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Assumes every reply delivered here is a ResponsePacket2.
        DelegatePacket responseContent = ((ResponsePacket2) response).getDelegatePacket();
        if (responseContent == null) {
            mCurrAction = ACTION_NONE;
            return;
        }
        // Reset before routing so a later timeout or back press does not report on a request that
        // has already answered.
        mCurrAction = ACTION_NONE;

        if (request == request_11102) {
            QueryResult2 r = QueryResult2.parse(responseContent.getBody());
            // A failure message is shown, yet the handler still goes on to fill the form if the
            // reply has rows.
            if (!r.isSuccess()) {
                promptTrade(r.getMessage());
            }
            if (r.getRowCount() == 0) {
                return;
            }
            String a = r.getString(0, "1021");
            // When the reply's account type differs from the selected row, the loop scans from the
            // last row down: a matching row tagged "1" wins at once, otherwise the lowest matching
            // index is kept. Example: rows 1 and 3 match, none tagged, gives 1; if row 3 is
            // tagged, the loop breaks at 3.
            if (TradeHelper.shareholderAccounts.length > 0 && !a.equals(TradeHelper.shareholderAccounts[spinnerId][0])) {
                for (int i = TradeHelper.shareholderAccounts.length - 1; i >= 0; i--) {
                    if (TradeHelper.shareholderAccounts[i][0].equals(a)) {
                        String tag = TradeHelper.shareholderAccounts[i][2];
                        if (tag != null && tag.equals("1")) {
                            //是默认的股东账户
                            spinnerId = i;
                            break;
                        }
                        spinnerId = i;
                    }
                }
                // Brings the spinner display in line with the chosen index; the spinner may then
                // report the same position through onItemSelected.
                sp1.setSelection(spinnerId);
            }
            mEname.setText(r.getString(0, "1037"));
            market = r.getString(0, "1021");
            boolentrust = true;
            sendDealCount();
        } else if (request == request_12922) {
            QueryResult2 r = QueryResult2.parse(responseContent.getBody());
            // No rows is shown as a zero holding; in both cases the fund-info query follows.
            if (r.getRowCount() == 0) {
                mEcan.setText("0");
            } else {
                mEcan.setText(r.getString(0, "1462"));
            }
            //在这里请求基金合并有效信息
            sendFundMsg();
        } else if (request == request_12908) {
            QueryResult2 result = QueryResult2.parse(responseContent.getBody());
            if (result.isSuccess()) {
                // The contract number comes from field 1042 of the first row; the true flag is
                // passed only on success.
                promptTrade("委托请求提交成功。合同号为：" + result.getString(0, "1042"), true);
            } else {
                promptTrade(result.getMessage());
            }
        } else if (request == request_18010) {
            QueryResult2 result = QueryResult2.parse(responseContent.getBody());
            if (result.isSuccess() && result.getRowCount() != 0) {
                //在此展示返回的数据
                String AShareBalance = result.getString(0, "6114");
                String BShareBalance = result.getString(0, "6115");
                String FundOutANum = result.getString(0, "6172");
                String FundOutBNum = result.getString(0, "6173");
                String FundACode = result.getString(0, "6112");
                String FundAName = result.getString(0, "6122");
                String FundBCode = result.getString(0, "6113");
                String FundBName = result.getString(0, "6123");
                int scaleA = 0;
                int scaleB = 0;

                // The ratio needs both balances; Integer.valueOf throws NumberFormatException on
                // non-integer text, and the values are parsed again from the reply rather than
                // from the strings just read.
                if(!TextUtils.isEmpty(AShareBalance) && !TextUtils.isEmpty(BShareBalance)){
                    scaleA = Integer.valueOf(result.getString(0, "6114"));
                    scaleB = Integer.valueOf(result.getString(0, "6115"));
                    String scaleText = scaleA + ":" + scaleB;
                    abScale.setText(scaleText);
                }else {
                    abScale.setText("--");
                }

                if(!TextUtils.isEmpty(FundACode)){
                    aFundCode.setText(FundACode);
                }else {
                    aFundCode.setText("--");
                }
                if(!TextUtils.isEmpty(FundAName)){
                    aFundName.setText(FundAName);
                }else {
                    aFundName.setText("--");
                }
                if(!TextUtils.isEmpty(FundBCode)){
                    bFundCode.setText(FundBCode);
                }else {
                    bFundCode.setText("--");
                }
                if(!TextUtils.isEmpty(FundBName)){
                    bFundName.setText(FundBName);
                }else {
                    bFundName.setText("--");
                }

                // Relies on mEcan holding an integer, written from field 1462 or as "0" by the
                // 12922 reply that triggered this query, or being empty, which counts as 0; any
                // other non-numeric value throws NumberFormatException.
                String canText = mEcan.getText().toString();
                int num = TextUtils.isEmpty(canText) ? 0 : Integer.valueOf(canText);

                // Merging shows the server's A and B counts from 6172 and 6173 as they are;
                // splitting derives them from the available shares and the ratio.
                if(mCategory == MARGER){
                    if (!TextUtils.isEmpty(FundOutANum)) {
                        aFundNum.setText(FundOutANum + "份");
                    } else {
                        aFundNum.setText("--");
                    }
                    if(!TextUtils.isEmpty(FundOutBNum)){
                        bFundNum.setText(FundOutBNum + "份");
                    }else {
                        bFundNum.setText("--");
                    }
                }else if(mCategory == SPIN){
                    // Skips the split when either part is zero, so both numbers show placeholders
                    // instead of dividing by a zero total.
                    if( 0 == scaleA || 0 == scaleB){
                        aFundNum.setText("--");
                        bFundNum.setText("--");
                    }else {
                        // Integer division sends the remainder to B. Example: 999 shares at 7:3
                        // gives numA = 6993 / 10 = 699 and numB = 300; at 1:1, 1000 shares give
                        // 500 and 500.
                        int numA = num * scaleA / (scaleA + scaleB);
                        int numB = num - numA;
                        String ANum = String.valueOf(numA);
                        String BNum = String.valueOf(numB);
                        aFundNum.setText(ANum + "份");
                        bFundNum.setText(BNum + "份");
                    }

                }
            } else {
                // A failed or empty reply resets the whole A/B panel, including any values from an
                // earlier code.
                aFundCode.setText("--");
                aFundName.setText("--");
                aFundNum.setText("--");
                bFundCode.setText("--");
                bFundName.setText("--");
                bFundNum.setText("--");
                abScale.setText("--");
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        // Only the quote and entrust kinds show a message; a timeout during the fund-info query,
        // or with nothing pending, is silent.
        switch (mCurrAction) {
            case ACTION_QUERYPRICE:
            case ACTION_DEALCOUNT:
                prmptExecption("网络中断，请设置网络连接");
                break;
            case ACTION_ENTRUST:
                prmptExecption("请求超时，请查看委托查询，确认是否成功提交  ");
                break;
        }
        mCurrAction = ACTION_NONE;
    }

    /**
     * Shows the prompt through runOnUiThread, so it is posted to the UI thread from whichever
     * thread calls it.
     */
    private void prmptExecption(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                promptTrade(str);
            }
        });
    }

    @Override
    public void onOptionMenuSelect(int item) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens stock search and then still falls through to the default key
        // handling below.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            Intent intent = new Intent();
            intent.setClass(this, SearchStockScreen.class);
            startActivity(intent);
        }
        // While an order has been sent and no reply has reset mCurrAction, back shows a reminder
        // and returns without calling super, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCurrAction == ACTION_ENTRUST) {
            promptTrade("委托请求已发送，请查看委托查询，确认是否成功提交 ", true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /********************** TopBar BEGIN *******************************************/
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        String title = "";
        getResources();
        // Any mCategory other than MARGER, including 0, gets the split title and label;
        // findViewById here relies on the layout having been set in init.
        if (mCategory == MARGER) {
            title = "基金合并";
            TextView view = (TextView) findViewById(R.id.if_name5);
            view.setText("合并份额");
        } else {
            title = "基金分拆";
            TextView view1 = (TextView) findViewById(R.id.if_name5);
            view1.setText("拆分份额");
        }
        //设置顶部标题
        config.style = 40;
        //设置标题信息
        config.title = title;
        // Routes header item clicks to OnChildClick.
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        mTitleView = header;
    }

    @Override
    public boolean OnChildClick(View clickView) {
        // Each clickable header child must carry an Integer tag; tag 0 closes the screen and every
        // click returns false.
        int index = ((Integer) clickView.getTag()).intValue();
        if (index == 0) {
            finish();
            return false;
        }
        return false;
    }

    /********************* TopBar END ******************************/

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // mTitleView must already be set, either in init or by getTitle.
        mTitleView.changeLookFace(colorScheme);
    }
}
