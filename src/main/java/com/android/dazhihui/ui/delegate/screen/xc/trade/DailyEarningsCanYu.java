/*
 * Builds a join page in code. Its button opens a DailyEarningDialog, and the dialog's confirm
 * sends the FUNC_SIGN request. handleResponse then either moves to DailyEarning or shows the
 * server message. mDialog and requestSign hold the current dialog and request so the callbacks and
 * the shared handler can refer back to them.
 */
package com.android.dazhihui.ui.delegate.screen.xc.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 参与每日收益：未参与时（12298 应答 1011 为 0）打开。“参与”先以 DailyEarningDialog 确认，再发出参与请求；
 * 成功后转到每日收益 DailyEarning。
 * <p>
 * 树中只有每日收益的状态查询 12298，没有参与（签约）的功能号；FUNC_SIGN 是这里选定的，需与交易服务核对。
 * </p>
 */
public class DailyEarningsCanYu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    public static final String FUNC_SIGN = "12296";

    /**
     * The last sign request; handleResponse ignores every reply that is not to this packet.
     */
    private RequestPacket requestSign;
    /**
     * Replaced by a new dialog on each tap of the join button.
     */
    private DailyEarningDialog mDialog;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new DzhHeader(this);
        root.addView(mTitleView);
        mTitleView.create(this, this);
        TextView tv = new TextView(this);
        tv.setText("您尚未参与每日收益。参与后账户中的可用资金将按日计算收益。");
        root.addView(tv);
        Button join = new Button(this);
        join.setText("参与");
        root.addView(join);
        setContentView(root);
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                showConfirm();
            }
        });
    }

    private void showConfirm() {
        mDialog = new DailyEarningDialog(this, null, "确认参与", "取消");
        mDialog.setClickListener(new DailyEarningDialog.DialogClickListener() {
            @Override
            public void onConfirmClick() {
                // The dialog closes before the request goes out; cancel only closes it.
                mDialog.dismiss();
                sendSign();
            }

            // Document taps are ignored on this screen.
            @Override
            public void onDocumentClick(int index) {
            }

            @Override
            public void onCancelClick() {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void sendSign() {
        // Without login nothing is sent and no message is shown.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 request = TradeHelper.createRequest(FUNC_SIGN).put("1552", "");
        requestSign = new RequestPacket(new DelegatePacket(request.build()));
        registRequestListener(requestSign);
        sendRequest(requestSign, true);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Replies to other requests, or of other packet types, reach only super.
        if (request != requestSign || !(response instanceof ResponsePacket2)) {
            return;
        }
        DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
        if (!DelegatePacket.checkConnected(dp, this)) {
            return;
        }
        QueryResult2 result = QueryResult2.parse(dp.getData());
        // On success DailyEarning starts and this screen finishes, so going back does not return
        // to the join page. On failure the server message is shown and the button can be tapped
        // again.
        if (result.isSuccess()) {
            startActivity(DailyEarning.class);
            finish();
        } else {
            promptTrade(result.getMessage());
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        Object tag = v.getTag();
        // A header child tagged with Integer 0 closes the screen; the click is never reported as
        // consumed.
        if (tag instanceof Integer && (Integer) tag == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Uses the same header style 40 and listener wiring as VoteMainScreen.
        config.headerStyle = 40;
        config.title = "每日收益";
        config.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader title) {
        mTitleView = title;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Header colors follow the scheme only when both the header and the scheme exist.
        if (mTitleView != null && scheme != null) {
            mTitleView.changeLookFace(scheme);
        }
    }
}
