/*
 * Builds a form for direct cash repayment or direct stock return, chosen by the type argument, and
 * sends it as an order request. A contract can be picked first in a MarginCommonScreen2 opened for
 * result with a contract category. The picked contract lives in static fields, which showContract
 * reads when the page is created, shown, refreshed or back from that screen. confirm captures the
 * typed values for send, and a successful reply clears the statics and the form. The statics
 * outlive the fragment and are reset in onDestroy unless the activity is only being recreated for
 * a configuration change.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
 * 直接还款（参数 type 为 0）与现券还券（type 为 1）。可先选“指定合约”：打开合约列表
 * （类别 12368 融资合约、12370 融券合约），选中的一条由 MarginQueryFragment 写进本类的静态字段，
 * 并以结果带回应还的金额。
 * <p>
 * 树中没有直接还款、现券还券的功能号；与 MarginCommonEntrust 一样走委托 11116，1026 为 6（直接还款）
 * 或 7（现券还券）。
 * </p>
 */
public class MarginDirectEntrust extends DelegateBaseFragment {

    /**
     * These are static, so a contract picked while another screen is on top is still there when
     * this page comes back; clear and onDestroy reset them.
     */
    public static String mAlsoContractNum;
    public static String mAlsoSerialNum;
    public static String mAlsoAssiNeed;
    public static String mCode;

    public static final int TYPE_REPAY_MONEY = 0;
    public static final int TYPE_REPAY_STOCK = 1;
    private static final int REQUEST_CONTRACT = 1;

    private int type = TYPE_REPAY_MONEY;
    private EditText mEtCode;
    private EditText mEtAmount;
    private TextView mTvContract;
    private RequestPacket requestEntrust;

    @Override
    public void initCategory() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", TYPE_REPAY_MONEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Only stock return needs a code, so mEtCode stays null in cash mode, and every use of it
        // checks for that.
        if (type == TYPE_REPAY_STOCK) {
            mEtCode = new EditText(getActivity());
            mEtCode.setHint("证券代码");
            mEtCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            root.addView(mEtCode);
        }
        mEtAmount = new EditText(getActivity());
        mEtAmount.setHint(type == TYPE_REPAY_MONEY ? "还款金额" : "还券数量");
        mEtAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        root.addView(mEtAmount);
        mTvContract = new TextView(getActivity());
        root.addView(mTvContract);
        Button contract = new Button(getActivity());
        contract.setText("指定合约");
        root.addView(contract);
        Button ok = new Button(getActivity());
        ok.setText(type == TYPE_REPAY_MONEY ? "直接还款" : "现券还券");
        root.addView(ok);
        contract.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Bundle bundle = new Bundle();
                bundle.putInt("hk_type", 0);
                // The category chooses the contract list: 12368 lists financing contracts for cash
                // repayment, and 12370 lists short-sale contracts for stock return.
                bundle.putInt("category", type == TYPE_REPAY_MONEY ? 12368 : 12370);
                Intent intent = new Intent(getActivity(), MarginCommonScreen2.class);
                intent.putExtras(bundle);
                // The picker is started for result so its chosen amount can come back through
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CONTRACT);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                confirm();
            }
        });
        showContract();
        return root;
    }

    @Override
    public void show() {
        super.show();
        showContract();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONTRACT && data != null && data.getExtras() != null && mEtAmount != null) {
            // Any result carrying a non-empty total_repayment extra fills the amount box, whatever
            // the result code.
            String total = data.getExtras().getString("total_repayment");
            if (!TextUtils.isEmpty(total)) {
                mEtAmount.setText(total);
            }
        }
        // This runs even when no data came back, so a contract the picker stored in the statics
        // still shows.
        showContract();
    }

    private void showContract() {
        if (mTvContract == null) {
            return;
        }
        // A handed-in code fills the box only if it is empty, so a typed code is kept.
        if (mEtCode != null && mCode != null && mEtCode.getText().length() == 0) {
            mEtCode.setText(mCode);
        }
        if (mAlsoContractNum != null) {
            // E.g. contract C1 with 100.00 due shows 合约号：C1  应还：100.00. The due part is left out
            // when mAlsoAssiNeed is null.
            mTvContract.setText("合约号：" + mAlsoContractNum + (mAlsoAssiNeed == null ? "" : "  应还：" + mAlsoAssiNeed));
        } else {
            mTvContract.setText("");
        }
    }

    private void clear() {
        mAlsoContractNum = null;
        mAlsoSerialNum = null;
        mAlsoAssiNeed = null;
        mCode = null;
        if (mEtAmount != null) {
            mEtAmount.setText("");
        }
        if (mEtCode != null) {
            mEtCode.setText("");
        }
        showContract();
    }

    @Override
    public void doRefresh() {
        showContract();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // During a configuration change the recreated page still needs the selection, so the
        // statics are kept; leaving the screen, or a fragment with no activity, clears them.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            mAlsoContractNum = null;
            mAlsoSerialNum = null;
            mAlsoAssiNeed = null;
            mCode = null;
        }
    }

    private void confirm() {
        final String amount = mEtAmount.getText().toString();
        final String code = mEtCode == null ? "" : mEtCode.getText().toString();
        // Cash mode needs only an amount; stock mode also needs a six-digit code.
        if (TextUtils.isEmpty(amount) || (type == TYPE_REPAY_STOCK && code.length() != 6)) {
            promptTrade(type == TYPE_REPAY_MONEY ? "请输入还款金额。" : "请输入证券代码和还券数量。");
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(type == TYPE_REPAY_MONEY ? "直接还款" : "现券还券");
        dialog.setContent((type == TYPE_REPAY_MONEY ? "还款金额：" + amount : "证券代码：" + code + "\n还券数量：" + amount)
                + (mAlsoContractNum == null ? "" : "\n合约号：" + mAlsoContractNum) + "\n是否确认？");
        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // code and amount are the values read when confirm ran, not when 确定 is tapped.
                send(code, amount);
            }
        });
        dialog.setCancel("取消", null);
        dialog.show(getActivity());
    }

    private void send(String code, String amount) {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // 1026 is 6 for cash repayment and 7 for stock return; in cash mode the code is an empty
        // string.
        QueryResult2 qr = TradeHelper.createRequest("11116").put("1026", type == TYPE_REPAY_MONEY ? "6" : "7")
                .put("1036", code).put("1029", "1");
        if (type == TYPE_REPAY_MONEY) {
            // The amount travels in price field 1041 in cash mode and in quantity field 1040 in
            // stock mode.
            qr.put("1041", amount);
        } else {
            qr.put("1040", amount);
        }
        if (mAlsoContractNum != null) {
            // The contract number and serial are attached whenever a contract was picked; a
            // missing serial is sent empty.
            qr.put("1911", mAlsoContractNum).put("1221", mAlsoSerialNum == null ? "" : mAlsoSerialNum);
        }
        requestEntrust = new RequestPacket(new DelegatePacket(qr.build()));
        registRequestListener(requestEntrust);
        sendRequest(requestEntrust, true);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Only the reply to the latest order packet is handled.
        if (request != requestEntrust || !(response instanceof ResponsePacket2)) {
            return;
        }
        DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
        if (!DelegatePacket.checkConnected(dp, getActivity())) {
            return;
        }
        QueryResult2 qr = QueryResult2.parse(dp.getData());
        if (qr.isSuccess()) {
            promptTrade("委托请求提交成功。合同号为：" + qr.getString(0, "1042"));
            // Success resets the statics, the inputs and the contract line.
            clear();
        } else {
            promptTrade(qr.getMessage());
        }
    }
}
