/*
 * Runs the forgot-password check for one gold account passed in through the Intent. On start it
 * shows the account's logo, name, number and a masked phone number, and asks the server for an
 * auth code that the user must type back. The user then requests an SMS code, with a countdown on
 * the send button, and submits the ID number and both codes. The server checks them, and only a
 * result of 0 opens ChangePasswordAcivity. The account bean and the fetched auth code are the
 * state shared between these steps.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldAccountBean;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.screen.stock.gold.utils.CountDownTimerUtils;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * desc ：忘记密码页面
 */

public class GoldForgetPwdActivity extends BaseActivity implements View.OnClickListener, DzhHeader.HeaderCallback {

    private DzhHeader mDzhHeader;
    private TextView mTvNumber;
    private ImageView mIvLogo;
    private TextView mTvName;
    private TextView mTvCertificate;
    private CustomIdKeyboardEditText mEtCertificateNumber;
    private EditText mEtRenzhengCode;
    private TextView mTvRenzhengCode;
    private TextView mTvPhoneNumber;
    private EditText mEtYanzhengCode;
    private TextView mTvYanzhengCode;
    private Button mBtnNext;
    private GoldAccountBean mGoldAccountBean;
    private String renzhengCode;

    /**
     * The bean goes under the "data" key, which initData reads back; the bean must be serializable
     * for putExtra.
     */
    public static void startActivity(Activity activity, GoldAccountBean goldAccountBean) {
        Intent intent = new Intent(activity, GoldForgetPwdActivity.class);
        intent.putExtra("data", goldAccountBean);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gold_forget_pwd);
        initView();
        initData();
    }

    private void initView() {
        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mDzhHeader.create(this, this);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCertificate = (TextView) findViewById(R.id.tv_certificate);
        mEtCertificateNumber = (CustomIdKeyboardEditText) findViewById(R.id.et_certificate_number);
        mEtRenzhengCode = (EditText) findViewById(R.id.et_renzheng_code);
        mTvRenzhengCode = (TextView) findViewById(R.id.tv_renzheng_code);
        mTvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        mEtYanzhengCode = (EditText) findViewById(R.id.et_yanzheng_code);
        mTvYanzhengCode = (TextView) findViewById(R.id.tv_yanzheng_code);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        mTvYanzhengCode.setOnClickListener(this);
        mTvRenzhengCode.setOnClickListener(this);
    }

    private void initData() {
        // Without an account bean nothing can be requested, so the screen closes right away.
        mGoldAccountBean = (GoldAccountBean) getIntent().getSerializableExtra("data");
        if (mGoldAccountBean == null) {
            finish();
            return;
        }
        GlideCacheUtil.getInstance().loadImage(GoldForgetPwdActivity.this, mGoldAccountBean.getLogo(), mIvLogo);
        mTvName.setText(mGoldAccountBean.getName());
        mTvNumber.setText(mGoldAccountBean.getAcctNo());
        String phoneNumber = UserManager.getInstance().getPhoneNumber();
        // Only an 11-character number is masked and shown: the first 3 and last 4 characters are
        // kept. For example, "12345678901" becomes "123****8901". Any other length leaves the
        // field empty.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
            phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length());
            mTvPhoneNumber.setText(phoneNumber);
        }

        // The server returns the auth code itself. It is kept in renzhengCode for comparison on
        // submit and also displayed so the user can copy it.
        GoldAccountManager.getInstance().requestForgetPasswordCode(mGoldAccountBean.getAcctNo(), mGoldAccountBean.getOrganId(), new GoldAccountManager.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                renzhengCode = String.valueOf(result);
                mTvRenzhengCode.setText(String.valueOf(result));
            }

            @Override
            public void onFail(int errorCode, String msg) {
                showShortToast("认证码获取失败，请稍后重试");
            }
        });
    }

    @Override
    public void getTitle(DzhHeader mHeader) {

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig header) {
        header.style = 40;
        header.title = "忘记密码";
        header.onClickCallback = view -> {
            // Tag 0 is the header's back action, which closes the screen; the handler returns
            // false for every tag.
            int tag = (int) view.getTag();
            if (tag == 0) {
                finish();
            }
            return false;
        };
    }

    @Override
    protected void changeLookFace(ColorScheme mColorScheme) {
        super.changeLookFace(mColorScheme);
        if (mColorScheme != null) {
            mDzhHeader.changeLookFace(mColorScheme);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        if (id == R.id.btn_next) {
            // Checks run in a fixed order and stop at the first failure: ID number present, auth
            // code present, auth code matching, SMS code present. Only then is the server check
            // sent.
            if (TextUtils.isEmpty(mEtCertificateNumber.getText())) {
                showShortToast("身份证号不能为空");
                return;
            }
            if (TextUtils.isEmpty(mEtRenzhengCode.getText())) {
                showShortToast("请输入认证码");
                return;
            }

            // The match ignores case: a fetched "Ab3d" and a typed "aB3D" both become "ab3d". If
            // the fetch failed or has not returned yet, renzhengCode is null and equals always
            // fails, so the user sees the wrong-code message.
            renzhengCode = renzhengCode == null ? null : renzhengCode.toLowerCase();
            if (!mEtRenzhengCode.getText().toString().toLowerCase().equals(renzhengCode)) {
                showShortToast("认证码错误，请重新输入");
                return;
            }

            if (TextUtils.isEmpty(mEtYanzhengCode.getText())) {
                showShortToast("验证码不能为空");
                return;
            }
            checkInfo();
        } else if (id == R.id.tv_yanzheng_code) {
            // Sending the SMS code only requires the ID number and auth code to be non-empty; the
            // auth code is not compared here.
            if (TextUtils.isEmpty(mEtCertificateNumber.getText())) {
                showShortToast("请输入身份证号码");
                return;
            }
            if (TextUtils.isEmpty(mEtRenzhengCode.getText())) {
                showShortToast("请输入认证码");
                return;
            }
            // The countdown runs on the send view for 60000 ms in 1000 ms steps. It starts before
            // the request is sent and is not stopped if sending fails.
            new CountDownTimerUtils(mTvYanzhengCode, 60000L, 1000L).start();
            sendMessageCode();
        }
    }

    private void sendMessageCode() {
        GoldAccountManager.getInstance().sendSmsCode(mGoldAccountBean.getAcctNo(), new GoldAccountManager.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to int, so the callback must deliver an Integer. Only 0 gives
                // a success toast; other codes show nothing.
                int code = (int) result;
                if (code == 0) {
                    showShortToast("验证码发送成功");
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                showShortToast("验证码发送失败，请稍后重试");
            }
        });
    }

    private void checkInfo() {
        // Sends the account number, organ id, typed ID number, typed auth code and typed SMS code.
        // The text is read when the request is built, so later edits do not affect it.
        GoldAccountManager.getInstance().checkVerifyCode(mGoldAccountBean.getAcctNo(), mGoldAccountBean.getOrganId(), mEtCertificateNumber.getText().toString(), mEtRenzhengCode.getText().toString(), mEtYanzhengCode.getText().toString(), new GoldAccountManager.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                int code = (int) result;
                if (code == 0) {
                    // A result of 0 moves on to the password change screen with the account bean
                    // and mode "3"; this screen stays open underneath.
                    ChangePasswordAcivity.startActivity(GoldForgetPwdActivity.this, mGoldAccountBean, "3");
                } else {
                    showShortToast("验证失败");
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                showShortToast("验证失败");
            }
        });
    }
}
