/*
 * Builds a code, price and quantity form for one of six margin order kinds. Typing a six-digit
 * code sends a stock query. Its reply fills the name, market and shareholder account, then starts
 * the available-quantity query, and the order can be confirmed only once that account is known.
 * Each reply is matched by identity against the last packet stored in requestHq, requestCount or
 * requestEntrust, so replies to superseded requests fall through. A successful order clears the
 * form together with the static repayment-contract fields.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 两融委托：担保品买入/卖出（参数 type 为 0/1），以及由 MarginCommonScreen2 按 mode 打开的
 * 融资买入、融券卖出、卖券还款、买券还券。
 * <p>
 * 请求沿用普通委托的功能号：11102 查股票、11110 可买数量、11146 持仓（可卖数量）、11116 委托，融券卖出的可卖数量
 * 为融券券源查询 12154 的可融数量，
 * 委托种类放在 1026。树中没有两融信用交易（融资买入等）的专用功能号，也没有 1026 上这些种类的取值；
 * 这里的 2 到 5 即 KIND_* 的序号。
 * </p>
 */
public class MarginCommonEntrust extends DelegateBaseFragment {

    /** 由“指定合约还款”查询选出的合约号、流水号、应还金额与股票代码 */
    public static String mAlsoContractNum;
    public static String mAlsoSerialNum;
    public static String mAlsoAssiNeed;
    /**
     * sCode is read once by fillCode and reset there, so a code handed in through it fills only
     * the next form shown.
     */
    public static String sCode;

    /**
     * The KIND_* values serve both as indexes into KIND_NAMES and as the 1026 value sent with
     * quantity and order requests, so both must stay aligned; e.g. KIND_SELL_REPAY sends "4" and
     * shows 卖券还款.
     */
    public static final int KIND_BUY = 0;
    public static final int KIND_SELL = 1;
    public static final int KIND_FINANCE_BUY = 2;
    public static final int KIND_SECURITY_SELL = 3;
    public static final int KIND_SELL_REPAY = 4;
    public static final int KIND_BUY_REPAY = 5;
    private static final String[] KIND_NAMES = {"担保品买入", "担保品卖出", "融资买入", "融券卖出", "卖券还款", "买券还券"};

    private int kind = KIND_BUY;
    private EditText mEtCode;
    private EditText mEtPrice;
    private EditText mEtCount;
    private TextView mTvName;
    private TextView mTvAvail;
    private String mCode;
    private String market;
    private String account;
    private String accountType;

    private RequestPacket requestHq;
    private RequestPacket requestCount;
    private RequestPacket requestEntrust;

    @Override
    public void initCategory() {
        Bundle bundle = getArguments();
        // Without arguments kind keeps its KIND_BUY default.
        if (bundle == null) {
            return;
        }
        int type = bundle.getInt("type", 0);
        // Without a mode extra this is a collateral page: type 1 is sell, and any other value is
        // buy.
        if (!bundle.containsKey("mode")) {
            kind = type == 1 ? KIND_SELL : KIND_BUY;
            return;
        }
        switch (bundle.getInt("mode")) {
            case 0:
                kind = KIND_FINANCE_BUY;
                break;
            case 1:
                kind = KIND_SECURITY_SELL;
                break;
            case 2:
                kind = KIND_SELL_REPAY;
                break;
            // Mode 3 and any value outside 0 to 2 fall back to buy-to-return-stock.
            default:
                kind = KIND_BUY_REPAY;
                break;
        }
    }

    /** 是否为买方向（数量按可买查询） */
    private boolean isBuySide() {
        // Buy, financed buy and buy-to-return ask 11110 for a quantity that depends on price; the
        // other kinds ask for a sellable or borrowable amount that does not.
        return kind == KIND_BUY || kind == KIND_FINANCE_BUY || kind == KIND_BUY_REPAY;
    }

