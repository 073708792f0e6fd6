/*
 * Bottom-anchored login dialog for a gold trading account. It shows the account's logo, name and
 * masked trading number and takes a numeric password. The constructor builds the views and binds
 * them from the GoldAccountBean, then pins the window to the bottom at full width over a
 * transparent background. A login tap hides the keyboard and needs the risk checkbox ticked (kept
 * in mIsChecked) and both fields filled. It then encrypts the password with CipherUtils and calls
 * GoldAccountManager.login. Success opens the trade screen, stores the account as current and
 * finishes the host, so the context must be an Activity.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.security.crypto.CipherUtils;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldAccountBean;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GoldLoginDialog extends Dialog implements View.OnClickListener {

    /**
     * Cast to Activity on login success, on failure code 8 and on the forgot-password path, so
     * callers must pass an Activity.
     */
    private Context mContext;

    private CircleImageView mIvLogo;
    private TextView mTvName;
    private TextView mTvNumber;
    private EditText mEtPassword;
    private Button mBtnLogin;
    private TextView mTvForgetPwd;
    private ImageView mIvDelete;
    private CheckBox mCheckbox;
    private TextView mTvXieYi;
    /**
     * Mirrors the checkbox state and starts true to match setChecked(true) in initView; login is
     * refused while it is false.
     */
    private boolean mIsChecked = true;

    /**
     * Source of the displayed logo, name and number and of the account and organ ids sent to
     * login; when null, initData dismisses the dialog.
     */
    private GoldAccountBean mAccountBean;

    public GoldLoginDialog(Context context, GoldAccountBean bean) {
        super(context, R.style.GoldBottomDialog);
        mContext = context;
        mAccountBean = bean;
        initView();
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        // The attributes are edited in place and only take effect when written back through
        // setAttributes below.
        WindowManager.LayoutParams wl = window.getAttributes();//获得window窗口的属性
        wl.gravity = Gravity.BOTTOM;//设置重力
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.windowAnimations = R.style.BottomSheetAnimation;//添加动画
        wl.alpha = 1.0f;//设置透明度
        window.setAttributes(wl);
        //背景透明
        window.setBackgroundDrawableResource(R.color.transparent);
        initView();
    }

    private void initView() {
        setContentView(R.layout.gold_login_dialog_layout);
        mIvLogo = (CircleImageView) findViewById(R.id.iv_logo);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mTvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        mIvDelete = (ImageView) findViewById(R.id.iv_delete);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox);
        mTvXieYi = (TextView) findViewById(R.id.tv_xieyi);

        mBtnLogin.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mTvXieYi.setOnClickListener(this);

        mCheckbox.setChecked(true);
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                mIsChecked = isChecked;
            }
        });
        // Numeric keypad with masked digits, so the password can only be typed as numbers.
        mEtPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        initData();
    }

    private void initData() {
        // A null account dismisses at once and skips binding, so the views keep their layout
        // defaults.
        if (mAccountBean == null) {
            dismiss();
            return;
        }

        //logo
        GlideCacheUtil.getInstance().loadImage(mContext, mAccountBean.getLogo(), mIvLogo);
        // 名字
        mTvName.setText(mAccountBean.getName());
        // 交易账户
        mTvNumber.setText(GoldAccountManager.getInstance().maskAccount(mAccountBean.getTransNo()));
    }

    private void hideSoftKeyBoard() {
        if (mEtPassword != null) {
            // The window token of the password field identifies which window's keyboard to close.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtPassword.getWindowToken(), 0);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.iv_delete:
                dismiss();
                break;
            case R.id.btn_login:
                hideSoftKeyBoard();
                // The checkbox is tested before the fields, so an unticked box shows the risk
                // message even when the fields are empty.
                if (!mIsChecked) {
                    Toast.makeText(mContext, "同意风险揭示书后方可登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The password is trimmed only for this emptiness test; the untrimmed text is what
                // gets encrypted below. The name test reads the masked number on screen.
                if (TextUtils.isEmpty(mTvNumber.getText()) || TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
                    Toast.makeText(mContext, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                Functions.statisticsUserAction("", 21430);

                try {
                    // GoldAccountManager.host is passed as both of the first two arguments, and
                    // the raw password text is encrypted.
                    String password = CipherUtils.encrypt(
                            GoldAccountManager.host,
                            GoldAccountManager.host,
                            mEtPassword.getText().toString());

                    GoldAccountManager.getInstance().login(mAccountBean.getAcctNo(), password, mAccountBean.getOrganId(), new GoldAccountManager.ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            // Order on success: open the trade screen, save the account as
                            // current, close the dialog, then finish the hosting activity.
                            GoldTradeActivity.startActivity(mContext);
                            GoldAccountManager.getInstance().setAccount(mAccountBean);
                            dismiss();
                            ((Activity) mContext).finish();
                        }

                        @Override
                        public void onFail(int code, String message) {
                            // Code 8 shows a BaseDialog with the server message, and its confirm
                            // button finishes the hosting activity; any other code only toasts the
                            // message.
                            if (code == 8) {
                                BaseDialog dialog = new BaseDialog();
                                dialog.setTitle("升级提示");
                                dialog.setContent(message);
                                dialog.setConfirm("确定", new BaseDialog.ActionListener() {
                                    @Override
                                    public void onListener() {
                                        dialog.dismiss();
                                        ((Activity) mContext).finish();
                                    }
                                });
                                dialog.show((Activity) mContext);
                            } else {
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (Exception e) {
                    // An exception from encryption or from starting the login is only printed, and
                    // the dialog stays open with no message to the user.
                    e.printStackTrace();
                }

                break;
            case R.id.tv_forget_pwd:
                Functions.statisticsUserAction("", 21404);
                // Passes the same account bean so the reset screen knows which account it is for.
                GoldForgetPwdActivity.startActivity(((Activity) mContext), mAccountBean);
                break;
            case R.id.tv_xieyi:
                // Opens the risk-disclosure agreement page through LinkageJumpUtil; the checkbox
                // state is left unchanged.
                LinkageJumpUtil.
                        gotoPageAdv("https://webrelease.example/hjkh/agreement-risk.html",
                                mContext, "", null);

                break;
        }
    }
}
