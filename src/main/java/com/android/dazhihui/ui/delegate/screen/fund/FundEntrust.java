/*
 * Base for single-fund order screens. init builds a vertical layout: the header, one EditText per
 * hint from getInputHints, an info TextView under the first input, the views from addExtraViews,
 * then a submit button. Typing a six-digit code into the first field sends buildInfoQuery, and the
 * reply is shown through describeInfo. The button collects every input, shows a confirm dialog
 * and, on confirm, sends buildEntrust. handleResponse tells the two replies apart by comparing the
 * request object with requestInfo and requestEntrust, and subclasses change behaviour only through
 * the protected hooks.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 开放基金认购（传入 screenId 为 0）与申购（为 1）；传入 scode 时代码已填好。
 * 输入基金代码后以基金信息查询 11916 显示基金名称、净值与状态，确认后发出委托，应答中 1042 为合同号。
 * 赎回、分红方式、转换与场内基金、场外产品的委托界面与此同一结构，由子类给出标题、输入项与请求。
 * <p>
 * 树中只有基金的查询功能号（11906 份额、11908 委托、11912 成交、11916 基金信息、11926 基金账户），
 * 没有认购、申购、赎回、分红方式、转换的功能号，也没有分红方式与转入基金代码的字段号；下面的 FUNC_* 与
 * FIELD_* 是这里选定的，需与交易服务核对。字段 1090 基金代码、1091 基金名称、1093 委托金额、1111 委托份额
 * 取自树中基金查询的表头。
 * </p>
 */
