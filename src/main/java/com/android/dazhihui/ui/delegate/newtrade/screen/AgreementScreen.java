/*
 * Shows agreement text passed in through the launching Intent and sends an agreement-confirmation
 * trade request when the button is tapped. On a successful reply it shows a dialog that cannot be
 * cancelled; its confirm action opens a function screen chosen by an integer id and then closes
 * this screen. The request is kept in the request_agreen field so that handleResponse reacts only
 * to the reply to that request. The header is configured through createTitleObj and recoloured
 * when the colour scheme changes.
 */
package com.android.dazhihui.ui.delegate.newtrade.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.AccountDiagnosisMainScreen;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.CaptialAnalMainScreen;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradeRequestBuilder;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.PortfolioScreen;
import com.android.dazhihui.ui.delegate.newtrade.riskcontrol.RiskControlScreen;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 协议
 */
public class AgreementScreen extends NewTradeBaseActivity implements DzhHeader.OnChildClickListener,
        DzhHeader.HeaderCallback {
    /**
     * 协议同意请求
     */
    private TradeRequest request_agreen = null;
    /**
     * 内容控件
     */
    private TextView mTvContent;
    /**
     * 同意按钮
     */
    private Button mBtnAgreen;

    // 进入的功能页面类型,同意后据此跳转
    private int mScreenId;
    /**
     * 协议标题
     */
    public static final String XYQS_TITLE_HZ = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        // findViews must run before registerListener and initData, because both use the views it
        // looks up.
        super.init(savedInstanceState);
        setContentView(R.layout.captial_agreement_layout);
        findViews();
        registerListener();
        initData();
    }

    private void findViews() {
        mTitleView = (DzhHeader) findViewById(R.id.main_header);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mBtnAgreen = (Button) findViewById(R.id.btn);
    }

    private void registerListener() {
        mBtnAgreen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                sendAgreen();
            }
        });
    }

    private void initData() {
        // Passes this activity as both listener and callback, so the header takes its settings
        // from createTitleObj.
        mTitleView.create(this, this);
        String bodyContent = "";
        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            // With no extras, mScreenId keeps its default of 0, so after agreeing
            // gotoFunctionScreen opens CaptialAnalMainScreen.
            mScreenId = data.getInt("");
            bodyContent = data.getString("");// body
        }
        // getString gives null when the key is absent; this guard means setText always gets a
        // string and the text view simply shows blank.
        if (bodyContent == null) {
            bodyContent = "";
        }
        // 显示内容
        mTvContent.setText(bodyContent);
    }

    /**
     * 发送同意协议
     */
    public void sendAgreen() {
        // Builds a one-packet request and stores it in request_agreen so its reply can later be
        // matched by identity.
        QueryResult2 queryResult = TradeRequestBuilder.create("").put("", "");

        TradePacketCodec[] codecs = new TradePacketCodec[]{new TradePacketCodec(queryResult.build())};
        request_agreen = new TradeRequest(codecs);
        // Registers the listener before sending, so handleResponse is called for this request's
        // reply.
        registRequestListener(request_agreen);
        sendRequest(request_agreen, true);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        TradeResponse tparse = (TradeResponse) response;
        TradePacketCodec codec = tparse.getTradePacket();
        // A failed check returns early, before the buffer is set or the reply is parsed.
        if (!TradePacketCodec.checkResponse(codec, this)) {
            return;
        }
        // 设置缓冲
        DataBuffer.setBuffer(codec.getData());
        QueryResult2 queryResult = QueryResult2.parse(codec.getData());
        // Compares by reference, so only the reply to the most recently sent agreement request
        // shows the dialog.
        if (request == request_agreen) {
            if (!queryResult.isSuccess()) {
                // On failure only the server message is shown, and the screen stays open so the
                // user can tap agree again.
                showShortToast(queryResult.getMessage());
            } else {
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle("");
                dialog.setContent(queryResult.getString(""));
                dialog.setConfirm("", new BaseDialog.ActionListener() {

                    @Override
                    public void onListener() {
                        // Resets the shared static agreementCode before leaving this screen.
                        TradeRequestBuilder.agreementCode = "";
                        gotoFunctionScreen();
                        // finish runs after gotoFunctionScreen, so this screen closes even when
                        // the id matches no case.
                        finish();
                    }
                });
                // Without cancel, confirm is the only way to close the dialog, and it always
                // navigates and finishes.
                dialog.setCancelable(false);
                dialog.show(this);
            }
        }
    }

    /**
     * 网络异常
     */
    @Override
    public void netException(Request2 request, Exception error) {
        super.netException(request, error);
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
    }

    /**
     * 跳转到功能页面
     */
    private void gotoFunctionScreen() {
        // Starts the target from the activity PushManager reports as current. Ids 0 to 3 each open
        // one screen; any other id opens nothing.
        switch (mScreenId) {
            case 0:
                PushManager.getInstance().getCurrentActivity().startActivity(CaptialAnalMainScreen.class);
                break;
            case 1:
                PushManager.getInstance().getCurrentActivity().startActivity(AccountDiagnosisMainScreen.class);
                break;
            case 2:
                PushManager.getInstance().getCurrentActivity().startActivity(RiskControlScreen.class);
                break;
            case 3:
                PushManager.getInstance().getCurrentActivity().startActivity(PortfolioScreen.class);
                break;
            default:
                break;
        }
    }

    // ////////////////表头的点击事件
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        // The title text comes from the class constant XYQS_TITLE_HZ.
        titleConfig.title = XYQS_TITLE_HZ;
        titleConfig.onChildClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader title) {
        mTitleView = title;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Assumes every clickable header child carries an Integer tag; tag 0 closes the screen,
        // and every click is reported as handled.
        int id = (Integer) v.getTag();
        switch (id) {
            case 0:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // The base class is updated first; a null scheme then leaves the header unchanged.
        if (colorScheme == null) {
            return;
        }
        switch (colorScheme) {
            case BLACK:
                if (mTitleView != null) {// 黑色
                    mTitleView.changeLookFace(ColorScheme.BLACK);
                }
                break;
            case WHITE:
                if (mTitleView != null) {// 白色
                    mTitleView.changeLookFace(ColorScheme.WHITE);
                }
                break;
            default:
                break;
        }
    }

}