    public String getKindName() {
        return KIND_NAMES[kind];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mEtCode = addEdit(root, "证券代码", InputType.TYPE_CLASS_NUMBER);
        mTvName = addText(root);
        mEtPrice = addEdit(root, "委托价格", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mTvAvail = addText(root);
        mEtCount = addEdit(root, "委托数量", InputType.TYPE_CLASS_NUMBER);
        Button button = new Button(getActivity());
        button.setText(KIND_NAMES[kind]);
        root.addView(button);
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a full six-digit code that differs from the last one queried triggers the
                // stock query. Any other length wipes the looked-up stock and the form, once one
                // was set.
                if (s.length() == 6) {
                    if (!s.toString().equals(mCode)) {
                        mCode = s.toString();
                        sendStockInfo();
                    }
                } else if (mCode != null) {
                    clearStock();
                }
            }
        });
        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Price edits re-query only on the buy side, where the buyable quantity depends on
                // price; emptying the box sends nothing.
                if (isBuySide() && s.length() > 0) {
                    sendAvailCount();
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                confirmEntrust();
            }
        });
        // Setting the code text fires the code watcher, so a handed-in code is queried straight
        // away.
        fillCode();
        return root;
    }

    private EditText addEdit(LinearLayout root, String hint, int inputType) {
        EditText et = new EditText(getActivity());
        et.setHint(hint);
        et.setInputType(inputType);
        root.addView(et);
        return et;
    }

    private TextView addText(LinearLayout root) {
        TextView tv = new TextView(getActivity());
        root.addView(tv);
        return tv;
    }

    @Override
    public void show() {
        super.show();
        fillCode();
    }

    /** 查询页或持仓页带过来的代码填入代码框 */
    private void fillCode() {
        if (mEtCode == null) {
            return;
        }
        String code = sCode;
        // A code from the host screen takes precedence over sCode and is reset after reading, so
        // it is applied once; sCode is reset either way.
        if (getActivity() instanceof MarginCommonScreen2 && ((MarginCommonScreen2) getActivity()).scode != null) {
            code = ((MarginCommonScreen2) getActivity()).scode;
            ((MarginCommonScreen2) getActivity()).scode = null;
        } else if (getActivity() instanceof MarginCommonScreen && ((MarginCommonScreen) getActivity()).scode != null) {
            code = ((MarginCommonScreen) getActivity()).scode;
            ((MarginCommonScreen) getActivity()).scode = null;
        }
        sCode = null;
        if (code != null && code.length() > 0) {
            // Resetting mCode first makes the watcher re-query even when the same code is already
            // in the box.
            mCode = null;
            mEtCode.setText(code);
        }
    }

    private void clearStock() {
        mCode = null;
        market = null;
        account = null;
        accountType = null;
        mTvName.setText("");
        mTvAvail.setText("");
        // Clearing the price does not re-query, because the price watcher ignores empty text.
        mEtPrice.setText("");
        mEtCount.setText("");
    }

    /** 清空录入的委托内容 */
    public void clearAllData() {
        if (mEtCode == null) {
            return;
        }
        // Emptying the code box fires the watcher, which calls clearStock only while mCode is set;
        // the explicit call below covers the case where it was already null.
        mEtCode.setText("");
        clearStock();
        mAlsoContractNum = null;
        mAlsoSerialNum = null;
        mAlsoAssiNeed = null;
    }

    /** 返回键关闭所在界面 */
    @Override
    public boolean onBackPressed() {
        // Finishes the whole host screen rather than stepping back, and reports the key as handled
        // even when detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    /** 换账户后重新载入 */
    public void doInitData() {
        clearAllData();
    }

    @Override
    public void doRefresh() {
        // There is nothing to refresh until a code has been queried.
        if (mCode != null) {
            sendStockInfo();
        }
    }

    /**
     * The new packet goes into holder[0] so the caller can keep it for matching replies. The
     * listener is registered before sending so that the reply reaches handleResponse.
     */
    private void send(QueryResult2 qr, RequestPacket[] holder, boolean progress) {
        RequestPacket packet = new RequestPacket(new DelegatePacket(qr.build()));
        holder[0] = packet;
        registRequestListener(packet);
        sendRequest(packet, progress);
    }

    private void sendStockInfo() {
        // Requires a logged-in trade session; 11102 looks the stock up by the code in 1036.
        if (!TradeHelper.isLoggedIn() || mCode == null) {
            return;
        }
        RequestPacket[] holder = new RequestPacket[1];
        send(TradeHelper.createRequest("11102").put("1003", "0").put("1036", mCode), holder, true);
        requestHq = holder[0];
    }

    private void sendAvailCount() {
        // account and accountType are set only by the stock reply, so this does nothing before
        // that reply arrives.
        if (!TradeHelper.isLoggedIn() || mCode == null || account == null || accountType == null) {
            return;
        }
        QueryResult2 qr;
        if (isBuySide()) {
            qr = TradeHelper.createRequest("11110").put("1021", accountType).put("1019", account)
                    .put("1003", market == null ? "0" : market).put("1036", mCode)
                    .put("1041", mEtPrice.getText().toString()).put("1078", "0").put("1247", "0").put("1026", String.valueOf(kind));
        } else if (kind == KIND_SECURITY_SELL) {
            // Short sell takes its amount from the borrowable-securities query instead of
            // holdings.
            qr = TradeHelper.createRequest("12154").put("1036", mCode).put("1206", "0").put("1277", "1");
        } else {
            // Collateral sell and sell-to-repay read the sellable amount from holdings.
            qr = TradeHelper.createRequest("11146").put("1019", account).put("1036", mCode).put("1206", "0").put("1277", "1");
        }
        RequestPacket[] holder = new RequestPacket[1];
        send(qr, holder, false);
        requestCount = holder[0];
    }

    private void confirmEntrust() {
        final String price = mEtPrice.getText().toString();
        final String count = mEtCount.getText().toString();
        // A null account means the stock reply has not arrived or matched no shareholder account
        // for its market.
        if (mCode == null || account == null) {
            promptTrade("请输入正确的证券代码。");
            return;
        }
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(count)) {
            promptTrade("请输入委托价格和数量。");
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(KIND_NAMES[kind]);
        dialog.setContent("证券代码：" + mCode + "\n证券名称：" + mTvName.getText() + "\n委托价格：" + price
                + "\n委托数量：" + count + "\n是否确认委托？");
        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // Price and count are captured when the dialog is built, so later edits do not
                // change what is sent.
                sendEntrust(price, count);
            }
        });
        dialog.setCancel("取消", null);
        dialog.show(getActivity());
    }

    private void sendEntrust(String price, String count) {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 qr = TradeHelper.createRequest("11116").put("1026", String.valueOf(kind))
                .put("1021", accountType).put("1019", account).put("1003", market == null ? "0" : market)
                .put("1036", mCode).put("1041", price).put("1029", "1").put("1040", count);
        // Only sell-to-repay carries a chosen contract; a missing serial is sent as an empty
        // string.
        if (kind == KIND_SELL_REPAY && mAlsoContractNum != null) {
            qr.put("1911", mAlsoContractNum).put("1221", mAlsoSerialNum == null ? "" : mAlsoSerialNum);
        }
        RequestPacket[] holder = new RequestPacket[1];
        send(qr, holder, true);
        requestEntrust = holder[0];
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (!(response instanceof ResponsePacket2)) {
            return;
        }
        DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
        if (!DelegatePacket.checkConnected(dp, getActivity())) {
            return;
        }
        QueryResult2 qr = QueryResult2.parse(dp.getData());
        // A reply to an earlier stock query is ignored once requestHq points at a newer packet.
        if (request == requestHq) {
            if (!qr.isSuccess()) {
                promptTrade(qr.getMessage());
                return;
            }
            mTvName.setText(qr.getString(0, "1037"));
            market = qr.getString(0, "1021");
            // The market code doubles as the account type used to pick a shareholder account.
            accountType = market;
            account = null;
            String[][] accounts = TradeHelper.shareholderAccounts;
            // Takes the last row whose type matches, unless a matching row has "1" in its third
            // column, which stops the search. E.g. rows {1,A,0},{1,B,0} give B, while
            // {1,A,1},{1,B,0} give A.
            for (int i = 0; accounts != null && i < accounts.length; i++) {
                if (accounts[i].length > 1 && accounts[i][0].equals(accountType)) {
                    account = accounts[i][1];
                    if (accounts[i].length > 2 && "1".equals(accounts[i][2])) {
                        break;
                    }
                }
            }
            String price = qr.getString(0, "1181");
            // The quoted price in 1181 is prefilled only into an empty box, so a price already
            // typed is kept.
            if (!TextUtils.isEmpty(price) && mEtPrice.getText().length() == 0) {
                mEtPrice.setText(price);
            }
            sendAvailCount();
        } else if (request == requestCount) {
            if (qr.isSuccess()) {
                String count = qr.getString(0, "1061");
                // A missing 1061 field shows as 0, and a failed quantity reply leaves the previous
                // text.
                mTvAvail.setText((isBuySide() ? "可买：" : "可卖：") + (count == null ? "0" : count));
            }
        } else if (request == requestEntrust) {
            if (qr.isSuccess()) {
                promptTrade("委托请求提交成功。合同号为：" + qr.getString(0, "1042"));
                // Success also clears the static contract fields, so the next order starts without
                // a contract.
                clearAllData();
            } else {
                promptTrade(qr.getMessage());
            }
        }
    }
}
