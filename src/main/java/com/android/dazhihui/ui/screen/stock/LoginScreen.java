package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.SaveDiskUserInfo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.encrypt.EncryptTools;

/**
 * The sign-in with the user's own account, which the one-key sign-in falls back to (LastLoginStore
 * opens it): the name and password go to UserManager, which signs in over the market connection.
 * A refusal is shown here; a sign-in that succeeds is remembered as the last one, runs
 * afterLoginRun once and closes the screen.
 */
public class LoginScreen extends BaseActivity implements View.OnClickListener, LoginListener {

    /** Runs once after the next successful sign-in. */
    public static Runnable afterLoginRun = null;

    private EditText mName;
    private EditText mPassword;
    private TextView mMessage;
    /** Set once the user has asked to sign in, so that other sign-ins' ends pass by. */
    private boolean mAsked;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.login_screen);
        mName = (EditText) findViewById(R.id.login_name);
        mPassword = (EditText) findViewById(R.id.login_password);
        mMessage = (TextView) findViewById(R.id.login_message);
        findViewById(R.id.login_button).setOnClickListener(this);
        mName.setText(LastLoginStore.getLastLoginUserName());
        UserManager.getInstance().addLoginListenerWithNoChange(this);
    }

    @Override
    public void onClick(View v) {
        String name = mName.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            mMessage.setText(R.string.qsryhmhmm);
            return;
        }
        mMessage.setText("");
        mAsked = true;
        UserManager.getInstance().setLogin(name, EncryptTools.genMD5DigestInHex(password));
    }

    @Override
    public void loginStatusChange(LoginStatus status) {
        if (!mAsked || status != LoginStatus.END_LOGIN) {
            return;
        }
        mAsked = false;
        UserManager manager = UserManager.getInstance();
        if (manager.isLogin()) {
            showShortToast(R.string.loginSuccess);
            LastLoginStore.setLastLoginType(LastLoginStore.loginChannel);
            LastLoginStore.setLastLoginUserName(manager.getUserName());
            LastLoginStore.setLastLoginUserInfoJson(new SaveDiskUserInfo(manager.getUserName(), LastLoginStore.lastUserPhone,
                    LastLoginStore.loginChannel).getJsonString());
            Runnable after = afterLoginRun;
            afterLoginRun = null;
            if (after != null) {
                after.run();
            }
            finish();
        } else {
            int refusal = manager.getIsLogin() == UserManager.LOGIN_MISTAKE ? R.string.yhmhmmcw : R.string.dlsb;
            mMessage.setText(refusal);
            showShortToast(refusal);
        }
    }

    @Override
    protected void onDestroy() {
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroy();
    }
}
