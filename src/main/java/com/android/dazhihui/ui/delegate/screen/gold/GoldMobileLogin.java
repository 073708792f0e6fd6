/*
 * Runs a login screen for a gold trading account that takes an 11-digit phone number and a
 * password. Tapping the send view checks the phone number, starts a 30-second countdown on that
 * view, connects through AccountManager when no session id exists, and sends a 13028 request with
 * the phone. The confirm button checks both fields and sends a 13016 request with phone and
 * password. handleResponse tells the two replies apart by comparing against the stored request
 * objects and writes account data to DelegateDataBase on success. A successful 13016 ends the
 * activity, as do back and the header button.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GoldMobileLogin extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    private Button btnSure;
    private EditText etPassword;
    private EditText etPhone;
    private String mOriginalText;
    private DzhHeader mTitleView;
    private byte[] random;
    private Runnable runnable;
    private TextView tvSendPass;
    private Handler mHandler = null;
    /**
     * Countdown time left in milliseconds; starts at 30000 and is put back to 30000 by
     * stopButtonTimer.
     */
    private int time = 30000;
    /**
     * Tick interval in milliseconds, also the amount taken off time on each tick.
     */
    private int time1 = 1000;
    /**
     * Both request fields are replaced on every send and compared by identity in handleResponse,
     * so only the latest request of each kind is recognised.
     */
    private RequestPacket request_13028 = null;
    private RequestPacket request_13016 = null;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.mobilelogin_layout);
        initViews();
        initData();
    }

    private void initData() {
        // The label is saved before the countdown overwrites it, so stopButtonTimer can restore
        // it.
        this.mOriginalText = this.tvSendPass.getText().toString();
        this.mHandler = new Handler();
        // Counts the send button down once per tick until it may be pressed again
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // Worked example: at 30000 the view reads "请稍候30'", the tick is posted again after
                // 1000 ms and time drops to 29000; the last label is 1', and at 0 the timer stops
                // and resets, about 30 seconds after it started.
                if (GoldMobileLogin.this.time > 0) {
                    GoldMobileLogin.this.tvSendPass.setBackgroundResource(R.drawable.btn_gray_gray);
                    GoldMobileLogin.this.tvSendPass.setTextColor(-5658199);
                    GoldMobileLogin.this.tvSendPass.setText("请稍候" + (GoldMobileLogin.this.time / 1000) + "'");
                    GoldMobileLogin.this.tvSendPass.setEnabled(false);
                    GoldMobileLogin.this.mHandler.postDelayed(this, GoldMobileLogin.this.time1);
                    GoldMobileLogin.this.time = GoldMobileLogin.this.time - GoldMobileLogin.this.time1;
                    return;
                }
                GoldMobileLogin.this.stopButtonTimer();
            }
        };
    }

    /**
     * Zero delay makes the first tick run on the handler's next pass. The send view stays disabled
     * while counting, so taps during a countdown cannot post a second copy.
     */
    public void startButtonTimer() {
        this.mHandler.postDelayed(this.runnable, 0L);
    }

    /**
     * Removing pending callbacks stops the tick chain. Resetting time makes the next countdown
     * start from a full 30 seconds.
     */
    public void stopButtonTimer() {
        this.mHandler.removeCallbacks(this.runnable);
        this.time = 30000;
        this.tvSendPass.setBackgroundResource(R.drawable.btn_white_white);
        this.tvSendPass.setTextColor(-12563843);
        this.tvSendPass.setText(this.mOriginalText);
        this.tvSendPass.setEnabled(true);
    }

    private void initViews() {
        this.mTitleView = (DzhHeader) findViewById(R.id.addTitle);
        this.mTitleView.create(this, this);
        this.etPassword = (EditText) findViewById(R.id.ml_password);
        this.etPhone = (EditText) findViewById(R.id.ml_phone);
        // The length filter caps input at 11 characters, so the later "!= 11" checks can only fail
        // for shorter numbers.
        this.etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        this.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is enabled only while the phone field is non-empty. The
                // password field is not watched; handleCommand checks it instead.
                if (s.length() == 0) {
                    GoldMobileLogin.this.btnSure.setBackgroundResource(R.drawable.btn_gray_1);
                    GoldMobileLogin.this.btnSure.setTextColor(Color.BLACK);
                    GoldMobileLogin.this.btnSure.setEnabled(false);
                    return;
                }
                GoldMobileLogin.this.btnSure.setBackgroundResource(R.drawable.btn_blue_blue);
                GoldMobileLogin.this.btnSure.setTextColor(Color.WHITE);
                GoldMobileLogin.this.btnSure.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.btnSure = (Button) findViewById(R.id.ml_btn);
        this.btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Hides the keyboard before validation, so any toasts are not covered.
                InputMethodManager imm = (InputMethodManager) GoldMobileLogin.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(GoldMobileLogin.this.etPassword.getWindowToken(), 0);
                GoldMobileLogin.this.handleCommand();
            }
        });
        this.tvSendPass = (TextView) findViewById(R.id.ml_sendpassword);
        this.tvSendPass.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                GoldMobileLogin.this.initverifed_handleCommand();
            }
        });
        // btnSure is assigned before this point, so the watcher fired by clearing the field can
        // safely disable the confirm button at startup.
        this.etPhone.setText("");
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        getLoadingDialog().dismiss();
        int index = TradeController.getInstance().getBrokerIndex();
        if (request == this.request_13028) {
            ResponsePacket2 baseResponse = (ResponsePacket2) response;
            DelegatePacket delegatePacket = baseResponse.getDelegatePacket();
            if (DelegatePacket.checkConnected(delegatePacket, this)) {
                QueryResult2 queryResult;
                try {
                    // A body that fails to parse, or parses to null, ends handling silently; the
                    // dialog is already gone.
                    queryResult = QueryResult2.parse(delegatePacket.getBody());
                } catch (Exception e) {
                    return;
                }
                if (queryResult == null) {
                    return;
                }
                // On a server-side failure, the last trade result is cleared and the server's
                // message is shown.
                if (!queryResult.isSuccess()) {
                    TradeHelper.setLastResult(null);
                    Toast.makeText(this, queryResult.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                DelegateDataBase db = DelegateDataBase.getInstance();
                // On 13028 success, the entrust name comes from column 2 of the broker's row and
                // is saved under key 34. Then the phone goes into column 0 and is saved under
                // INDEX_MOBILE_PWD, and a toast reports that the text message with the key was
                // sent.
                DelegateDataBase.ENTRUST_NAME = DelegateDataBase.MOBILE_ACCOUNT[index][2];
                db.save(34);
                db.close();
                String phone = this.etPhone.getText().toString();
                DelegateDataBase db2 = DelegateDataBase.getInstance();
                DelegateDataBase.MOBILE_ACCOUNT[index][0] = phone;
                db2.save(DelegateDataBase.INDEX_MOBILE_PWD);
                db2.close();
                Toast.makeText(this, "短信已发送,请查收密钥。", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (request == this.request_13016) {
            ResponsePacket2 baseResponse2 = (ResponsePacket2) response;
            DelegatePacket delegatePacket2 = baseResponse2.getDelegatePacket();
            if (DelegatePacket.checkConnected(delegatePacket2, this)) {
                QueryResult2 queryResult2;
                try {
                    queryResult2 = QueryResult2.parse(delegatePacket2.getBody());
                } catch (Exception e2) {
                    return;
                }
                if (queryResult2 == null) {
                    return;
                }
                if (!queryResult2.isSuccess()) {
                    TradeHelper.setLastResult(null);
                    Toast.makeText(this, queryResult2.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                DelegateDataBase db3 = DelegateDataBase.getInstance();
                // On 13016 success, the entrust name comes from GoldUtils.variety instead of the
                // stored row. Both phone and password are written to columns 0 and 1 before
                // saving.
                DelegateDataBase.ENTRUST_NAME = GoldUtils.variety;
                db3.save(34);
                db3.close();
                String phone2 = this.etPhone.getText().toString();
                String password = this.etPassword.getText().toString();
                DelegateDataBase db4 = DelegateDataBase.getInstance();
                DelegateDataBase.MOBILE_ACCOUNT[index][0] = phone2;
                DelegateDataBase.MOBILE_ACCOUNT[index][1] = password;
                db4.save(DelegateDataBase.INDEX_MOBILE_PWD);
                db4.close();
                // Result 1 marks a completed login. The back and header paths return
                // RESULT_OK.
                setResult(1);
                finish();
            }
        }
    }

    /**
     * Phone validation is the same as in handleCommand, except the password is not required here.
     */
    private void initverifed_handleCommand() {
        String phone = this.etPhone.getText().toString();
        if (phone.length() == 0) {
            Toast.makeText(this, "　　手机号码必须填写。", Toast.LENGTH_LONG).show();
            return;
        }
        if (phone.length() != 11) {
            Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_LONG).show();
            return;
        }
        // The countdown starts before any connection attempt, so it keeps running even if
        // connecting or sending fails.
        startButtonTimer();
        // Without a session id, the request is sent only from connectSuccess. connectFailed shows
        // a certificate failure toast and dismisses the dialog.
        if (DelegatePacket.getSessionId() == null) {
            AccountManager.getInstance().connect(new AccountManager.ConnectionListener() {
                @Override
                public void connectSuccess() {
                    GoldMobileLogin.this.getLoadingDialog().show();
                    GoldMobileLogin.this.sendInitverifed();
                }

                @Override
                public void connectFailed() {
                    Toast.makeText(GoldMobileLogin.this, "证书验证失败！", Toast.LENGTH_SHORT).show();
                    GoldMobileLogin.this.getLoadingDialog().dismiss();
                }
            }, false, "狮王黄金");
        } else {
            sendInitverifed();
        }
        // The dialog is shown right away in both branches, so it stays visible while the
        // connection is being made.
        getLoadingDialog().show();
    }

    private void sendInitverifed() {
        String phone = this.etPhone.getText().toString();
        // The 13028 request carries the phone under key 2002 and the literal "13" under key 1205.
        QueryResult2 init = new QueryResult2("13028").put("2002", phone).put("1205", "13");
        DelegatePacket pk1 = new DelegatePacket(init.build());
        this.request_13028 = new RequestPacket(new DelegatePacket[]{pk1});
        registRequestListener(this.request_13028);
        sendRequest(this.request_13028);
    }

    /**
     * Builds the 13016 request with the phone under key 2002, the same key 13028 uses, and the
     * password under key 2007.
     */
    private void send_D() {
        String phone = this.etPhone.getText().toString();
        String password = this.etPassword.getText().toString();
        QueryResult2 init = new QueryResult2("13016").put("2002", phone).put("2007", password);
        DelegatePacket pk1 = new DelegatePacket(init.build());
        this.request_13016 = new RequestPacket(new DelegatePacket[]{pk1});
        registRequestListener(this.request_13016);
        sendRequest(this.request_13016);
    }

    /**
     * Checks run in order: empty phone or password first, then phone length. Each failure shows a
     * centred toast and sends nothing.
     */
    private void handleCommand() {
        String phone = this.etPhone.getText().toString();
        String password = this.etPassword.getText().toString();
        if (phone.length() == 0 || password.length() == 0) {
            Toast toast = Toast.makeText(this, "　　手机号码、通信密码都必须填写。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (phone.length() != 11) {
            Toast toast2 = Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_SHORT);
            toast2.setGravity(Gravity.CENTER, 0, 0);
            toast2.show();
        } else {
            Toast toast3 = Toast.makeText(this, "　　正在验证，请稍候……", Toast.LENGTH_SHORT);
            toast3.setGravity(Gravity.CENTER, 0, 0);
            toast3.show();
            // This uses the same connect-then-send pattern as initverifed_handleCommand, but its
            // success path calls send_D.
            if (DelegatePacket.getSessionId() == null) {
                AccountManager.getInstance().connect(new AccountManager.ConnectionListener() {
                    @Override
                    public void connectSuccess() {
                        GoldMobileLogin.this.getLoadingDialog().show();
                        GoldMobileLogin.this.send_D();
                    }

                    @Override
                    public void connectFailed() {
                        Toast.makeText(GoldMobileLogin.this, "证书验证失败！", Toast.LENGTH_SHORT).show();
                        GoldMobileLogin.this.getLoadingDialog().dismiss();
                    }
                }, false, "狮王黄金");
            } else {
                send_D();
            }
            getLoadingDialog().show();
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // Only the header child tagged 0 closes the screen, with RESULT_OK. Every path returns
        // false.
        if (((Integer) v.getTag()).intValue() == 0) {
            setResult(RESULT_OK);
            finish();
            return false;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back ends the screen with RESULT_OK, the same code as the header button, not the result
        // 1 used for a completed login.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks stops the countdown runnable from touching views after the
        // activity is destroyed. mHandler is null if destruction happens before initData.
        if (this.mHandler != null) {
            this.mHandler.removeCallbacks(this.runnable);
        }
        super.onDestroy();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.type = 40;
        titleConfig.title = "狮王黄金";
        // Setting the callback lets the header send its clicks to OnChildClick.
        titleConfig.callback = this;
    }

    @Override
    public void getTitle(DzhHeader title) {
        // The header passes itself in here, replacing the reference found in initViews.
        this.mTitleView = title;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // The null check covers a theme change that arrives before the header is set.
        if (this.mTitleView != null) {
            this.mTitleView.changeLookFace(scheme);
        }
    }

    @Override
    public void netException(Request2 request2, Exception exception) {
        // The toast is shown only while the loading dialog is visible, so errors that arrive after
        // it was dismissed pass without notice.
        if (getLoadingDialog().isShowing()) {
            showToast(2);
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void handleTimeout(Request2 request2) {
        if (getLoadingDialog().isShowing()) {
            showToast(1);
            getLoadingDialog().dismiss();
        }
    }

    /**
     * Index 0 means no data, 1 means timeout, and 2 means network exception. Any other index shows
     * nothing.
     */
    public void showToast(int index) {
        switch (index) {
            case 0:
                Toast toast = Toast.makeText(this, "未从服务器上取到数据请重试！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            case 1:
                Toast toast2 = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
                toast2.setGravity(Gravity.CENTER, 0, 0);
                toast2.show();
                return;
            case 2:
                Toast toast3 = Toast.makeText(this, "  网络连接异常请重试......", Toast.LENGTH_SHORT);
                toast3.setGravity(Gravity.CENTER, 0, 0);
                toast3.show();
                return;
            default:
                return;
        }
    }
}
