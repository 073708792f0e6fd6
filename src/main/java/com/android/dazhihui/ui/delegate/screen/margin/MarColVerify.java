/*
 * Screen for verifying a margin collateral account. On a button press it sends the typed account
 * and password, the session's shareholder code, the broker entry and device details as one
 * delegate request. handleResponse acts only on that packet. It checks the connection and the
 * success flag, then turns every returned row into a MarginSession.MarginRecord. It stores the
 * list in MarginSession.records, sets sIsBy, opens MarginColScreen and closes itself.
 * MarginSession's static accountCode and userId are read here, and records is written.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.config.TradeAccountInfo;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class MarColVerify extends DelegateBaseActivity implements DzhHeader.OnHeaderButtonClickListener,DzhHeader.HeaderTitleProvider{
    /**
     * Static flag set to true after a successful verification; this class never resets it, so it
     * stays true for later instances unless cleared elsewhere.
     */
    public static boolean sIsBy = false;

    private EditText mAccountEdit;
    private EditText mPassEdit;
    private Button mCorimBtn;
    /**
     * Keeps the most recently sent packet so handleResponse can match its response by identity;
     * each click replaces it, so only the latest request's response is processed.
     */
    private RequestPacket requestPacket;

    // 初始化
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.margin_col_verify);

        // 标题栏
        mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        mTitleView.setOnHeaderButtonClickListener(this);
        mTitleView.create(this, this);

        mAccountEdit = (EditText) findViewById(R.id.editText1);
        mPassEdit = (EditText) findViewById(R.id.editText2);
        mCorimBtn = (Button) findViewById(R.id.button1);
        // When the session already holds an account code, the field is prefilled and made
        // non-focusable, leaving only the password to type.
        if(isHasAccount()) {
            mAccountEdit.setFocusable(false);
            mAccountEdit.setText(MarginSession.accountCode);
        }

        mCorimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                sendCollateVerify();
            }
        });
    }

    /**
     * False when accountCode is null or empty, true for any other string; the null test comes
     * first, so equals is never called on null.
     */
    public static boolean isHasAccount() {
        return !(MarginSession.accountCode == null || MarginSession.accountCode.equals(""));
    }

    private void sendCollateVerify() {
        String account = mAccountEdit.getText().toString();
        String password = mPassEdit.getText().toString();
        // A null userId becomes an empty string so the request never carries null.
        String shareholderCode = MarginSession.userId != null ? MarginSession.userId : "";
        // The broker index picks a row of MOBILE_ACCOUNT below; an index outside that table throws
        // ArrayIndexOutOfBoundsException.
        int supplyType = TradeController.getInstance().getBrokerIndex();

        // The account text is added twice and the password once, with no check for emptiness, so
        // blank input is still sent; device and version values follow the credentials.
        QueryResult2 qr = new QueryResult2("");
        qr.put("", TradeAccountInfo.clientId);
        qr.put("", DelegateDataBase.MOBILE_ACCOUNT[supplyType][0]);
        qr.put("", "");
        qr.put("", "");
        qr.put("", account);
        qr.put("", account);
        qr.put("", "");
        qr.put("", password);
        qr.put("", "");
        qr.put("", shareholderCode);
        qr.put("", "" + AppSettings2.getInstance().getClientVersion());
        qr.put("", TradeHelper.getLocalIp());
        qr.put("", TradeHelper.getMacAddress());
        qr.put("", TradeHelper.getImei());
        qr.put("", TradeHelper.getImsi());
        qr.put("", TradeHelper.getIccid());
        qr.put("", TradeHelper.getPhoneModel());
        qr.put("", TradeHelper.getDeviceInfo(DzhApplication.getAppInstance().getApplicationContext()));
        qr.put("", TradeHelper.getOsVersion());
        qr.put("", "");
        qr.put("", TradeHelper.getAppVersion());

        DelegatePacket delegateRequest = new DelegatePacket(qr.build());

        requestPacket = new RequestPacket(new DelegatePacket[]{delegateRequest});
        // The listener is registered before sending so the response is routed to handleResponse.
        registRequestListener(requestPacket);
        sendRequest(requestPacket, true);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Identity comparison skips responses to any other request, which the superclass call
        // above has already seen.
        if (request == requestPacket) {
            DelegatePacket delegatePacket = ((ResponsePacket2) response).getDelegatePacket();
            // A failed connection check prompts and stops before the body is parsed.
            if (!DelegatePacket.checkConnected(delegatePacket, this)) {
                promptTrade("");
                return;
            }
            DataBuffer.decodeString(delegatePacket.getBody());
            QueryResult2 qrRecord = QueryResult2.parse(delegatePacket.getBody());
            // When the server reports failure, its own message is shown and nothing is stored.
            if (!qrRecord.isSuccess()) {
                promptTrade(qrRecord.getMessage());
                return;
            }
            int count = qrRecord.getRowCount();
            // An empty result counts as a failure, so the user stays on this screen.
            if(count == 0) {
                promptTrade("");
                return;
            }
            ArrayList<MarginSession.MarginRecord> records = new ArrayList<MarginSession.MarginRecord>();
            // Each result row becomes one record built from eight string columns.
            for (int i = 0; i < count; i++) {
                MarginSession.MarginRecord record = new MarginSession.MarginRecord();
                record.code = qrRecord.getString(i, "");
                record.name = qrRecord.getString(i, "");
                record.price = qrRecord.getString(i, "");
                record.quantity = qrRecord.getString(i, "");
                record.amount = qrRecord.getString(i, "");
                record.date = qrRecord.getString(i, "");
                record.type = qrRecord.getString(i, "");
                record.status = qrRecord.getString(i, "");
                records.add(record);
            }
            // Records and the flag are set before the next screen starts, and finish then removes
            // this screen from the back stack.
            MarginSession.records = records;
            MarColVerify.sIsBy = true;
            startActivity(MarginColScreen.class);
            finish();
        }
    }

    // 请求错误
    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        // The toast appears only if this activity is the top one, so an instance in the background
        // stays silent.
        if (this == PushManager.getInstance().getTopActivity()) {
            showToast(9);
        }
    }

    // 请求超时
    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (this == PushManager.getInstance().getTopActivity()) {
            showToast(1);
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag is cast to Integer, so a header child without an Integer tag throws; tag 0
        // closes the screen, and every click is reported as handled.
        int id = ((Integer) v.getTag()).intValue();
        switch (id) {
            case 0:
                finish();
                return true;
            default:
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
        // Called when init runs mTitleView.create, so these values shape the header as it is
        // built.
        titleObj.style = 40;
        titleObj.title = "";
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        mTitleView.changeLookFace(scheme);
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
