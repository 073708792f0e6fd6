/*
 * Login form for one gold trading account whose number arrives in the intent extra "accno" and is
 * shown read-only. Pressing login checks that account and password are non-empty, then calls
 * GoldAccountManager.login with the account, the MD5 hash of the password and the current
 * account's organ id. Success opens GoldTradeActivity; failure shows a toast with the returned
 * code and message.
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
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.MD5;

public class GoldAccountLoginActivity extends BaseActivity implements View.OnClickListener, DzhHeader.HeaderCallback{

    private DzhHeader mHeader;
    private TextView mTvInstitutions;
    private ImageView mIvSel;
    private TextView mTvAccount;
    private TextView mTvName;
    private EditText mEtPassword;
    private TextView mTvForgetPwd;
    private Button mBtnLogin;

    /**
     * The account number is passed as the "accno" extra that initData reads.
     */
    public static void startActivity(Activity activity,String accno) {
        Intent intent = new Intent(activity, GoldAccountLoginActivity.class);

        intent.putExtra("accno",accno);
        activity.startActivity(intent);
    }

    /**
     * Views are looked up before initData writes the account number into mTvAccount.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gold_account_login);
        initView();
        initData();
    }


    private void initView() {
        mHeader = (DzhHeader) findViewById(R.id.header);
        mHeader.create(this, this);

        mTvInstitutions = (TextView) findViewById(R.id.tv_institutions);
        mIvSel = (ImageView) findViewById(R.id.iv_sel);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mEtPassword = (EditText) findViewById(R.id.et_password);

        mTvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);

        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
    }

    /**
     * An empty or absent account only shows a toast; the screen stays open and the account field
     * keeps its layout text.
     */
    private void initData() {
        String accno = getIntent().getStringExtra("accno");
        if (TextUtils.isEmpty(accno)) {
            showShortToast("账号为空不能登录");
            return;
        }
        mTvAccount.setText(accno);
    }


    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = getString(R.string.gold_account_add);
        // Only a header child tagged 0 finishes the screen.
        config.listener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View view) {
                if ((int) (view.getTag()) == 0) {
                    finish();
                }
                return false;
            }
        };
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        if (view.getId() == R.id.btn_login) {
            // The password is trimmed only for this emptiness check; the hash below uses the
            // untrimmed text. Example: "   " is rejected, while " abc " is hashed with its spaces.
            if (TextUtils.isEmpty(mTvAccount.getText()) || TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
                showShortToast("用户名或密码不能为空");
                return;
            }

            // Only the MD5 digest of the password is passed to login; the organ id comes from the
            // manager's current account.
            GoldAccountManager.getInstance().login(mTvAccount.getText().toString(),
                    MD5.getStringMD5(mEtPassword.getText().toString()),
                    GoldAccountManager.getInstance().getAccount().getOrganId()
                    , new GoldAccountManager.ResultCallback() {
                        // The login screen is not finished here, so it stays on the back stack
                        // under the trade screen.
                        @Override
                        public void onSuccess(Object result) {
                            //不需要考虑返回值
                            GoldTradeActivity.startActivity(GoldAccountLoginActivity.this);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            showShortToast("登录失败，请重试code = " + code + "msg = " + msg);
                        }
                    });
        }
    }
}
