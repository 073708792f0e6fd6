/*
 * Launch screen that first picks a path from how it was started. A data string starting with
 * "shortcut" goes straight to MainScreen. A launch that is not the task root, or one with a launch
 * count of exactly two, is handed to DzhInitMessageManager, and onCreate stops. Any other launch
 * shows the splash, hands permission work and the draw handler to DzhInitPermissionManager, and
 * runs the privacy flow. That flow either grants at once, loads the policy text and retries
 * through onReceiveData, or shows PrivacyDialog. onDismiss then stores the choice and moves on to
 * either the permission check or a direct grant.
 */
package com.android.dazhihui.dzh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.PrivacyDialog;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspDownloadStats;
import com.android.dazhihui.util.DzhInitMessageManager;
import com.android.dazhihui.util.DzhInitPermissionManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PrivacyUtil;
import com.android.statusbar.core.ImmersionBarBuilder;

import java.util.List;

public class dzh extends Activity implements PermissionRequester.PermissionCallback,PrivacyDialog.PrivacyListener,PrivacyUtil.PrivacyContentCallback{
    /**
     * Created only on the splash path, after every early return in onCreate has been passed.
     */
    DzhInitPermissionManager dzhInitPermissionManager;
    DzhInitMessageManager dzhInitMessageManager;
    private Handler mHandler;
    private ViewTreeObserver.OnPreDrawListener mListener;
    private ImageView mRootView;
    /**
     * Created the first time the policy turns out not to have been reported. It is released once a
     * choice is stored or the policy is found reported.
     */
    private PrivacyUtil util;
    private PrivacyDialog privacyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the launch checks, because the second- and third-level paths below both
        // need it.
        dzhInitMessageManager = new DzhInitMessageManager(this);
        // 是否是快捷方式启动
        if (getIntent() != null && getIntent().getDataString() != null && getIntent().getDataString().startsWith("shortcut")) {
            Intent intent = new Intent(this, MainScreen.class);
            // The full data string is passed on under the extra key "shortcut".
            intent.putExtra("shortcut", getIntent().getDataString());
            startActivity(intent);
            finish();
            return;
        }

        Log.d("dzhdzh","isTaskRoot() = " + isTaskRoot());
        // When another activity already sits below this one in the task, the intent goes to the
        // message manager and no layout is ever set.
        if (!isTaskRoot() && (getIntent() != null)) {// 第二级跳转 走intent数据
            dzhInitMessageManager.getOfflineIntentClickMergeNotificationBar();
            return;
        }
        dzhInitMessageManager.cleanNotification();

        // Only a count of exactly two takes this path; every other count falls through to the
        // splash.
        if (DzhApplication.getAppInstance().getLunchActivityCount() == 2) {
            // 第三级跳转
            dzhInitMessageManager.getOfflineIntentDefault();
            return;
        }

        setContentView(R.layout.dzh_layout);
        mRootView = (ImageView) findViewById(R.id.iv_bottom);
        // 权限
        dzhInitPermissionManager = new DzhInitPermissionManager(this);
        dzhInitPermissionManager.initTinYun();
        dzhInitPermissionManager.initShortCut();
        // The handler comes from the permission manager, so that manager decides what message 0
        // does. The listener only posts the message 10 ms after the first draw and then removes
        // itself.
        mHandler = dzhInitPermissionManager.getmHandler();
        mListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mHandler.sendEmptyMessageDelayed(0, 10);
                mRootView.getViewTreeObserver().removeOnPreDrawListener(mListener);
                return true;
            }
        };
        mRootView.getViewTreeObserver().addOnPreDrawListener(mListener);

        SspDownloadStats.reset();
        // 隐私协议
        showPrivacyPolicyDialogIfNeed();
        // 华为连接
        dzhInitMessageManager.huaWeiConnect();
        initImmersionBar();
    }

    // 初始化沉浸式状态栏
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).fullScreen(true).init();
    }

    public void closeActivity() {
        finish();
    }

    // =================================权限申请==================================================
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dzhInitPermissionManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        dzhInitPermissionManager.onActivityResult(requestCode,resultCode,resultData);
    }

    public void onRequestStart() {
        dzhInitPermissionManager.onRequestStart();
    }

    @Override
    public void onRequestCancled() {
        dzhInitPermissionManager.onRequestCancled();
    }

    @Override
    public void onGranted(boolean clear, int grantedNum) {
        dzhInitPermissionManager.onGranted(clear,grantedNum);
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        dzhInitPermissionManager.onDenied(deniedPermissions);
    }

    // ============================隐私协议==========================================
    public void showPrivacyPolicyDialogIfNeed(){
        Functions.Log("dzh","showPrivacyPolicyDialogIfNeed");
        // onReceiveData re-enters this method after an asynchronous load, so it stops if the
        // screen is already closing.
        if (isFinishing()) {
            return;
        }
        // Once the policy is reported, permissions are granted with clear true and no dialog
        // appears. Any PrivacyUtil left over from an earlier pass is released.
        if (PrivacyUtil.haveReported()) {
            Functions.Log("dzh","PrivacyUtil.haveReported true");
            dzhInitPermissionManager.onGranted(true,0);
            if (util != null){
                util.release();
            }
            return;
        }
        if (util == null){
            util = new PrivacyUtil(this);
        }
        // If the policy was shown but not reported, it grants the same way and then calls
        // readLocalAndReport.
        if (PrivacyUtil.haveShown()){
            Functions.Log("dzh","PrivacyUtil.haveShown true");
            dzhInitPermissionManager.onGranted(true,0);
            util.readLocalAndReport();
            return;
        }
        // With no text yet, a delayed server load starts. When onReceiveData arrives, this method
        // runs again and finds content to show.
        if (TextUtils.isEmpty(util.getContent())) {
            Functions.Log("dzh","content isEmpty,loadFromServer");
            util.loadFromServerDelay();
        } else {
            Functions.Log("dzh","show privacyDialog");
            // Posted to the UI thread because this can be reached from the load callback. The null
            // and isShowing checks keep repeated calls from stacking dialogs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(privacyDialog == null){
                        privacyDialog = new PrivacyDialog(dzh.this);
                    }
                    if(!privacyDialog.isShowing()) {
                        privacyDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void onReceiveData() {
        showPrivacyPolicyDialogIfNeed();
    }

    @Override
    public String getContent() {
        return util.getContent();
    }

    @Override
    public void onDismiss(PrivacyDialog dialog, int flag) {
        // A positive flag is stored and leads into the permission check. A flag of zero or less
        // opens a non-cancelable second dialog. Agreeing there stores 1 and runs the check.
        // Browsing stores 0 and calls onGranted(true, 0) without running the check.
        if (flag > 0) {
            util.saveShown(flag);
            util.release();
            dzhInitPermissionManager.check();
        } else  {
            String string = getString(R.string.privacy_need_agree);
            BaseDialog.newBuilder()
                    .setShowTitle(true)
                    .setContent(string)
                    .setContentGravity(Gravity.START)
                    .setCancelable(false)
                    .setPositiveButton("同意并继续", new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            util.saveShown(1);
                            util.release();
                            dzhInitPermissionManager.check();
                        }
                    })
                    .setNegativeButton("仅浏览", new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            util.saveShown(0);
                            util.release();
                            dzhInitPermissionManager.onGranted(true,0);
                        }
                    }).build().show(this);
        }
    }

    /**
     * Gives PrivacyUtil and PrivacyDialog this activity as their Context.
     */
    @Override
    public Context getScreen() {
        return this;
    }
}
