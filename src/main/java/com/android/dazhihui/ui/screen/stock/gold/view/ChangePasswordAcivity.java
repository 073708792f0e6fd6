package com.android.dazhihui.ui.screen.stock.gold.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.delegate.screen.security.crypto.CipherUtils;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldAccountBean;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Screen for setting a gold account's numeric password, either with or without the old one
 * depending on optType. It is opened through startActivity with an account bean and an optType.
 * initData ends the screen when no bean arrives. onClick validates the fields in a fixed order,
 * and requestCommitPassword encrypts the passwords and sends them through GoldAccountManager. On a
 * result code of 0 it returns to GoldAccountListActivity.
 */
public class ChangePasswordAcivity extends BaseActivity implements View.OnClickListener,DzhHeader.HeaderCallback{
    /**
     * Only this type shows the old-password row, requires and sends the old password, and titles
     * the header differently; the other two types behave the same in this class.
     */
    public static final String OPTTYPE_LOGIN_SET_PASSWORD = "2";
    public static final String OPTTYPE_SIGHG_SET_PASSWORD = "1";
    public static final String OPTTYPE_UNLOGIN_FORGET_SET_PASSWORD = "3";
    private DzhHeader mDzhHeader;
    private View mLlOriginPwd;
    private EditText mEtOriginPassword;
    private EditText mEtNewPassword;
    private EditText mEtNewPasswordAgain;
    private Button mBtnCommit;
    private GoldAccountBean mGoldAccountBean;
    private String optType;

    /**
     * The extra keys "data" and "optType" must match the keys that initData reads back.
     */
    public static void startActivity(Activity fromActivity, GoldAccountBean goldInfo, String acitvityType){
        Intent intent = new Intent(fromActivity, ChangePasswordAcivity.class);
        intent.putExtra("data",goldInfo);
        intent.putExtra("optType",acitvityType);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password_acivity);
        initView();
        initData();
    }

    private void initView(){
        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mLlOriginPwd = findViewById(R.id.ll_origin_pwd);
        mEtOriginPassword = (EditText) findViewById(R.id.et_origin_password);
        mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
        mEtNewPasswordAgain = (EditText) findViewById(R.id.et_new_password_again);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);
        // All three fields are numeric password fields, so only digits can be typed.
        mEtOriginPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEtNewPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEtNewPasswordAgain.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    private void initData() {
        mGoldAccountBean = (GoldAccountBean) getIntent().getSerializableExtra("data");
        // optType must be set before the header is built, because createTitleObj chooses its title
        // from it.
        optType = getIntent().getStringExtra("optType");
        // Without an account there is nothing to reset, so the screen closes before the header is
        // set up.
        if(mGoldAccountBean==null){
            finish();
            return;
        }

        if(OPTTYPE_LOGIN_SET_PASSWORD.equals(optType)){
            mLlOriginPwd.setVisibility(View.VISIBLE);
        }

        mDzhHeader.create(this,this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch(v.getId()){
            case R.id.btn_commit:
                String newPassword = mEtNewPassword.getText().toString().trim();
                String newPasswordAgain = mEtNewPasswordAgain.getText().toString().trim();
                String oldPassword = mEtOriginPassword.getText().toString().trim();
                // Checks run in this order and stop at the first failure, so only one toast shows
                // per tap.
                if(OPTTYPE_LOGIN_SET_PASSWORD.equals(optType) && TextUtils.isEmpty(oldPassword)){
                    showShortToast("请输入旧密码");
                    return;
                }
                if(TextUtils.isEmpty(newPassword)){
                    showShortToast("请输入新密码");
                    return;
                }
                // Rejects fewer than six characters; no upper limit is checked here.
                if(mEtNewPassword.length()<6){
                    showShortToast("请输入6位数密码");
                    return;
                }
                if(TextUtils.isEmpty(newPasswordAgain)){
                    showShortToast("请再次输入新密码");
                    return;
                }
                // Compares the trimmed values, so matching digits with different surrounding
                // spaces still count as equal.
                if(!newPassword.equals(newPasswordAgain)){
                    showShortToast("两次密码不一致");
                    return;
                }
                requestCommitPassword();
                break;
        }
    }

    private void requestCommitPassword(){
        try{
            // Both the key and the second argument of encrypt are GoldAccountManager.host. The old
            // password is encrypted even when it is not sent.
            String password = CipherUtils.encrypt(GoldAccountManager.host,GoldAccountManager.host,mEtNewPassword.getText().toString().trim());
            String oldPassword=CipherUtils.encrypt(GoldAccountManager.host,GoldAccountManager.host,mEtOriginPassword.getText().toString().trim());
            // openId is concatenated with "" to pass it as a String. The old password is sent only
            // for the login-set type and is replaced by an empty string otherwise.
            GoldAccountManager.getInstance().resetPassword(UserManager.getInstance().getUserName(), GoldAccountManager.getInstance().getOpenId() + "", mGoldAccountBean.getAcctNo(), password, OPTTYPE_LOGIN_SET_PASSWORD.equals(optType)?oldPassword:"",mGoldAccountBean.getOrganId(),optType,new GoldAccountManager.ResultCallback(){
                @Override
                public void onSuccess(Object obj) {
                    // Only a result of 0 counts as success. Any other value leaves the screen open
                    // with no message. The cast throws if obj is not an Integer.
                    if((int) obj==0){
                        showShortToast("密码设置成功，请重新登录");
                        // After a successful change the user goes back to the account list to log
                        // in again, and this screen is finished.
                        Intent intent = new Intent(ChangePasswordAcivity.this,GoldAccountListActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    showShortToast("密码设置失败，请重试");
                }
            });
        }catch (Exception e) {
            // Failures while encrypting or sending are only printed, so the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        // The login-set type gets the change-password title; every other type gets the
        // forgot-password title.
        titleConfig.title = OPTTYPE_LOGIN_SET_PASSWORD.equals(optType)?"修改密码":"忘记密码";

        titleConfig.clickCallback = v -> {
            // The tag on the header view tells which item was tapped; only tag 0 closes the
            // screen. Returning false leaves the event unconsumed.
            int id=((Integer)v.getTag()).intValue();
            if(id==0){
                ChangePasswordAcivity.this.finish();
            }
            return false;
        };

    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {

    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // mDzhHeader is set in initView, which runs before the look is applied here.
        mDzhHeader.changeLookFace(scheme);
    }
}