public class FundEntrust extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    /**
     * FundDividend, FundTransfer and IFundEntrust build their requests from these constants, so
     * changing one here changes their requests too.
     */
    public static final String FUNC_SUBSCRIBE = "11900";
    public static final String FUNC_PURCHASE = "11902";
    public static final String FUNC_REDEEM = "11904";
    public static final String FUNC_DIVIDEND = "11920";
    public static final String FUNC_TRANSFER = "11922";
    public static final String FIELD_DIVIDEND_MODE = "1095";
    public static final String FIELD_TARGET_CODE = "1099";

    /**
     * Read from the screenId extra and 0 when absent. The default title, hints and buildEntrust
     * treat 0 as subscribe and any other value as purchase.
     */
    protected int screenId;
    /**
     * Prefilled code, taken from scode and falling back to codes. It is set into the first input
     * at the end of init so that the watcher sees it.
     */
    protected String mInitCode;
    protected EditText[] mInputs;
    protected TextView mTvInfo;
    /**
     * Only the latest request objects are kept. A reply to an earlier info query, replaced by a
     * newer one, matches neither field and is ignored.
     */
    private RequestPacket requestInfo;
    private RequestPacket requestEntrust;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            screenId = extras.getInt("screenId", 0);
            mInitCode = extras.getString("scode");
            if (mInitCode == null) {
                mInitCode = extras.getString("codes");
            }
        }
        // Called even when extras is null, so overrides must accept a null Bundle.
        readExtras(extras);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new DzhHeader(this);
        root.addView(mTitleView);
        mTitleView.create(this, this);
        String[] hints = getInputHints();
        mInputs = new EditText[hints.length];
        for (int i = 0; i < hints.length; i++) {
            mInputs[i] = new EditText(this);
            mInputs[i].setHint(hints[i]);
            // Only the first field, the code, is integer-only. The later fields also accept
            // decimals, e.g. an amount of 1000.50.
            mInputs[i].setInputType(i == 0 ? InputType.TYPE_CLASS_NUMBER
                    : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            root.addView(mInputs[i]);
            // The info line is placed right after the code field, so describeInfo's text sits
            // under the code however many inputs follow.
            if (i == 0) {
                mTvInfo = new TextView(this);
                root.addView(mTvInfo);
            }
        }
        addExtraViews(root);
        Button button = new Button(this);
        button.setText(getScreenTitle());
        root.addView(button);
        setContentView(root);
        mInputs[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing on every edit keeps one fund's name from showing next to a different
                // code.
                mTvInfo.setText("");
                // A query goes out only at exactly six characters. Typing the sixth digit sends
                // it, while deleting one only blanks the info line.
                if (s.length() == 6) {
                    sendFundInfo(s.toString());
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Records the click with the analytics helper before the confirm flow starts.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                confirm();
            }
        });
        // This runs after the watcher is attached, so a six-digit prefilled code sends the info
        // query at once.
        if (!TextUtils.isEmpty(mInitCode)) {
            mInputs[0].setText(mInitCode);
        }
    }

    /** 子类读自己的传入参数 */
    protected void readExtras(Bundle extras) {
    }

    /** 子类在输入项之后加自己的视图 */
    protected void addExtraViews(LinearLayout root) {
    }

    protected String getScreenTitle() {
        return screenId == 0 ? "基金认购" : "基金申购";
    }

    protected String[] getInputHints() {
        return new String[]{"基金代码", screenId == 0 ? "认购金额" : "申购金额"};
    }

    /** 由输入的值建出委托请求；values[0] 为基金代码 */
    protected QueryResult2 buildEntrust(String[] values) {
        // values[1] is the second input, sent as the amount in 1093. FundTransfer and IFundEntrust
        // override this to send shares in 1111 instead.
        return TradeHelper.createRequest(screenId == 0 ? FUNC_SUBSCRIBE : FUNC_PURCHASE)
                .put("1090", values[0]).put("1093", values[1]);
    }

    /** 查基金名称等信息的请求 */
    protected QueryResult2 buildInfoQuery(String code) {
        return TradeHelper.createRequest("11916").put("1090", code).put("1206", "0").put("1277", "1");
    }

    /** 信息查询应答的显示文字 */
    protected String describeInfo(QueryResult2 qr) {
        // Only row 0 is read. handleResponse calls this only for a successful reply with at least
        // one row.
        return "基金名称：" + qr.getString(0, "1091") + "  净值：" + qr.getString(0, "1094")
                + "  状态：" + qr.getString(0, "1123");
    }

    private void sendFundInfo(String code) {
        // When logged out this returns silently and the info line stays empty.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        requestInfo = new RequestPacket(new DelegatePacket(buildInfoQuery(code).build()));
        registRequestListener(requestInfo);
        sendRequest(requestInfo, false);
    }

    private void confirm() {
        // Inputs are checked in order, and the first empty one stops with a prompt naming its
        // hint. Values are trimmed, so an input of only spaces counts as empty.
        final String[] values = new String[mInputs.length];
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < mInputs.length; i++) {
            values[i] = mInputs[i].getText().toString().trim();
            if (values[i].length() == 0) {
                promptTrade("请输入" + mInputs[i].getHint() + "。");
                return;
            }
            content.append(mInputs[i].getHint()).append("：").append(values[i]).append('\n');
        }
        // The dialog lists each hint with its value, one per line, then the info line, then the
        // confirmation question.
        content.append(mTvInfo.getText()).append("\n是否确认？");
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getScreenTitle());
        dialog.setContent(content.toString());
        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // Login is checked again at the moment of confirming, not only when the dialog
                // opened.
                if (!TradeHelper.isLoggedIn()) {
                    return;
                }
                // values was captured when the dialog opened, so edits made while it is showing
                // are not sent.
                requestEntrust = new RequestPacket(new DelegatePacket(buildEntrust(values).build()));
                registRequestListener(requestEntrust);
                sendRequest(requestEntrust, true);
            }
        });
        dialog.setCancel("取消", null);
        dialog.show(this);
    }

    /** 委托成功后清空输入 */
    protected void clearInputs() {
        // Clearing the code field also fires the watcher, which blanks the info line.
        for (EditText input : mInputs) {
            input.setText("");
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Replies of other response types stop here, after the base handling has run.
        if (!(response instanceof ResponsePacket2)) {
            return;
        }
        DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
        if (!DelegatePacket.checkConnected(dp, this)) {
            return;
        }
        QueryResult2 qr = QueryResult2.parse(dp.getData());
        if (request == requestInfo) {
            // A successful reply with no rows falls to the else branch and shows the reply message
            // instead of fund data.
            if (qr.isSuccess() && qr.getRowCount() > 0) {
                mTvInfo.setText(describeInfo(qr));
            } else {
                mTvInfo.setText(qr.getMessage());
            }
        } else if (request == requestEntrust) {
            if (qr.isSuccess()) {
                // On success the contract number from row 0 is shown and every input is cleared.
                // On failure the inputs are kept.
                promptTrade("委托请求提交成功。合同号为：" + qr.getString(0, "1042"));
                clearInputs();
            } else {
                promptTrade(qr.getMessage());
            }
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        Object tag = v.getTag();
        // Only a header child tagged with Integer 0 closes the screen; any other tag is ignored.
        if (tag instanceof Integer && (Integer) tag == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.headerStyle = 40;
        // Uses the overridable title, so each subclass's header shows its own text.
        config.title = getScreenTitle();
        config.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader title) {
        mTitleView = title;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // The null checks cover a call made before the header exists or one made without a scheme.
        if (mTitleView != null && scheme != null) {
            mTitleView.changeLookFace(scheme);
        }
    }
}
