/*
 * Shows an agreement screen whose login button, once READ_PHONE_STATE is available, calls the
 * authentication helper with mcmccListener. That callback either toasts the returned resultDesc
 * or, for result code 103000, posts the JSON to mHandler, which reads token and openId and calls
 * LastLoginStore.loginWithCmcc behind a loading dialog. The activity registers itself with
 * UserManager as a login listener, dismisses the dialog on END_LOGIN and finishes if the user is
 * still not logged in. initViews must run before any click, because it creates the helper,
 * listener and handler that displayLogin and the callback use.
 */
package com.android.dazhihui.ui.screen.stock;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.CMCCConst;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringFormat;

public class CmccProtocolActivity extends BaseActivity implements View.OnClickListener,LoginListener {

    /**
     * Request code passed with every helper call from displayLogin and with the result sent after
     * a permission denial.
     */
    private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;

    /**
     * Request code that ties the READ_PHONE_STATE request in displayLogin to its branch in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;

    private static final String PRO_URL = "https://wap.cmpassport.com/resources/html/contract.html";

    private View cmccLogin;
    private Button select_bt;
    private TextView protocol_info;

    private com.cmic.sso.sdk.c.a_2 mAuthnHelper;
    private com.cmic.sso.sdk.c.b_2 mcmccListener;
    private LastLoginStore loginManager;
    private UserManager mUsermgr;
    private Handler mHandler;
    private View titleBack;
    private View mDzhHeader;

    protected void init(Bundle savedInstanceState) {
        // The layout is set first because setNormalTitle and initViews both look up views in it.
        setContentView(R.layout.cmcc_protocol);
        setNormalTitle(1, "登录");
        initViews();
    }

    /**
     * 普通Header
     */
    private void setNormalTitle(int type, String rightString) {
        // The header view found here is the one changeLookFace recolours; pressing the back view
        // finishes the activity.
        titleBack = findViewById(R.id.title_back);
        mDzhHeader = findViewById(R.id.title_layout);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        select_bt = (Button) findViewById(R.id.select_bt);
        protocol_info = (TextView) findViewById(R.id.protocol_info);
        cmccLogin = (View) findViewById(R.id.cmccLogin);
        // The agreement starts ticked, so the login view accepts taps from the start; onClick
        // keeps its clickability tied to this state.
        select_bt.setSelected(true);
        protocol_info.setText(Html.fromHtml("同意由中国移动提供手机号码认证能力及<font color='#3e6ac5'>中国移动和通行证服务条款</font>"));
        select_bt.setOnClickListener(this);
        protocol_info.setOnClickListener(this);
        cmccLogin.setOnClickListener(this);
        mUsermgr = UserManager.getInstance();

        mAuthnHelper = com.cmic.sso.sdk.c.a_2.a(getApplicationContext());

        mAuthnHelper.a(true);
        mcmccListener = new com.cmic.sso.sdk.c.b_2() {
            @Override
            public void a(int result, org.json.JSONObject jsonObj) {
                // A null JSON result is ignored, with no toast and no login.
                if (jsonObj != null) {

                    String resultCode = null;
                    String resultDesc = null;
                    if (jsonObj.has("resultCode")) {
                        resultCode = jsonObj.optString("resultCode");
                    }

                    if (jsonObj.has("resultDesc")) {
                        resultDesc = jsonObj.optString("resultDesc");
                    }
                    // Success data goes to mHandler rather than being handled here, so the loading
                    // dialog and loginWithCmcc run on the handler's thread, the main thread where
                    // initViews created it.
                    if ("103000".equals(resultCode)) {
                        // 获取token 和 openId成功
                        System.out.println("-------移动登录获取token 和 openId成功");
                        Message msg = new Message();
                        msg.what = 333;
                        msg.obj = jsonObj;
                        mHandler.sendMessage(msg);

                    } else {
                        final String msg = resultDesc;
                        // Toasts need the UI thread, and the callback may arrive on another
                        // thread, so the message is posted with runOnUiThread when needed.
                        if (!CommonUtils.isMainThread()) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastMaker.showToast(CmccProtocolActivity.this, msg);
                                }
                            });
                        } else {
                            ToastMaker.showToast(CmccProtocolActivity.this, msg);
                        }
                    }
                }
            }
        };


        // Created after the listener but before any login tap, so a success message always finds
        // it set.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 333:
                        org.json.JSONObject dataObj = (org.json.JSONObject) msg.obj;
                        String token = null;
                        String openId = null;
                        if (dataObj.has("token")) {
                            token = dataObj.optString("token");

                        }
                        if (dataObj.has("openId")) {
                            openId = dataObj.optString("openId");
                        }

                        // The LastLoginStore is created on the first success and reused for later
                        // attempts on this screen.
                        if(loginManager == null){
                            loginManager = new LastLoginStore();
                        }
                        // The dialog stays up until loginStatusChange receives END_LOGIN.
                        getLoadingDialog().show();
                        loginManager.loginWithCmcc(openId, token, CmccProtocolActivity.this);
                        break;
                    default:
                        break;
                }
            }
        };
        // Paired with removeLoginListener in onDestroy; without it loginStatusChange would never
        // fire.
        UserManager.getInstance().addLoginListener(this);
    }

    /**
     * On API 23 and above the helper is called only after READ_PHONE_STATE is granted; otherwise
     * the request goes out and onRequestPermissionsResult resumes the flow. Older versions grant
     * the permission at install, so they call the helper directly.
     */
    private void displayLogin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN);

            } else {
                // 获取Token
                mAuthnHelper.a(CMCCConst.APP_ID, CMCCConst.APP_KEY,
                        mcmccListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
            }
        } else {
            mAuthnHelper.a(CMCCConst.APP_ID, CMCCConst.APP_KEY,
                    mcmccListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        switch (requestCode) {

            case PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN:
                // On a grant, displayLogin runs again and now finds the permission held. On a
                // denial or an empty result array, the listener gets a result that
                // StringFormat.getLoginResult builds from code 200005 and a message, so a denial
                // goes through the same callback as a helper result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 获取Token
                    displayLogin();
                } else {
                    mcmccListener.a(CMCC_SDK_REQUEST_LOGIN_AUTH_CODE,
                            StringFormat.getLoginResult("200005","用户未授权READ_PHONE_STATE"));
                }

                break;

            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_bt:
                // Unticking the agreement makes the login view ignore taps until it is ticked
                // again.
                select_bt.setSelected(!select_bt.isSelected());
                cmccLogin.setClickable(select_bt.isSelected());
                break;
            case R.id.protocol_info:
                LinkageJumpUtil.gotoPageAdv(PRO_URL, this, null, null);
                break;
            case R.id.cmccLogin:
                LastLoginStore.skipSync = false;
                displayLogin();
                break;
        }
    }

    @Override
    protected void changeLookFace(com.android.dazhihui.ui.screen.ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        // Only BLACK and WHITE recolour the header; any other scheme leaves it unchanged, and the
        // null check covers calls made before setNormalTitle has found the view.
        if (lookFace != null) {
            switch (lookFace) {
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundResource(R.color.theme_black_header_bg);
                    }
                    break;
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundResource(R.drawable.bg_blue_gradient);
                    }
                    break;
            }
        }
    }

    @Override
    public void loginStatusChange(LoginListener.LoginStatus status) {
        // Statuses other than END_LOGIN are ignored, and on a successful login the screen stays
        // open.
        if(status == LoginListener.LoginStatus.END_LOGIN){
            //取消loading动画
            getLoadingDialog().dismiss();
            if(mUsermgr.getIsLogin() == 0){
                //登录失败，关闭界面
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so UserManager no longer delivers status changes to
        // this activity.
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroy();
    }
}
