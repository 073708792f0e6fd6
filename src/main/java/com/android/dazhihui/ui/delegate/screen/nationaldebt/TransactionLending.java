/*
 * Runs a screen for lending money through treasury-bond reverse repurchase, where the product is
 * either typed as a code (with suggestions from a fixed code table) or carried in as a
 * NationalDebtStock. Choosing a product sends query 11102, whose response starts the 2939/2940
 * quote requests, a five-second quote poll and query 11146; together these fill the five-level
 * order book, the dates, the borrowable count and the per-unit amount. Typing a rate or quantity
 * schedules a debounced recalculation of expected profit and fee from those values. The confirm
 * dialog sends a lending entrust 11116 and resets the form when it succeeds. The fields mCode,
 * type, account, unitMoney, dw and price_zs are shared state that the responses fill in and the
 * calculations read.
 */
package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.domain.NationalDebtStock;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 国债逆回购借出
 */
public class TransactionLending extends DelegateBaseActivity implements View.OnClickListener,
        DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    /**
     * inletType value for the mode where the user types a code and rel_code is shown; init gets it
     * only when the extras explicitly carry 0, or when there are no extras at all and the field
     * keeps its default of 0.
     */
    public static final int INLET_DIRECT = 0;
    /**
     * inletType value for the mode where the product comes in as nbStock; init uses it as the
     * default whenever extras exist but lack "inletType", and that mode needs nbStock to be
     * non-null.
     */
    public static final int INLET_STOCK = 1;

    /**
     * Holders of the most recent 11102 and 11146 requests; handleResponse routes a response by
     * comparing the request with these fields by identity, so each send replaces the field that
     * its reply is matched against.
     */
    private RequestPacket request_hq, request_count;
    /**
     * Holder of the most recent 11116 entrust request, matched by identity in handleResponse in
     * the same way.
     */
    private RequestPacket request_entrust = null;
    private CodeAdapter myAdapter;
    private TextView tv_use, tv_get, tv_fee, tv_can, tv_money, tv_current;
    private TextView tv_expectProfit, tv_name, tv_actual_day;
    private ImageView btn_rate_reduce, btn_rate_add, btn_money_add, btn_money_reduce;
    private RelativeLayout rel_code;
    private EditText et_num, et_rate, et_code;
    private Button btn_operate;
    private ListView listView;
    private LayoutInflater inflater;

    /**
     * Starts empty so that isComfirm refuses to trade until the 11102 response has picked an
     * account from TradeHelper.shareholderAccounts.
     */
    private String account = "";// 股东账号
    private String account_type;// 账户类型
    private String ava_num;// 剩余可融出量
    private String sDate;// 当前操作日期
    private List<String> targetCodes, targetCodeNames;
    /**
     * Set from the extras, by checkCode, and from the account type in the 11102 reply; it selects
     * the rate step (0.005 or 0.001), the quantity step and the quantity hint.
     */
    private int type;// 市场类型，3:沪市，2:深市

    /**
     * Both come from the 2939 reply: dw feeds formatPrice and price_zs decides the order-book
     * colours; clearDataWithoutCode puts both back to 0.
     */
    private int price_zs, dw;// 昨收价，小数位数
    private String mCode;
    /**
     * Read from key 6211 of the 11146 reply; while it is 0 or below, the profit, fee and
     * lend-amount calculations return without output.
     */
    private int unitMoney;// 每张债券的融出金额
    private NationalDebtStock nbStock;// 从国债品种列表带入的产品

    /**
     * Decides whether initData shows the code entry or loads nbStock, and createTitleObj builds
     * its title from it.
     */
    private int inletType;// 0：直接进入，1:带入国债
    private String str6203;// 可借数量的单位

    /**
     * Parallel to unitFeeArr: the term in days at index i maps to the fee at the same index, which
     * calculateFee applies per 100000 of amount; for example a name ending "007" matches 7 at
     * index 4 and gives a unitFee of 5.
     */
    private int[] stockType = new int[]{1, 2, 3, 4, 7, 14, 28, 91, 182};// GC001-GC182
    private int[] unitFeeArr = new int[]{1, 2, 3, 4, 5, 10, 20, 30, 30};// GC001-GC182
    /**
     * Parallel to codeNameArr, 18 entries each; checkCode treats indices 0-8 (the 204xxx codes) as
     * type 3 and indices 9-17 as type 2, and chooseCode searches these codes for suggestions.
     */
    private String[] codeArr = new String[]{"204001", "204002", "204003", "204004", "204007",
            "204014", "204028", "204091", "204182", "131800", "131801", "131802", "131803",
            "131805", "131806", "131809", "131810", "131811"};
    /**
     * Display names for codeArr; in direct mode one of them lands in tv_name, and calculateUnitFee
     * and reSetStockName then read its last three characters, so "R-003" yields 3.
     */
    private String[] codeNameArr = new String[]{"GC001", "GC002", "GC003", "GC004", "GC007",
            "GC014", "GC028", "GC091", "GC182", "R-003", "R-007", "R-014", "R-028", "R-091",
            "R-182", "R-004", "R-001", "R-002"};
    /**
     * Default fee per 100000 of amount; calculateUnitFee changes it only on a term match, so a
     * name with no matching suffix leaves the earlier value in place.
     */
    private int unitFee = 30;
    /**
     * Starts at 100 and is recomputed by calculateUnitNum as 100000 divided by unitMoney; in type
     * 3 it is both the quantity step of the +/- buttons and the number in the hint.
     */
    private int unitNumSH = 100;// 借出 沪 数量限制

    /**
     * True only while onItemClick sets et_code, so that chooseCode, if it is reached during that
     * setText, does not refill the suggestion list.
     */
    private boolean isItemClick;// 判断是否是eitText数据改变后的自动匹配

    /**
     * Handles three delayed message kinds on the main thread: 1 recalculates profit and fee 700 ms
     * after a rate or quantity edit, 2 polls quotes every 5 s, and 3 handles code input 250 ms
     * after a partial entry.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 计算预期收益，手续费
                    calculateExpectProfit();
                    calculateFee();
                    break;
                // Polls with isInit true so a refresh does not overwrite the rate the user may
                // have typed; removing any pending 2 before posting the next one keeps a single
                // poll chain alive.
                case 2:
                    sendHqFromHq(false, true);
                    mHandler.removeMessages(2);
                    mHandler.sendEmptyMessageDelayed(2, 5000);
                    break;
                case 3:// 输入debounce，根据输入内容匹配可能产品
                    // Typing a new code cancels pending recalculation and polling for the old
                    // product; a partial code also wipes that product's quotes and fields before
                    // the suggestions are refreshed.
                    mHandler.removeMessages(1);
                    mHandler.removeMessages(2);
                    // 价格数量清除
                    if (et_code.getText().toString().length() != 6) {
                        clearDataWithoutCode();
                    }
                    chooseCode();
                    break;
            }
        }
    };

    /**
     * Every rate edit cancels any pending message 1, so only the last edit within 700 ms triggers
     * calculateExpectProfit and calculateFee; an empty or zero rate shows "--元" at once and
     * schedules nothing.
     */
    private TextWatcher watcherRate = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mHandler.removeMessages(1);
            if (s.length() == 0 || Functions.parseFloat(s.toString()) == 0) {
                // 利率为空
                tv_expectProfit.setText("--元");
            } else {
                if (Functions.parseFloat(s.toString()) != 0) {
                    mHandler.sendEmptyMessageDelayed(1, 700);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Every quantity edit cancels any pending message 1; an empty or zero quantity clears the
     * profit, amount and fee displays at once, and otherwise the lend amount is shown immediately
     * while profit and fee wait 700 ms.
     */
    private TextWatcher watcherNum = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mHandler.removeMessages(1);
            if (s.length() == 0 || Functions.parseFloat(s.toString()) == 0) {
                // 清空发行金额
                tv_expectProfit.setText("--元");
                tv_money.setText("");
                tv_money.setVisibility(View.GONE);
                tv_fee.setText("--元");
            } else {
                if (Functions.parseFloat(s.toString()) != 0) {
                    // For example, a quantity of "100" with unitMoney 1000 shows "100000元"; while
                    // unitMoney is unknown the empty result hides tv_money.
                    String money = showCanMoney(s.toString());
                    if (TextUtils.isEmpty(money)) {
                        tv_money.setVisibility(View.GONE);
                    } else {
                        tv_money.setVisibility(View.VISIBLE);
                        tv_money.setText(money);
                    }
                    mHandler.sendEmptyMessageDelayed(1, 700);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * A full 6-character code is looked up at once: a match sets the name and market and sends
     * 11102, and an unknown 6-character code does nothing more; clearing the field hides the list,
     * and any other length posts message 3 for the debounced suggestion search.
     */
    private TextWatcher watcherCode = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() == 6) {
                listView.setVisibility(View.GONE);
                mCode = s.toString();
                int p = checkCode();
                if (p != -1) {
                    tv_name.setText(codeNameArr[p]);
                    sendHqFromWt();
                }
            } else if (s.toString().length() == 0) {
                listView.setVisibility(View.GONE);
            } else {
                mHandler.sendEmptyMessageDelayed(3, 250);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Order-book labels: sell rows 1-5 and buy rows 1-5, filled from the 2940 reply and reset to
     * "--" by clearDataWithoutCode.
     */
    private TextView mTvSellPrice5;
    private TextView mTvSellNum5;
    private TextView mTvSellPrice4;
    private TextView mTvSellNum4;
    private TextView mTvSellPrice3;
    private TextView mTvSellNum3;
    private TextView mTvSellPrice2;
    private TextView mTvSellNum2;
    private TextView mTvSellPrice1;
    private TextView mTvSellNum1;
    private TextView mTvBuyPrice1;
    private TextView mTvBuyNum1;
    private TextView mTvBuyPrice2;
    private TextView mTvBuyNum2;
    private TextView mTvBuyPrice3;
    private TextView mTvBuyNum3;
    private TextView mTvBuyPrice4;
    private TextView mTvBuyNum4;
    private TextView mTvBuyPrice5;
    private TextView mTvBuyNum5;

    /**
     * Order-book rows; onClick copies the price of a tapped row into et_rate unless it shows "--".
     */
    private LinearLayout mLlSell5;
    private LinearLayout mLlSell4;
    private LinearLayout mLlSell3;
    private LinearLayout mLlSell2;
    private LinearLayout mLlSell1;
    private LinearLayout mLlBuy1;
    private LinearLayout mLlBuy2;
    private LinearLayout mLlBuy3;
    private LinearLayout mLlBuy4;
    private LinearLayout mLlBuy5;

    /**
     * Reads the extras first because findViews creates the title, and createTitleObj reads
     * inletType and nbStock; registerListener must follow findViews, and initData comes last
     * because it may set text and send requests.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.transaction_lending);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            nbStock = (NationalDebtStock) bundle.getSerializable("stock");
            type = bundle.getInt("type", 3);
            inletType = bundle.getInt("inletType", 1);
        }
        findViews();
        registerListener();
        initData();
    }

    /**
     * Direct mode prepares the suggestion list that chooseCode fills, while stock mode takes the
     * code and fee from nbStock and sends 11102 at once; both modes then show today's date from
     * TradeHelper.getDate(0) through reSetDate.
     */
    private void initData() {
        if (inletType == INLET_DIRECT) {
            rel_code.setVisibility(View.VISIBLE);
            inflater = LayoutInflater.from(this);
            targetCodes = new ArrayList<>();
            targetCodeNames = new ArrayList<>();
            myAdapter = new CodeAdapter();
            listView.setAdapter(myAdapter);
        } else {
            rel_code.setVisibility(View.GONE);
            mCode = nbStock.getStockCode();
            calculateUnitFee(nbStock.getStockName());
            if (type == 3) {
                // Placeholder hint until the 11146 reply gives unitMoney, when calculateUnitNum
                // replaces it.
                et_num.setHint("大于等于100");
            } else {
                et_num.setHint("大于等于10");
            }
            // 开始加载数据
            sendHqFromWt();
        }
        // 取当前日期
        sDate = TradeHelper.getDate(0);
        tv_current.setText(reSetDate(sDate));
    }

    /**
     * 计算手续费单位价
     */
    private void calculateUnitFee(String stockName) {
        // Names shorter than three characters leave unitFee unchanged; otherwise the last three
        // characters are parsed as a term, so "GC014" gives 14, matches index 5 and sets unitFee
        // to 10.
        if (stockName.length() < 3) {
            return;
        }
        String name = stockName.substring(stockName.length() - 3, stockName.length());
        for (int i = 0; i < stockType.length; i++) {
            if (Functions.parseInt(name) == stockType[i]) {
                unitFee = unitFeeArr[i];
            }
        }
    }

    /**
     * Creating the header here with this as both callbacks calls back into createTitleObj and
     * getTitle, so inletType and nbStock must already be set.
     */
    private void findViews() {
        mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        mTitleView.create(this, this);

        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_get = (TextView) findViewById(R.id.tv_get);
        tv_use = (TextView) findViewById(R.id.tv_use);
        tv_can = (TextView) findViewById(R.id.tv_can);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_current = (TextView) findViewById(R.id.tv_current);
        tv_actual_day = (TextView) findViewById(R.id.tv_actual_day);
        tv_expectProfit = (TextView) findViewById(R.id.tv_expectProfit);

        rel_code = (RelativeLayout) findViewById(R.id.rel_code);
        btn_rate_add = (ImageView) findViewById(R.id.btn_rate_add);
        btn_rate_reduce = (ImageView) findViewById(R.id.btn_rate_reduce);
        btn_money_add = (ImageView) findViewById(R.id.btn_money_add);
        btn_money_reduce = (ImageView) findViewById(R.id.btn_money_reduce);
        listView = (ListView) findViewById(R.id.listView);

        et_rate = (EditText) findViewById(R.id.et_rate);
        et_num = (EditText) findViewById(R.id.et_num);
        et_code = (EditText) findViewById(R.id.et_code);

        btn_operate = (Button) findViewById(R.id.operate_btn);
        //卖价
        mLlSell5 = (LinearLayout) findViewById(R.id.sall_5);
        mTvSellPrice5 = (TextView) findViewById(R.id.tv_sell5_price);
        mTvSellNum5 = (TextView) findViewById(R.id.tv_sell5_num);

        mLlSell4 = (LinearLayout) findViewById(R.id.sall_4);
        mTvSellPrice4 = (TextView) findViewById(R.id.tv_sell4_price);
        mTvSellNum4 = (TextView) findViewById(R.id.tv_sell4_num);

        mLlSell3 = (LinearLayout) findViewById(R.id.sall_3);
        mTvSellPrice3 = (TextView) findViewById(R.id.tv_sell3_price);
        mTvSellNum3 = (TextView) findViewById(R.id.tv_sell3_num);

        mLlSell2 = (LinearLayout) findViewById(R.id.sall_2);
        mTvSellPrice2 = (TextView) findViewById(R.id.tv_sell2_price);
        mTvSellNum2 = (TextView) findViewById(R.id.tv_sell2_num);

        mLlSell1 = (LinearLayout) findViewById(R.id.sall_1);
        mTvSellPrice1 = (TextView) findViewById(R.id.tv_sell1_price);
        mTvSellNum1 = (TextView) findViewById(R.id.tv_sell1_num);

        //买价
        mLlBuy1 = (LinearLayout) findViewById(R.id.buy_1);
        mTvBuyPrice1 = (TextView) findViewById(R.id.tv_buy1_price);
        mTvBuyNum1 = (TextView) findViewById(R.id.tv_buy1_num);

        mLlBuy2 = (LinearLayout) findViewById(R.id.buy_2);
        mTvBuyPrice2 = (TextView) findViewById(R.id.tv_buy2_price);
        mTvBuyNum2 = (TextView) findViewById(R.id.tv_buy2_num);

        mLlBuy3 = (LinearLayout) findViewById(R.id.buy_3);
        mTvBuyPrice3 = (TextView) findViewById(R.id.tv_buy3_price);
        mTvBuyNum3 = (TextView) findViewById(R.id.tv_buy3_num);

        mLlBuy4 = (LinearLayout) findViewById(R.id.buy_4);
        mTvBuyPrice4 = (TextView) findViewById(R.id.tv_buy4_price);
        mTvBuyNum4 = (TextView) findViewById(R.id.tv_buy4_num);

        mLlBuy5 = (LinearLayout) findViewById(R.id.buy_5);
        mTvBuyPrice5 = (TextView) findViewById(R.id.tv_buy5_price);
        mTvBuyNum5 = (TextView) findViewById(R.id.tv_buy5_num);
    }

    /**
     * Every button and order-book row is sent to onClick, which dispatches on the view id, and the
     * three watchers drive the debounce logic in mHandler.
     */
    private void registerListener() {
        btn_rate_add.setOnClickListener(this);
        btn_rate_reduce.setOnClickListener(this);
        btn_money_add.setOnClickListener(this);
        btn_money_reduce.setOnClickListener(this);
        btn_operate.setOnClickListener(this);

        mLlSell5.setOnClickListener(this);
        mLlSell4.setOnClickListener(this);
        mLlSell3.setOnClickListener(this);
        mLlSell2.setOnClickListener(this);
        mLlSell1.setOnClickListener(this);

        mLlBuy1.setOnClickListener(this);
        mLlBuy2.setOnClickListener(this);
        mLlBuy3.setOnClickListener(this);
        mLlBuy4.setOnClickListener(this);
        mLlBuy5.setOnClickListener(this);

        et_rate.addTextChangedListener(watcherRate);
        et_num.addTextChangedListener(watcherNum);
        et_code.addTextChangedListener(watcherCode);

        // Tapping a suggestion hides the list and writes the chosen name and code; because every
        // listed code has six characters, watcherCode then takes the full-code path and sends
        // 11102.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // 注意避免递归调用
                listView.setVisibility(View.GONE);
                // Setting et_code from here must not re-trigger the suggestion search, so the flag
                // is raised only for the duration of setText.
                isItemClick = true;
                tv_name.setText(targetCodeNames.get(position));
                et_code.setText(targetCodes.get(position));
                isItemClick = false;
            }
        });
    }

    /**
     * 判断代码是否融资产品，是的话记录其市场。
     *
     * @return int 国债列表中对应数据的下标， -1 是未对应
     */
    private int checkCode() {
        // A linear scan of codeArr; for example "131810" is found at index 16, so type becomes 2
        // and tv_name gets "R-001".
        for (int i = 0; i < codeArr.length; i++) {
            if (codeArr[i].equals(mCode)) {
                if (i <= 8) {
                    type = 3;
                } else {
                    type = 2;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * 代码，名称联想提示
     */
    private void chooseCode() {
        // Matching uses contains, so a partial entry matches anywhere in a code: "2040" matches
        // the nine 204xxx codes, more than four, so the list height is capped at 120 dp and the
        // list scrolls.
        if (isItemClick) {
            return;
        }
        String code = et_code.getText().toString();
        // 根据输入的代码筛选匹配的产品
        targetCodes.clear();
        targetCodeNames.clear();
        for (int i = 0; i < codeArr.length; i++) {
            if (codeArr[i].contains(code)) {
                targetCodes.add(codeArr[i]);
                targetCodeNames.add(codeNameArr[i]);
            }
        }
        // The list is shown only for non-empty partial input that has matches; a 6-character code
        // is left to watcherCode, and no match hides the list.
        if (targetCodes.size() > 0 && !code.equals("") && code.length() != 6) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            if (targetCodes.size() > 4) {
                params.height = Functions.dip2px(this, 120);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            listView.setLayoutParams(params);
            listView.setVisibility(View.VISIBLE);
            myAdapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // The floating suggestion list is hidden whenever the screen pauses so it is not left open
        // on return.
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        super.onPause();
    }

    /**
     * 查询产品信息 11102
     */
    private void sendHqFromWt() {
        // Needs a code and a login; the code goes under key 1036, and the reply drives the rest of
        // the loading chain in handleResponse.
        if (mCode == null) {
            return;
        }
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        String stockCode = mCode;
        QueryResult2 resultPacket = TradeHelper.createRequest("11102").put("1003", "0").put("1036", stockCode);
        DelegatePacket packet = new DelegatePacket(resultPacket.build());
        request_hq = new RequestPacket(new DelegatePacket[]{packet});
        registRequestListener(request_hq);
        sendRequest(request_hq, true);
    }

    /**
     * 查询可借数量11146
     */
    public void sendCount() {
        // Needs a login, a 6-character code and a non-null account; the account can still be the
        // initial empty string, in which case the query is sent with it.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        if (mCode == null || mCode.length() != 6) {
            return;
        }
        if (account == null) {
            return;
        }
        QueryResult2 resultPacket = TradeHelper.createRequest("11146").put("1019", account).put("1036", mCode)
                .put("1206", "0").put("1277", "1");
        DelegatePacket packet = new DelegatePacket(resultPacket.build());
        request_count = new RequestPacket(new DelegatePacket[]{packet});
        registRequestListener(request_count);
        sendRequest(request_count, false);
    }

    /**
     * 请求2939和2940行情
     *
     * @param isInit 为true时收到行情后不用买一价覆盖利率
     */
    public void sendHqFromHq(boolean isComplete, boolean isInit) {
        // Bundles the 2939 and 2940 requests in one ProtocolPacket; isInit is stored as the tag
        // and read back in the 2940 branch of handleResponse to decide whether buy1 overwrites the
        // rate.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        String stockCode = mCode;
        PacketWriter pack1 = new PacketWriter(2939);
        pack1.addString(stockCode);

        PacketWriter pack2 = new PacketWriter(2940);
        pack2.addString(stockCode);
        ProtocolPacket pack = new ProtocolPacket(new PacketWriter[]{pack1, pack2});
        pack.setTag(isInit);
        registRequestListener(pack);
        sendRequest(pack, isComplete);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Replies to 11102, 11146 and 11116 are told apart by comparing the request with the
        // stored request fields; anything else is treated as a 2939/2940 quote reply.
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }

        // 产品信息查询11102请求
        if (request == request_hq) {
            ResponsePacket2 respose = (ResponsePacket2) response;
            DelegatePacket packet = respose.getDelegatePacket();
            if (!DelegatePacket.checkConnected(packet, this)) {
                return;
            }
            QueryResult2 result = QueryResult2.parse(packet.getBody());
            // 发送手机直通的买入卖出请求
            sendHqFromHq(false, false);
            if (mHandler != null) {
                // mHandler is null after onDestroy, so a reply that arrives late does not schedule
                // polling.
                mHandler.sendEmptyMessageDelayed(2, 5000);
            }
            if (inletType == INLET_DIRECT) {
                // In direct mode the fee table is applied to the name shown in tv_name, since
                // there is no nbStock to read it from.
                calculateUnitFee(tv_name.getText().toString());
            }
            if (!result.isSuccess()) {
                // A failed 11102 still sends 11146 with whatever account is already held, then
                // shows the server message in a centred toast.
                sendCount();
                Toast toast = Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            } else {
                // An empty code in the reply ends processing without choosing an account or
                // querying the count.
                if (result.getString(0, "1036").equals("")) {
                    return;
                }
                // The account type in key 1021 doubles as the market type that steers steps and
                // hints.
                account_type = result.getString(0, "1021");
                type = Functions.parseInt(account_type);
                if (TradeHelper.shareholderAccounts != null && TradeHelper.shareholderAccounts.length > 0) {
                    int t_count = TradeHelper.shareholderAccounts.length;
                    // Scans the shareholder rows from last to first for rows whose column 0 equals
                    // the account type; it stops at the first row found whose column 2 is "1", and
                    // if none is flagged the account ends as the lowest-index match, because each
                    // match overwrites it.
                    for (int i = t_count - 1; i >= 0; i--) {
                        if (TradeHelper.shareholderAccounts[i][0].equals(account_type)) {
                            String cility = TradeHelper.shareholderAccounts[i][2];
                            if (cility != null && cility.equals("1")) {
                                account = TradeHelper.shareholderAccounts[i][1];
                                break;
                            } else {
                                account = TradeHelper.shareholderAccounts[i][1];
                            }
                        }
                    }
                }
                sendCount();
            }
            // 可借数量查询11146请求
        } else if (request == request_count) {
            ResponsePacket2 respose = (ResponsePacket2) response;
            DelegatePacket packet = respose.getDelegatePacket();
            if (!DelegatePacket.checkConnected(packet, this)) {
                return;
            }
            QueryResult2 result = QueryResult2.parse(packet.getBody());
            // A failed count query keeps the old values on screen and only shows the message.
            if (!result.isSuccess()) {
                showShortToast(result.getMessage());
                return;
            }
            // An empty result leaves the previous count, dates and unitMoney in place.
            if (result.getRowCount() == 0)
                return;
            String actual_day = Functions.nonNull(result.getString(0, "6208"));// 实际占款天数
            String get = Functions.nonNull(result.getString(0, "6209"));
            String use = Functions.nonNull(result.getString(0, "6210"));
            ava_num = result.getString(0, "1061");
            str6203 = Functions.nonNull(result.getString(0, "6203"));
            unitMoney = result.getInt(0, "6211");

            // Runs before the displays are filled so the quantity hint reflects this product's
            // unitMoney.
            calculateUnitNum(unitMoney);

            /** 显示参数填充 */
            tv_can.setText("可借" + ava_num + (TextUtils.isEmpty(str6203) ? "张" : str6203));
            tv_actual_day.setText(TextUtils.isEmpty(actual_day) ? "--" : actual_day);
            tv_get.setText(TextUtils.isEmpty(get) ? "--" : reSetDate(get));
            tv_use.setText(TextUtils.isEmpty(use) ? "--" : reSetDate(use));

            // Covers a rate and quantity entered before unitMoney was known: the debounced
            // calculation then returned without output, so the profit view is filled here if its
            // text is still empty.
            if (
                    TextUtils.isEmpty(tv_expectProfit.getText().toString()) &&
                            !TextUtils.isEmpty(et_rate.getText().toString()) &&
                            !TextUtils.isEmpty(et_num.getText().toString())) {
                calculateExpectProfit();
            }

            // 借出委托11116请求
        } else if (request == request_entrust) {
            ResponsePacket2 respose = (ResponsePacket2) response;
            DelegatePacket packet = respose.getDelegatePacket();
            if (!DelegatePacket.checkConnected(packet, this)) {
                return;
            }
            QueryResult2 result = QueryResult2.parse(packet.getBody());
            // On success, stock mode clears the quantity and re-sends 11102 for the same product
            // to refresh the count, while direct mode stops polling and clears the code and all
            // product data.
            if (result.isSuccess()) {
                if (this.inletType == INLET_STOCK) {
                    clearData();
                    sendHqFromWt();
                } else {
                    mHandler.removeMessages(2);
                    // Emptying the code makes watcherCode only hide the list; the product state is
                    // cleared on the next line.
                    et_code.setText("");
                    clearDataWithoutCode();
                }
                // The contract number from key 1042 is shown in a non-cancelable dialog whose
                // confirm button does nothing more.
                String hth = result.getString(0, "1042");
                BaseDialog dialog = new BaseDialog();
                dialog.setContent("　　委托请求提交成功。合同号为：" + hth);
                dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                    }
                });
                dialog.setCancelable(false);
                dialog.show(this);
            } else {
                // A rejected entrust keeps the form as it is so the user can adjust and retry.
                promptTrade(result.getMessage());
            }
        } else {
            if (response instanceof ResponsePacket) {
                ResponsePacket.ResponseData packetData = ((ResponsePacket) response).getResponseData();
                // 2939回报
                if (packetData.protocolId == 2939) {
                    byte[] head = packetData.data;
                    if (head == null || head.length <= 0) {
                        return;
                    }
                    PacketReader reader = new PacketReader(head);

                    reader.readString();
                    reader.readString();
                    reader.readByte();
                    dw = reader.readByte();
                    reader.readShort();
                    price_zs = reader.readInt();

                    reader.close();

                } // 2940回报
                else if (packetData.protocolId == 2940) {
                    byte[] buff = packetData.data;
                    if (buff == null || buff.length <= 0) {
                        return;
                    }
                    PacketReader pr = new PacketReader(buff);
                    int market = pr.readByte();

                    pr.readInt();
                    pr.readInt();
                    pr.readInt();
                    pr.readInt();
                    pr.readInt();
                    pr.readInt();
                    pr.readInt();
                    pr.readInt();
                    pr.readInt();
                    if (market == 1) {
                        pr.readInt();
                        pr.readInt();
                        pr.readInt();
                    }
                    pr.readShort();
                    int wtlen = pr.readShort();
                    int[] prices = new int[wtlen];
                    int[] volumes = new int[wtlen];
                    String[] strP = new String[wtlen];
                    String[] strV = new String[wtlen];
                    int[] colors = new int[wtlen];
                    // Each level is coloured against the previous close: red above, gray equal,
                    // green below; with price_zs still 0, any non-zero price shows red.
                    for (int i = 0; i < wtlen; i++) {
                        prices[i] = pr.readInt();
                        volumes[i] = pr.readInt();
                        strP[i] = formatPrice(prices[i], dw);
                        strV[i] = volumes[i] + "";
                        if (prices[i] > price_zs) {
                            colors[i] = Color.RED;
                        } else if (prices[i] == price_zs) {
                            colors[i] = Color.GRAY;
                        } else {
                            colors[i] = getResources().getColor(R.color.green);
                        }
                    }
                    // The first half of the arrays holds the sell levels in reverse and the second
                    // half the buy levels, so with wtlen 10 sell1 is index 4, sell5 index 0, buy1
                    // index 5 and buy5 index 9; only five levels are mapped, and rows beyond wtlen
                    // / 2 are left unchanged.
                    for (int i = 0; i < wtlen / 2; i++) {
                        switch (i) {
                            case 0:
                                mTvSellPrice1.setText(strP[wtlen / 2 - 1 - i]);
                                mTvSellNum1.setText(strV[wtlen / 2 - 1 - i]);
                                mTvSellPrice1.setTextColor(colors[wtlen / 2 - 1 - i]);

                                mTvBuyPrice1.setText(strP[wtlen / 2 + i]);
                                mTvBuyNum1.setText(strV[wtlen / 2 + i]);
                                mTvBuyPrice1.setTextColor(colors[wtlen / 2 + i]);
                                break;
                            case 1:
                                mTvSellPrice2.setText(strP[wtlen / 2 - 1 - i]);
                                mTvSellNum2.setText(strV[wtlen / 2 - 1 - i]);
                                mTvSellPrice2.setTextColor(colors[wtlen / 2 - 1 - i]);

                                mTvBuyPrice2.setText(strP[wtlen / 2 + i]);
                                mTvBuyNum2.setText(strV[wtlen / 2 + i]);
                                mTvBuyPrice2.setTextColor(colors[wtlen / 2 + i]);
                                break;
                            case 2:
                                mTvSellPrice3.setText(strP[wtlen / 2 - 1 - i]);
                                mTvSellNum3.setText(strV[wtlen / 2 - 1 - i]);
                                mTvSellPrice3.setTextColor(colors[wtlen / 2 - 1 - i]);

                                mTvBuyPrice3.setText(strP[wtlen / 2 + i]);
                                mTvBuyNum3.setText(strV[wtlen / 2 + i]);
                                mTvBuyPrice3.setTextColor(colors[wtlen / 2 + i]);
                                break;
                            case 3:
                                mTvSellPrice4.setText(strP[wtlen / 2 - 1 - i]);
                                mTvSellNum4.setText(strV[wtlen / 2 - 1 - i]);
                                mTvSellPrice4.setTextColor(colors[wtlen / 2 - 1 - i]);

                                mTvBuyPrice4.setText(strP[wtlen / 2 + i]);
                                mTvBuyNum4.setText(strV[wtlen / 2 + i]);
                                mTvBuyPrice4.setTextColor(colors[wtlen / 2 + i]);
                                break;
                            case 4:
                                mTvSellPrice5.setText(strP[wtlen / 2 - 1 - i]);
                                mTvSellNum5.setText(strV[wtlen / 2 - 1 - i]);
                                mTvSellPrice5.setTextColor(colors[wtlen / 2 - 1 - i]);

                                mTvBuyPrice5.setText(strP[wtlen / 2 + i]);
                                mTvBuyNum5.setText(strV[wtlen / 2 + i]);
                                mTvBuyPrice5.setTextColor(colors[wtlen / 2 + i]);
                                break;
                        }
                    }
                    // 首次收到行情时用买一价填入利率，定时刷新时不覆盖
                    boolean isInit = (boolean) request.getTag();
                    // formatPrice returns "--" for a zero price, so an empty buy side leaves the
                    // rate untouched.
                    if (!mTvBuyPrice1.getText().toString().equals("--") && !isInit) {
                        String buy1 = mTvBuyPrice1.getText().toString();
                        et_rate.setText(buy1.equals("--") ? "" : buy1);
                    }
                    pr.close();
                }
            }
        }
    }

    /**
     * 确认借出
     */
    private void isComfirm() {
        // Checks run in order account, rate, quantity, stopping at the first failure with a toast;
        // the dialog repeats what is on screen, and its confirm button builds the entrust from the
        // live fields.
        if (TextUtils.isEmpty(account)) {
            showShortToast("没有匹配的股东账号，无法交易。");
            return;
        }
        if (TextUtils.isEmpty(et_rate.getText().toString())) {
            showShortToast("请输入年化收益率");
            return;
        }
        if (TextUtils.isEmpty(et_num.getText().toString())) {
            showShortToast("请输入借出数量");
            return;
        }
        String msg = "股东账号: " + account + "\n";
        msg += "出借资金: " + tv_money.getText().toString() + "\n";
        if (nbStock != null) {
            msg += "交易品种: " + nbStock.getShowName() + "\t" + nbStock.getStockName() + "  "
                    + nbStock.getStockCode() + "\n";
        } else {
            // In direct mode the term label comes from reSetStockName, so "GC007" is shown as "7天期
            // GC007" followed by the code.
            msg += "交易品种: " + reSetStockName(tv_name.getText().toString()) + "  " + tv_name.getText().toString() + "\t" + mCode + "\n";
        }
        msg += "年化收益率: " + et_rate.getText().toString() + "%\n";
        msg += "实际占款天数: " + tv_actual_day.getText().toString() + "天\n";

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("确认借出资金");
        dialog.setContent(msg);
        dialog.setConfirm("确认借出资金", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                sendEntrust(null);
            }
        });

        dialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
            }
        });
        dialog.show(this);
    }

    /**
     * 提交借出委托请求 11116
     *
     * @param result 委托参数，为null时按界面输入组装
     */
    public void sendEntrust(QueryResult2 result) {
        // With null parameters the 11116 request is built from account_type, account, mCode and
        // the current rate and quantity; key 1003 falls back to "0" when the account type is
        // unknown, and the parameters are kept as the request tag.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        if (result == null) {
            QueryResult2 resultPacket = TradeHelper.createRequest("11116").put("1026", "1").put("1021", account_type).put("1019", account).put("1003", account_type == null ? "0" : account_type).put("1036", mCode).put("1041", et_rate.getText().toString()).put("1029", "1").put("1040", et_num.getText().toString());
            result = resultPacket;
        }
        DelegatePacket packet = new DelegatePacket(result.build());
        request_entrust = new RequestPacket(new DelegatePacket[]{packet});
        request_entrust.setTag(result);
        registRequestListener(request_entrust);
        sendRequest(request_entrust, true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        final int id = v.getId();
        if (id == R.id.operate_btn) {// 借出
            isComfirm();
        } else if (id == R.id.btn_rate_add) {// 利率加
            // In direct mode the rate buttons do nothing until a product is known (code set and
            // name shown); in stock mode they always act.
            if (mCode == null || tv_name.getText().toString().equals("")) {
                if (inletType != INLET_STOCK) {
                    return;
                }
            }
            // Steps by getMinUnit(1) and shows three decimals: in type 3, "1.500" becomes "1.505".
            double num = BaseFuction.getTransStrToDouble(et_rate.getText().toString());
            double increase = getMinUnit(1);
            double result = num + increase;
            et_rate.setText(BaseFuction.getFormatString(result, "0.000"));
        } else if (id == R.id.btn_rate_reduce) {// 利率减
            if (mCode == null || tv_name.getText().toString().equals("")) {
                if (inletType != INLET_STOCK) {
                    return;
                }
            }
            double num = BaseFuction.getTransStrToDouble(et_rate.getText().toString());
            // The decrement is clamped at zero: in type 3, "0.003" minus 0.005 is negative and
            // becomes "0"; a positive result is printed as a float, so 1.505 minus 0.005 shows
            // "1.5".
            if (num > 0) {
                double reduce = getMinUnit(1);
                float result = Functions.parseFloat(BaseFuction.getFormatString((num - reduce), "0.000"));
                et_rate.setText(result < 0 ? "0" : result + "");
            } else {
                et_rate.setText("0");
            }
        } else if (id == R.id.btn_money_add) {// 借出数量加
            // Steps by getMinUnit(2): in type 3 with unitMoney 1000, unitNumSH is 100, so an empty
            // field becomes "100"; in type 2 the step is 10.
            double num = BaseFuction.getTransStrToDouble(et_num.getText().toString());
            double increase = getMinUnit(2);
            double result = num + increase;
            et_num.setText(BaseFuction.getFormatString(result, "0"));
        } else if (id == R.id.btn_money_reduce) {// 借出数量减
            double num = BaseFuction.getTransStrToDouble(et_num.getText().toString());
            if (num > 0) {
                double reduce = getMinUnit(2);
                // Clamped at zero: "50" minus a step of 100 becomes "0".
                int result = (int) Functions.parseFloat(BaseFuction.getFormatString((num - reduce), "0"));
                et_num.setText(result < 0 ? "0" : result + "");
            } else {
                et_num.setText("0");
            }
        } else if (id == R.id.sall_5) {//卖价
            // A sell or buy row copies its displayed price into et_rate, which then triggers the
            // debounced recalculation through watcherRate.
            if (!mTvSellPrice5.getText().toString().equals("--")) {
                et_rate.setText(mTvSellPrice5.getText().toString());
            }
        } else if (id == R.id.sall_4) {
            if (!mTvSellPrice4.getText().toString().equals("--")) {
                et_rate.setText(mTvSellPrice4.getText().toString());
            }
        } else if (id == R.id.sall_3) {
            if (!mTvSellPrice3.getText().toString().equals("--")) {
                et_rate.setText(mTvSellPrice3.getText().toString());
            }
        } else if (id == R.id.sall_2) {
            if (!mTvSellPrice2.getText().toString().equals("--")) {
                et_rate.setText(mTvSellPrice2.getText().toString());
            }
        } else if (id == R.id.sall_1) {
            if (!mTvSellPrice1.getText().toString().equals("--")) {
                et_rate.setText(mTvSellPrice1.getText().toString());
            }
        } else if (id == R.id.buy_1) {    //买价
            if (!mTvBuyPrice1.getText().toString().equals("--")) {
                et_rate.setText(mTvBuyPrice1.getText().toString());
            }
        } else if (id == R.id.buy_2) {
            if (!mTvBuyPrice2.getText().toString().equals("--")) {
                et_rate.setText(mTvBuyPrice2.getText().toString());
            }
        } else if (id == R.id.buy_3) {
            if (!mTvBuyPrice3.getText().toString().equals("--")) {
                et_rate.setText(mTvBuyPrice3.getText().toString());
            }
        } else if (id == R.id.buy_4) {
            if (!mTvBuyPrice4.getText().toString().equals("--")) {
                et_rate.setText(mTvBuyPrice4.getText().toString());
            }
        } else if (id == R.id.buy_5) {
            if (!mTvBuyPrice5.getText().toString().equals("--")) {
                et_rate.setText(mTvBuyPrice5.getText().toString());
            }
        }
    }

    /**
     * 计算预期收益
     */
    private void calculateExpectProfit() {
        // Profit is quantity × unitMoney × rate × days / (365 × 100), the rate being a percentage;
        // for example 100 units × 1000 at 2.5% for 1 day gives 250000 / 36500 ≈ 6.849, shown as
        // "6.85元".
        String rate = et_rate.getText().toString();// 年化收益率
        String day = tv_actual_day.getText().toString();
        if (TextUtils.isEmpty(rate) || TextUtils.isEmpty(day) || TextUtils.isEmpty(et_num.getText().toString())) {
            return;
        }
        if (Functions.parseFloat(rate) == 0 || Functions.parseFloat(day) == 0) {
            // 数值为0时不计算
            return;
        }
        // 每张金额未取得时不计算
        if (unitMoney <= 0) {
            return;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        BigDecimal num_rate = new BigDecimal(rate);
        BigDecimal m = new BigDecimal(et_num.getText().toString()).multiply(new BigDecimal(unitMoney));
        BigDecimal d = new BigDecimal(day);
        BigDecimal b_profit = new BigDecimal(365 * 100);
        // The division keeps 15 decimal places so that rounding happens once, in the two-decimal
        // format.
        String profit_num = df.format(m.multiply(num_rate).multiply(d).divide(b_profit, 15, BigDecimal.ROUND_HALF_UP));
        // 这是最终赋值
        tv_expectProfit.setText(profit_num + "元");
    }

    /**
     * 计算数量下限，沪市时候可用
     *
     * @param money 1张需要钱的数
     */
    private void calculateUnitNum(int money) {
        // Divides 100000 by the per-unit amount at scale 5, and intValue then truncates: 1000
        // gives 100, and 300 gives 333.33333, which becomes 333; a non-positive amount keeps the
        // previous value and hint.
        if (money <= 0) {
            return;
        }
        BigDecimal numBig = new BigDecimal(100000);
        unitNumSH = numBig.divide(new BigDecimal(money), 5, BigDecimal.ROUND_HALF_UP)
                .intValue();
        if (type == 3) {
            et_num.setHint("大于等于" + unitNumSH);
        } else {
            et_num.setHint("大于等于10");
        }
    }

    /**
     * 计算手续费
     */
    private void calculateFee() {
        // Fee is quantity × unitMoney / 100000 × unitFee; for example 100 × 1000 is 100000, so
        // GC001 (unitFee 1) gives "1.00元" and GC007 (unitFee 5) gives "5.00元".
        if (et_num.getText().toString().equals("") || unitMoney <= 0) {
            return;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // 这是金额乘数
        BigDecimal m = new BigDecimal(et_num.getText().toString()).multiply(new BigDecimal(unitMoney));
        // 这是除数
        BigDecimal b_100 = new BigDecimal(100000);
        // 按品种的手续费，单位为每十万元
        BigDecimal b_rate = new BigDecimal(unitFee);
        String fee = df.format((m.divide(b_100, 15, BigDecimal.ROUND_HALF_UP)).multiply(b_rate));
        // 这是最终赋值
        tv_fee.setText(fee + "元");
    }

    /**
     * 日期加/
     *
     * @return String 显示日期
     */
    private String reSetDate(String date) {
        // Inputs shorter than six characters are returned unchanged; otherwise the first four
        // characters are the year, and a fifth character of '0' or '1' starts a two-digit month
        // while any other is read as a one-digit month, with the remainder as the day.
        if (date.length() < 6) {
            return date;
        }
        String date2;
        String year = date.substring(0, 4);
        String monthM = date.charAt(4) + "";
        String month;
        String day;
        if (monthM.equals("0") || monthM.equals("1")) {
            month = date.substring(4, 6);
            day = date.substring(6);
        } else {
            month = date.substring(4, 5);
            day = date.substring(5);
        }
        date2 = year + "/" + month + "/" + day;
        return date2;
    }

    /**
     * 显示行情stock_name
     *
     * @return String 最终行情
     */
    private String reSetStockName(String name) {
        try {
            // The last three characters are read as a term: "GC014" becomes "14天期" and "R-001"
            // becomes "1天期"; a parse result of 0 returns the name as is, and a name too short for
            // substring throws, which is caught and returns the name.
            String day = name.substring(name.length() - 3, name.length());
            int d = Functions.parseInt(day);
            if (d == 0) {
                return name;
            } else {
                return d + "天期";
            }
        } catch (Exception e) {
            return name;
        }
    }

    // 借出数量有数据清除，code没有情况时候的数据清除
    private void clearData() {
        // Clearing the quantity also makes watcherNum reset the profit, amount and fee displays.
        et_num.setText("");
    }

    private void clearDataWithoutCode() {
        // 先清除其它类似code有关的信息
        ava_num = null;
        mCode = null;
        dw = 0;
        price_zs = 0;
        unitMoney = 0;

        tv_name.setText("");
        tv_get.setText("--");
        tv_use.setText("--");
        tv_can.setText("");
        tv_actual_day.setText("--");

        // These setText calls run watcherNum and watcherRate, which reset the profit, amount and
        // fee labels.
        et_num.setText("");
        et_rate.setText("");

        mTvSellPrice5.setText("--");
        mTvSellPrice5.setTextColor(Color.BLACK);
        mTvSellNum5.setText("--");

        mTvSellPrice4.setText("--");
        mTvSellPrice4.setTextColor(Color.BLACK);
        mTvSellNum4.setText("--");

        mTvSellPrice3.setText("--");
        mTvSellPrice3.setTextColor(Color.BLACK);
        mTvSellNum3.setText("--");

        mTvSellPrice2.setText("--");
        mTvSellPrice2.setTextColor(Color.BLACK);
        mTvSellNum2.setText("--");

        mTvSellPrice1.setText("--");
        mTvSellPrice1.setTextColor(Color.BLACK);
        mTvSellNum1.setText("--");

        mTvBuyPrice1.setText("--");
        mTvBuyPrice1.setTextColor(Color.BLACK);
        mTvBuyNum1.setText("--");

        mTvBuyPrice2.setText("--");
        mTvBuyPrice2.setTextColor(Color.BLACK);
        mTvBuyNum2.setText("--");

        mTvBuyPrice3.setText("--");
        mTvBuyPrice3.setTextColor(Color.BLACK);
        mTvBuyNum3.setText("--");

        mTvBuyPrice4.setText("--");
        mTvBuyPrice4.setTextColor(Color.BLACK);
        mTvBuyNum4.setText("--");

        mTvBuyPrice5.setText("--");
        mTvBuyPrice5.setTextColor(Color.BLACK);
        mTvBuyNum5.setText("--");
    }

    /**
     * 获取最小单位的数字
     *
     * @param number 1 利率，2,数量
     */
    private double getMinUnit(int number) {
        // Returns the +/- step: 1 asks for the rate step (0.005 in type 3, else 0.001), and any
        // other value asks for the quantity step (unitNumSH in type 3, else 10).
        if (number == 1) {
            if (type == 3) {
                return 0.005;
            } else {
                return 0.001;
            }
        } else {
            if (type == 3) {
                return unitNumSH;
            } else {
                return 10;
            }
        }
    }

    /**
     * 显示每次可出借金额
     *
     * @return String 显示的金额
     */
    private String showCanMoney(String num) {
        // Returns "" while unitMoney is unknown, which makes watcherNum hide tv_money; BigDecimal
        // keeps the scale of the input, so "100.5" with unitMoney 1000 gives "100500.0元".
        if (unitMoney <= 0) {
            return "";
        }
        BigDecimal m = new BigDecimal(num).multiply(new BigDecimal(unitMoney));
        return m.toString() + "元";
    }

    /**
     * 将格式话传过来的整数价格为实际价格
     *
     * @param priceYyb 整数价格
     * @param dw       小数点位数
     * @return String 实际价格
     */
    public String formatPrice(int priceYyb, int dw) {
        // Zero becomes "--", which other code treats as no price; otherwise the sign is dropped
        // and the digits are left-padded until there are more than dw of them before the point is
        // inserted: 2500 with dw 3 gives "2.500", and 5 with dw 3 gives "0.005".
        if (priceYyb == 0)
            return "--";
        String price = String.valueOf(Math.abs(priceYyb));
        while (price.length() <= dw)
            price = "0" + price;
        if (dw == 0)
            return price;
        else
            return price.substring(0, price.length() - dw) + "." + price.substring(price.length() - dw);
    }

    @Override
    public void onDestroy() {
        // Removing every message stops the 5 s poll and any pending debounce; the null handler is
        // what the 11102 branch checks before scheduling.
        super.onDestroy();
        /** 移除消息 */
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 closes the screen; tag 3 opens the product list with "lend" true and request code
        // 1, and onActivityResult handles the result.
        int tag = (Integer) view.getTag();
        if (tag == 0) {
            this.finish();
        } else if (tag == 3) {
            Intent intent = new Intent();
            intent.putExtra("lend", true);
            intent.setClass(this, NationalDebtTradingVariety.class);
            startActivityForResult(intent, 1);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen product replaces the current one: the fields are cleared, the new extras are
        // read (inletType defaults to 1, the stock mode), initData re-runs, and the title is
        // rebuilt because it depends on inletType and nbStock.
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // 先清除配置结果，重新进入初始化
                clearData();
                clearDataWithoutCode();
                nbStock = (NationalDebtStock) bundle.getSerializable("stock");
                type = bundle.getInt("type", 3);
                inletType = bundle.getInt("inletType", 1);
                initData();
                mTitleView.create(this, this);
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // In stock mode the title shows the term parsed from the last three characters of the name
        // when the name is longer than three characters, so "GC007" gives "借出7天" and the code on a
        // second line; direct mode shows the menu title with "品种列表" on the right.
        String title;
        if (inletType == INLET_STOCK) {
            String name = nbStock.getStockName();
            String day = "";
            if (name.length() > 3) {
                String day_s = name.substring(name.length() - 3, name.length());
                day = Functions.parseInt(day_s) + "";
            }
            title = "借出" + day + "天" + "\n" + nbStock.getStockCode();
            titleConfig.style = 40;
        } else {
            title = getResources().getString(
                    R.string.TradeMenu_NationalDebtReverseRepurchase);
            titleConfig.style = 16424;
            titleConfig.rightText = "品种列表";
        }
        titleConfig.title = title;
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header instance so that changeLookFace and onActivityResult can reach it.
        mTitleView = header;
    }

    /**
     * 夜间模式接口操作
     */
    @Override
    protected void changeLookFace(ColorScheme type) {
        // The header is restyled along with the activity when the colour scheme changes.
        super.changeLookFace(type);
        mTitleView.changeLookFace(type);
    }

    // 进行数据适配的类
    private class CodeAdapter extends BaseAdapter {

        /**
         * Backed by targetCodes and targetCodeNames, which chooseCode refills before
         * notifyDataSetChanged; the click listener reads those lists by position, so getItem and
         * getItemId are not used.
         */
        @Override
        public int getCount() {
            return targetCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored as the view tag, so views are
            // inflated only for rows that have no convertView to reuse.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.debtcode_item, null);
                vh = new ViewHolder();
                vh.codeText = (TextView) convertView.findViewById(R.id.tv_code);
                vh.codeNameText = (TextView) convertView.findViewById(R.id.tv_codeName);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.codeText.setText(targetCodes.get(position));
            vh.codeNameText.setText(targetCodeNames.get(position));
            return convertView;
        }

        /**
         * Holds the code and name labels of one suggestion row so getView can skip findViewById on
         * reuse.
         */
        private class ViewHolder {
            private TextView codeText;
            private TextView codeNameText;
        }
    }
}
