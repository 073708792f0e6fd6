/*
 * Runs the screen for IPO subscription (type 4097) and inquiry (type 4098) orders, next to a table
 * of new-stock rows. A stock reaches the form in one of three ways: from the fragment arguments,
 * from a server lookup once six characters are typed into the code field, or from a tapped table
 * row. Each way sets curThreeTradeNewStock and fills the info panel through dataInput. Edits to
 * the price start a delayed query for the available quantity. The order button checks the form,
 * shows a confirmation dialog and sends the order, and handleResponse tells the two replies apart
 * by comparing the request object. The shared state is curType, curThreeTradeNewStock and
 * isNeedQuery, which controls whether setting the code text starts a lookup.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Util;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 网上直接认购
 * type 4098  询价，  4097  申购
 */

public class ThreeTradeIPOPurchaseFragment extends TradeTableBaseFragment implements View.OnClickListener,
        ApproriatenessManager.ApproriatenessListener {
    private Button btnPriceReduce;
    private Button btnPriceAdd;
    private Button btnCountReduce;
    private Button btnCountAdd;
    private Button btnHalf, btnThird, btnAll;
    private Button btnOperate;

    /**
     * Rows are read as [account type, account number, flag]: initData shows the first two,
     * adaptAccount matches the first against the market and tests the flag, and sendTrade sends
     * the first two. This final field holds the array reference read when the fragment is created.
     */
    private final String[][] accounts = TradeHelper.shareholderAccounts;
    private DropDownEditTextView spAccount;
    private EditText etCode, etPrice, etCount;
    private TextView tvCodeName, tvPriceName, tvPrice, tvCount, tvEndData, tvAvailable;
    private View flInfo;
    private View llPrice;

    /**
     * Looks up a stock by its code and reports back through the callback set in initData;
     * onTableRowClick also uses its trimDecimal on quantity fields.
     */
    private NewStockQuery threeTradeIPOQuery;
    /**
     * Kept so that handleResponse can match replies by identity. Each send replaces the reference,
     * so a reply to an older request matches neither field and is ignored.
     */
    private RequestPacket request_trade;
    private RequestPacket request_ava_count;

    /**
     * Step for the price buttons. It is passed through Float.toString, which gives "0.01", so the
     * BigDecimal arithmetic moves by exactly one cent and not by the float's binary approximation.
     */
    private final static float PRICE_UNIT = 0.01f;
    /**
     * Step for the quantity buttons, and the lot size that the half and third buttons round down
     * to.
     */
    private final static int COUNT_UNIT = 100;

    private static final int MSG_SEND_QUERY_COUNT = 1;
    /**
     * While false, a six-character code does not start a lookup. It is set false before code is
     * written into etCode by initData or onTableRowClick, and cleanWithOutCode sets it back to
     * true whenever the code length leaves six.
     */
    private boolean isNeedQuery = true;
    private int curType;//type  4097  申购 4098  询价
    /**
     * The stock on display. It is set from the arguments, the lookup callback or a table row, and
     * it is null after cleanWithOutCode. sendTrade reads its market and onClick reads its ranges.
     */
    private ThreeTradeNewStock curThreeTradeNewStock;

    /**
     * Handles only the delayed available-quantity query. The message is removed on each price edit
     * and in cleanWithOutCode, so a pending query does not fire after the form has been cleared.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_QUERY_COUNT:
                    sendAvailableCount();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Views are found first because the later steps use them. Listeners are registered before
     * initData, so the code and price that initData writes already pass through the watchers; for
     * example, a prefilled price schedules the available-quantity query.
     */
    @Override
    public void initView() {
        View v = mLayoutInflater.inflate(R.layout.three_trade_ipo_purchase_layout, null);
        setTradeContentView(v);
        findViews(v);
        registerListener();
        initData();
    }

    private void registerListener() {

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a code of exactly six characters starts a lookup; any other length clears
                // the stock info. For example, deleting one digit of a six-digit code calls
                // cleanWithOutCode, which turns isNeedQuery back on, so typing the digit again
                // starts a new lookup.
                if (s.length() == 6) {
                    if (isNeedQuery) {
                        threeTradeIPOQuery.queryStockPrice(s.toString(), curType);
                    }
                    // The keyboard is hidden whenever the code reaches six characters, even when
                    // the lookup is skipped.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
                } else {
                    cleanWithOutCode();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty edit cancels the pending message and posts a new one 1500 ms
                // later. So typing "10.5" key by key within a second sends a single query, for
                // "10.5". setText calls from the price buttons and from dataInput also pass
                // through here.
                if (s.length() > 0) {
                    mHandler.removeMessages(MSG_SEND_QUERY_COUNT);
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_QUERY_COUNT, 1500);
                } else {
                    tvAvailable.setText("--");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnPriceReduce.setOnClickListener(this);
        btnPriceAdd.setOnClickListener(this);
        btnCountReduce.setOnClickListener(this);
        btnCountAdd.setOnClickListener(this);
        btnHalf.setOnClickListener(this);
        btnThird.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        btnOperate.setOnClickListener(this);
    }

    /**
     * Builds the order from the form fields as they are at call time and sends it; it returns
     * without doing anything when not logged in. The confirm dialog calls it with null, and
     * approriatenessSuccess calls it with a ticket.
     */
    private void sendTrade(String authTicket) {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // With no account table, account stays a two-element array of nulls, and Functions.nonNull
        // stands in for each element.
        String[] account = new String[2];
        if (accounts != null) {
            account = accounts[spAccount.getRealPosition()];
        }
        // When no stock is on display, the market field is sent as "0".
        QueryResult2 param = TradeHelper.createRequest("22082")
                .put("1026", curType == 4097 ? "112" : "111")//111询价，112申购
                .put("1021", Functions.nonNull(account[0]))
                .put("1019", Functions.nonNull(account[1]))
                .put("1003", Functions.nonNull(curThreeTradeNewStock == null ? "0" : curThreeTradeNewStock.getMarket()))//交易市场
                .put("1036", etCode.getText().toString())//证券代码
                .put("1029", 1 + "")
                .put("1041", etPrice.getText().toString())//委托价格
                .put("1040", etCount.getText().toString());//委托数量

        // Only the appropriateness flow supplies a ticket. The plain confirm path sends the order
        // without field 6225.
        if (authTicket != null) {
            param.put("6225", authTicket);
        }

        DelegatePacket[] dps = new DelegatePacket[1];
        dps[0] = new DelegatePacket(param.build());

        request_trade = new RequestPacket(dps);
        registRequestListener(request_trade);
        request_trade.setTag(param);
        sendRequest(request_trade, true);
    }

    /**
     * Asks the server for the largest quantity allowed at the current price. It skips the request
     * when not logged in, when the price is empty, or when the price is within 0.00001 of zero, as
     * "0" or "0.00" are.
     */
    private void sendAvailableCount() {
        if (!TradeHelper.isLoggedIn()) {
            return;
        } else if (TextUtils.isEmpty(etPrice.getText().toString())) {
            return;
        } else if (Util.getSafeDouble(etPrice.getText().toString()) < 0.00001
                && Util.getSafeDouble(etPrice.getText().toString()) > -0.00001) {
            return;
        }
        String[] account = new String[2];
        if (accounts != null) {
            account = accounts[spAccount.getRealPosition()];
        }
        // Switches field 1026 on curType as sendTrade does, but with a different pair of values.
        QueryResult2 param = TradeHelper.createRequest("12124")
                .put("1026", curType == 4097 ? "83" : "82")
                .put("1021", Functions.nonNull(account[0]))
                .put("1019", Functions.nonNull(account[1]))
                .put("1036", etCode.getText().toString())//证券代码
                .put("1041", etPrice.getText().toString());//委托价格

        DelegatePacket[] dps = new DelegatePacket[1];
        dps[0] = new DelegatePacket(param.build());

        request_ava_count = new RequestPacket(dps);
        // The tag stores the code at send time, so handleResponse can drop the reply if the code
        // has changed since.
        request_ava_count.setTag(etCode.getText().toString());
        registRequestListener(request_ava_count);
        sendRequest(request_ava_count, false);
    }

    /**
     * Reads the type and an optional stock from the arguments. Without arguments the type defaults
     * to subscription, 4097.
     */
    private void initData() {
        Bundle arg = getArguments();
        if (arg != null) {
            curType = arg.getInt("type");
            curThreeTradeNewStock = arg.getParcelable("new_stock");
        } else {
            curType = 4097;
        }

        if (curType == 4097) {
            btnOperate.setText("申购");
        } else {
            btnOperate.setText("询价");
        }

        spAccount.setEditable(false);//此界面下账号选择不可改
        // Each entry reads "type name, space, account number", and index 0 is selected until
        // adaptAccount moves the selection.
        ArrayList<String> accountList = new ArrayList<>();
        if (TradeHelper.shareholderAccounts != null) {
            for (int i = 0; i < TradeHelper.shareholderAccounts.length; i++) {
                accountList.add(TradeHelper.getAccountTypeName(TradeHelper.shareholderAccounts[i][0]) + " "
                        + TradeHelper.shareholderAccounts[i][1]);
            }
        }
        spAccount.setDropDownListData(accountList, 0, true);

        threeTradeIPOQuery = new NewStockQuery();
        if (curThreeTradeNewStock != null) {
            // Set before setText on the code, so the watcher does not query the stock again,
            // and before dataInput, which may set the price text.
            isNeedQuery = false;
            etCode.setText(curThreeTradeNewStock.getStockCode());
            etCode.setSelection(etCode.getText().length());

            dataInput(curThreeTradeNewStock);
        }

        // The callback is installed after the prefill, so it only serves lookups started later by
        // typing.
        threeTradeIPOQuery.setCallback(new NewStockQuery.SingleStockCallback() {
            @Override
            public void onStockLoaded(ThreeTradeNewStock newStock) {
                // Stored before dataInput, so later range checks and sendTrade use the stock that
                // was looked up.
                curThreeTradeNewStock = newStock;
                dataInput(newStock);
            }

            @Override
            public void onQueryStart() {
                // Guards against the fragment having been detached while the query ran.
                if (getActivity() != null && isAdded()) {
                    getLoadingDialog().show();
                }
            }

            @Override
            public void onQueryEnd() {
                if (getActivity() != null && isAdded() && getLoadingDialog().isShowing()) {
                    getLoadingDialog().dismiss();
                }

            }

            @Override
            public void onNoData() {

            }

        });
    }

    /**
     * Fills the info panel. Inquiry shows the price range. Subscription shows a fixed price when
     * cap and limit are equal, otherwise a range, and in every case shows the quantity range; the
     * account selection then follows the market.
     */
    private void dataInput(ThreeTradeNewStock newStock) {
        if (newStock == null) {
            return;
        }
        tvCodeName.setText(newStock.getStockName());
        flInfo.setVisibility(View.VISIBLE);

        tvEndData.setText(newStock.getEndDate());

        if (curType == 4098) {
            tvPriceName.setText("价格区间(元)");
            tvPrice.setText(newStock.getPriceLimit() + "-" + newStock.getPriceCap());
            etPrice.setHint("请输入询价价格");
            etCount.setHint("请输入询价数量");

        } else {
            // The comparison is on strings: a cap of "5.00" with a limit of "5.00" counts as
            // fixed, but "5" with "5.00" is shown as a range. Writing the fixed price into etPrice
            // schedules the available-quantity query through the price watcher.
            if (newStock.getPriceCap().equals(newStock.getPriceLimit())) {
                tvPriceName.setText("申购价格(元)");
                tvPrice.setText(newStock.getPurchasePrice());
                etPrice.setText(newStock.getPurchasePrice());

            } else {
                tvPriceName.setText("价格区间(元)");
                tvPrice.setText(newStock.getPriceLimit() + "-" + newStock.getPriceCap());

            }
            etPrice.setHint("请输入申购价格");
            etCount.setHint("请输入申购数量");
        }

        tvCount.setText(newStock.getPurchaseLimit() + "-" + newStock.getPurchaseCap());

        adaptAccount(newStock.getMarket());
    }

    /**
     * Selects the first account whose type equals the market and whose flag is "1", and if none is
     * flagged, the first account whose type matches. Example: rows {X,"0"}, {Y}, {X,"1"} with
     * market X select row 2. If row 2's flag were "0", the first loop would end on row 2 and the
     * second loop would go back to row 0. When no row matches, the selection is left as it was.
     * Passing the same data list back only moves the selection.
     */
    private void adaptAccount(String market) {
        if (TradeHelper.shareholderAccounts == null) {
            return;
        }
        int length = TradeHelper.shareholderAccounts.length;
        boolean isMatch = false;
        for (int i = 0; i < length; i++) {
            if (TradeHelper.shareholderAccounts[i][0].equals(market)) {
                String flag = TradeHelper.shareholderAccounts[i][2];
                if (flag != null && flag.equals("1")) {
                    spAccount.setDropDownListData(spAccount.getDataList(), i, false);
                    isMatch = true;
                    break;
                } else {
                    spAccount.setDropDownListData(spAccount.getDataList(), i, false);
                }
            }
        }
        if (!isMatch) {
            for (int i = 0; i < length; i++) {
                if (TradeHelper.shareholderAccounts[i][0].equals(market)) {
                    spAccount.setDropDownListData(spAccount.getDataList(), i, false);
                    break;
                }
            }
        }

    }

    /**
     * Clearing the code is enough: the code watcher sees length 0 and calls cleanWithOutCode.
     */
    private void cleanAll() {
        etCode.setText("");
    }

    /**
     * Resets everything derived from the code, cancels any pending quantity query and turns lookup
     * back on.
     */
    private void cleanWithOutCode() {
        curThreeTradeNewStock = null;
        tvCodeName.setText("");
        flInfo.setVisibility(View.GONE);
        tvPrice.setText("");
        tvCount.setText("");
        tvEndData.setText("");
        etPrice.setText("");
        etCount.setText("");
        tvAvailable.setText("--");
        etPrice.setHint("");
        etCount.setHint("");
        isNeedQuery = true;
        mHandler.removeMessages(MSG_SEND_QUERY_COUNT);
    }


    private void findViews(View v) {
        spAccount = (DropDownEditTextView) v.findViewById(R.id.account_spinner1);
        etCode = (EditText) v.findViewById(R.id.etCode);
        etPrice = (EditText) v.findViewById(R.id.etPrice);
        etCount = (EditText) v.findViewById(R.id.etCount);
        tvCodeName = (TextView) v.findViewById(R.id.tvCodeName);
        tvPriceName = (TextView) v.findViewById(R.id.tvPriceName);
        tvPrice = (TextView) v.findViewById(R.id.tvPrice);
        tvCount = (TextView) v.findViewById(R.id.tvCount);
        tvEndData = (TextView) v.findViewById(R.id.tvEndData);
        tvAvailable = (TextView) v.findViewById(R.id.tvAvailable);

        btnPriceReduce = (Button) v.findViewById(R.id.btnPriceReduce);
        btnPriceAdd = (Button) v.findViewById(R.id.btnPriceAdd);
        btnCountReduce = (Button) v.findViewById(R.id.btnCountReduce);
        btnCountAdd = (Button) v.findViewById(R.id.btnCountAdd);
        btnHalf = (Button) v.findViewById(R.id.btnHalf);
        btnThird = (Button) v.findViewById(R.id.btnThird);
        btnAll = (Button) v.findViewById(R.id.btnAll);
        btnOperate = (Button) v.findViewById(R.id.btnOperate);

        flInfo = v.findViewById(R.id.flInfo);
        llPrice = v.findViewById(R.id.llPrice);
    }


    /**
     * Fills the form from a table row without a server lookup. cleanAll runs first, and through
     * the code watcher it turns isNeedQuery back on. Lookup is then turned off, so writing the
     * row's code into etCode does not query the stock again.
     */
    @Override
    public void onTableRowClick(TableLayoutGroup.TableRow2 view2, int position, String[] cells, String[] keys) {
        cleanAll();
        Hashtable<String, String> params = getmTradeData(position);
        isNeedQuery = false;
        curThreeTradeNewStock = new ThreeTradeNewStock();
        curThreeTradeNewStock.setStockCode(Functions.nonNull(params.get("1036")));
        curThreeTradeNewStock.setStockName(Functions.nonNull(params.get("1037")));
        // Field 2422 is stored as the price cap and field 2423 as the price limit. The quantity
        // fields go through trimDecimal.
        curThreeTradeNewStock.setPriceCap(Functions.nonNull(params.get("2422")));
        curThreeTradeNewStock.setPriceLimit(Functions.nonNull(params.get("2423")));

        curThreeTradeNewStock.setPurchaseCap(threeTradeIPOQuery.trimDecimal(Functions.nonNull(params.get("2323"))));
        curThreeTradeNewStock.setPurchaseLimit(threeTradeIPOQuery.trimDecimal(Functions.nonNull(params.get("6281"))));

        curThreeTradeNewStock.setMarket(Functions.nonNull(params.get("1021")));
        curThreeTradeNewStock.setIssueDate(Functions.nonNull(params.get("2283")));
        curThreeTradeNewStock.setEndDate(Functions.nonNull(params.get("1023")));
        curThreeTradeNewStock.setUnit(Functions.nonNull(params.get("1383")));//发行数量单位

        // Uses the same value mapping on curType as field 6292 in handlerQueryCategory.
        curThreeTradeNewStock.setTransferStatus(curType == 4097 ? "2" : "1");//转让状态
        curThreeTradeNewStock.setTransferType(Functions.nonNull(params.get("6293")));//转让类型

        String tempPrice = params.get("1116");
        // The row's field 1116 is used as the purchase price, with field 2422 (the cap) as the
        // fallback when 1116 is empty.
        String price = TextUtils.isEmpty(tempPrice) ?
                Functions.nonNull(params.get("2422")) : tempPrice;//申购价格

        curThreeTradeNewStock.setPurchasePrice(price);


        // The stock is built before the code is set, so the watcher only hides the keyboard. If
        // the row's code is not six characters, the watcher clears the stock again, dataInput then
        // gets null, and the panel stays empty.
        etCode.setText(curThreeTradeNewStock.getStockCode());
        etCode.setSelection(etCode.getText().length());

        dataInput(curThreeTradeNewStock);

    }

    /**
     * Loads the table the first time; show() reloads it the same way.
     */
    @Override
    public void sendFirstRequest() {
        //运行第一次
        sendTableRequest(true);
    }

    @Override
    public QueryResult2 handlerQueryCategory(QueryResult2 param) {
        // Both date fields get the same TradeHelper.getDate(0) value and three fields are sent
        // blank; field 6292 follows curType.
        param.put("1022", TradeHelper.getDate(0))
                .put("1023", TradeHelper.getDate(0))
                .put("1206", "")
                .put("1277", "")
                .put("1972", "")
                .put("6292", curType == 4097 ? "2" : "1");
        return param;
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        // The base class handles the reply first. Nothing more happens when checkConnected reports
        // no connection.
        super.handleResponse(request2, response2);
        ResponsePacket2 rp = (ResponsePacket2) response2;
        DelegatePacket dp = rp.getDelegatePacket();
        boolean isConnected = DelegatePacket.checkConnected(dp, getActivity());
        QueryResult2 qr = QueryResult2.parse(dp.getBody());
        if (isConnected) {
            if (request2 == request_ava_count) {
                if (!etCode.getText().toString().equals(request2.getTag())) {//如果在查询额度时改变了代码，本次结果作废
                    return;
                }

                if (!qr.isSuccess()) {
                    return;
                }

                if (qr.getRowCount() <= 0) {
                    return;
                }
                // Reads field 1462 of the first row, or "--" when it is empty. Any decimal part is
                // dropped, so "1500.00" becomes "1500", which keeps tvAvailable readable by
                // Long.parseLong in the half, third and all buttons.
                String count = Functions.nonNull(qr.getString(0, "1462"));
                count = TextUtils.isEmpty(count) ? "--" : count;
                if (count.contains(".")) {
                    count = count.substring(0, count.indexOf("."));
                }
                tvAvailable.setText(count);
            } else if (request2 == request_trade) {
                // A failed order shows the server message. A successful one shows field 1042 of
                // the first row as the contract number, and confirming that dialog clears the
                // form.
                if (!qr.isSuccess()) {
                    promptTrade(qr.getMessage());
                    return;
                }
                String _count = qr.getString(0, "1042");

                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setContent("　　委托请求提交成功。合同号为：" + _count);
                baseDialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {

                    @Override
                    public void onListener() {
                        cleanAll();
                    }
                });
                baseDialog.setCancelable(false);
                baseDialog.show(getActivity());
            }
        }
    }

    @Override
    public void show() {
        super.show();
        sendTableRequest(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Each button is told apart by its view id. The price and quantity buttons write through
        // setText, so the watchers run just as they do for typing.
        if (R.id.btnPriceReduce == v.getId()) {
            String text = etPrice.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            BigDecimal bigDecimal = new BigDecimal(text);

            // For example, "10.50" minus 0.01 gives "10.49", while "0.005" gives -0.005 and is
            // clamped to "0".
            BigDecimal subtract1 = bigDecimal.subtract(new BigDecimal(Float.toString(PRICE_UNIT)));
            if (subtract1.floatValue() < 0) {
                etPrice.setText("0");
            } else {
                etPrice.setText(subtract1 + "");
            }
            etPrice.requestFocus();
            etPrice.setSelection(etPrice.getText().length());
        } else if (R.id.btnPriceAdd == v.getId()) {
            String text = etPrice.getText().toString();
            if (TextUtils.isEmpty(text)) {
                // An empty price counts as 0, so the first press gives "0.01".
                text = "0";
            }
            BigDecimal bigDecimal = new BigDecimal(text)
                    .add(new BigDecimal(Float.toString(PRICE_UNIT)));
            etPrice.setText(bigDecimal.toString());
            etPrice.requestFocus();
            etPrice.setSelection(etPrice.getText().length());
        } else if (R.id.btnCountReduce == v.getId()) {
            String text = etCount.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }

            // Takes away one lot and clamps at zero: "50" goes to -50 and is shown as "0".
            long curCount = Long.parseLong(text);
            curCount = curCount - COUNT_UNIT;
            curCount = curCount < 0 ? 0 : curCount;
            etCount.setText(curCount + "");
            etCount.requestFocus();
            etCount.setSelection((curCount + "").length());
        } else if (R.id.btnCountAdd == v.getId()) {
            String text = etCount.getText().toString();
            if (TextUtils.isEmpty(text)) {
                text = "0";
            }
            long curCount = Long.parseLong(text);
            curCount = curCount + COUNT_UNIT;
            etCount.setText(curCount + "");
            etCount.requestFocus();
            etCount.setSelection((curCount + "").length());
        } else if (R.id.btnHalf == v.getId()) {
            // When the available quantity is unknown ("--" or empty) the quantity is set to 0.
            // Otherwise it is halved and then rounded down to a whole lot: 1250 gives 625, which
            // gives 600.
            String text = tvAvailable.getText().toString();
            etCount.requestFocus();
            if (TextUtils.isEmpty(text) || "--".equals(text)) {
                etCount.setText("0");
                etCount.setSelection(1);
            } else {
                long count = Long.parseLong(text);
                count = count / 2;
                count = count / COUNT_UNIT * COUNT_UNIT;
                etCount.setText(count + "");
                etCount.setSelection((count + "").length());
            }
        } else if (R.id.btnThird == v.getId()) {
            String text = tvAvailable.getText().toString();
            etCount.requestFocus();
            if (TextUtils.isEmpty(text) || "--".equals(text)) {
                etCount.setText("0");
                etCount.setSelection(1);
            } else {
                // For example, 1250 / 3 = 416, which rounds down to 400.
                long count = Long.parseLong(text);
                count = count / 3;
                count = count / COUNT_UNIT * COUNT_UNIT;
                etCount.setText(count + "");
                etCount.setSelection((count + "").length());
            }
        } else if (R.id.btnAll == v.getId()) {
            String text = tvAvailable.getText().toString();
            etCount.requestFocus();
            if (TextUtils.isEmpty(text) || "--".equals(text)) {
                etCount.setText("0");
                etCount.setSelection(1);
            } else {
                // Copies the available quantity as it is, with no rounding to a lot.
                etCount.setText(text);
                etCount.setSelection(text.length());
            }
        } else if (R.id.btnOperate == v.getId()) {
            // Checks the code, then the price (empty or "--"), then the quantity, with messages
            // worded for the current type. It then builds the summary and any warnings into one
            // confirmation dialog.
            String code = etCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showShortToast("请输入证券代码。");
                return;
            }
            String price = etPrice.getText().toString();
            String count = etCount.getText().toString();
            if (curType == 4098) {
                if (TextUtils.isEmpty(price) || "--".equals(price)) {
                    showShortToast("请输入询价价格。");
                    return;
                } else if (TextUtils.isEmpty(count)) {
                    showShortToast("请输入询价数量。");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(price) || "--".equals(price)) {
                    showShortToast("请输入申购价格。");
                    return;
                } else if (TextUtils.isEmpty(count)) {
                    showShortToast("请输入申购数量。");
                    return;
                }
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("股东账号:");
            stringBuilder.append(spAccount.getCurrentItem());
            stringBuilder.append("\n");
            stringBuilder.append("证券代码:");
            stringBuilder.append(code);
            stringBuilder.append("\n");
            if (curType == 4098) {
                stringBuilder.append("询价价格:");
                stringBuilder.append(price);
                stringBuilder.append("\n");
                stringBuilder.append("询价数量:");
                stringBuilder.append(count);
                stringBuilder.append("\n");
            } else {
                stringBuilder.append("申购价格:");
                stringBuilder.append(price);
                stringBuilder.append("\n");
                stringBuilder.append("申购数量:");
                stringBuilder.append(count);
                stringBuilder.append("\n");
            }

            StringBuilder sb1=new StringBuilder();

            if (curThreeTradeNewStock != null) {
                // The price range is checked for inquiry and for a fixed subscription price; a
                // range subscription skips it. The price is flagged when it is below getPriceLimit
                // or above getPriceCap: with a limit of 5.00, a cap of 6.00 and a price of 6.50,
                // the warning is added.
                if (curType == 4098 ||curThreeTradeNewStock.getPriceCap().equals(curThreeTradeNewStock.getPriceLimit()) ) {
                    float priceData = Util.getSafeFloat(price);
                    float upperPrice = Util.getSafeFloat(curThreeTradeNewStock.getPriceLimit());
                    float lowerPrice = Util.getSafeFloat(curThreeTradeNewStock.getPriceCap());

                    if (priceData < upperPrice || priceData > lowerPrice) {
                        sb1.append("您的委托价格不在正常范围内，委托可能失效！\n");
                    }


                }
                // The quantity is checked whenever a stock is known, against PurchaseLimit and
                // PurchaseCap: with 100 and 10000, a quantity of 50 gets the warning.
                long countData = Util.getSafeLong(count);
                long upperCount = Util.getSafeLong(curThreeTradeNewStock.getPurchaseLimit());
                long lowerCount = Util.getSafeLong(curThreeTradeNewStock.getPurchaseCap());
                if (countData < upperCount || countData > lowerCount) {
                    sb1.append("您的委托数量不在正常范围内，委托可能失效！\n");
                }
            }

            // Inquiry always adds the tip, so its dialog always ends with the closing question.
            if(curType == 4098){
                sb1.append(getResources().getString(R.string.three_trade_ipo_inquiry_tip));
            }

            BaseDialog baseDialog = new BaseDialog();

            baseDialog.setTitle("确认" + (curType == 4097 ? "申购" : "询价"));
            // The question is added only when some warning or tip text is present.
            if(sb1.length() > 0){
                sb1.append("是否继续下单？");
            }
            baseDialog.setContent(stringBuilder.append(sb1).toString());
            baseDialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {

                @Override
                public void onListener() {
                    // sendTrade reads the form fields, so it must run before cleanAll empties
                    // them.
                    sendTrade(null);
                    cleanAll();
                }
            });
            baseDialog.setCancel(getResources().getString(R.string.cancel), null);
            baseDialog.show(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up the appropriateness flow again only when this fragment is the current listener
        // and the manager reports that it navigated away.
        if (TradeHelper.isLoggedIn() && ApproriatenessManager.getInstance().isCurrentListener(this)) {
            if (ApproriatenessManager.getInstance().isNavigated()) {
                ApproriatenessManager.getInstance().continueFlow();
            }
        }
    }

    @Override
    public void approriatenessFailByError(String message) {
        // An error clears the form after the message. A network failure, handled below, only shows
        // a prompt and keeps what was entered.
        if (message != null) {
            promptTrade(message);
        }
        cleanAll();
    }

    @Override
    public void approriatenessFailByNetwork() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void approriatenessSuccess(String authTicket) {
        // The ticket is sent as field 6225 with the order.
        sendTrade(authTicket);
    }

    @Override
    public void approriatenessDismissRequestDialog() {
        if (getActivity() != null && isAdded() && getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void approriatenessShowRequestDialog() {
        if (getActivity() != null && isAdded()) {
            getLoadingDialog().show();
        }
    }

    @Override
    public void setTableFlag() {
        // Sets the base-class flag isStockHoldFlag.
        isStockHoldFlag = true;
    }
}
