/*
 * A dialog fragment showing a web page for a URL passed to its constructor. onCreateDialog builds
 * a centred, full-width dialog with a transparent background and a window animation. initView then
 * rewrites the URL through LinkageJumpUtil.manageUrl and loads the result. If the rewrite flags
 * the URL as a link and the user is not logged in, the login screen is started; the page is still
 * loaded. dismissDialog hides the soft keyboard and then closes the dialog, but only while the
 * fragment is added.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * The ValidFragment lint check is suppressed because the Activity and URL come in through the
 * constructor, not through fragment arguments.
 */
@SuppressLint("ValidFragment")
public class NotificationWebViewDialog extends DialogFragment {
    String TAG = NotificationWebViewDialog.class.getSimpleName();
    String originalUrl;
    private String managedUrl = "";
    private DzhWebView webview;
    /**
     * This is the Activity from the constructor, used to start the login screen and to get the
     * input method service.
     */
    Activity application;

    public NotificationWebViewDialog(Activity application, String url) {
        this.application = application;
        this.originalUrl = url;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is configured here, not in onActivityCreated, because the Dialog is built by
        // hand.
        final Dialog dialog = new Dialog(getActivity(), R.style.WebViewDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_webview_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽高可设置具体大小
        lp.windowAnimations = R.style.BottomSheetAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparent);
        initView(dialog);
        return dialog;
    }


    public void initView(Dialog dialog) {
        webview = (DzhWebView) dialog.findViewById(R.id.webview);
        // manageUrl returns an array read by index. Index 2 is text parsed as a boolean: only
        // "true", in any case, gives true, and null gives false. Index 1 is the URL that gets
        // loaded.
        String[] s = LinkageJumpUtil.manageUrl(originalUrl, "");
        boolean isLinkUrl = Boolean.parseBoolean(s[2]);
        // Starting the login screen does not stop the load below; both happen.
        if (isLinkUrl && !UserManager.getInstance().isLogin()) {
            startActivity(new Intent(application, LoginMainScreen.class));
        }
        managedUrl = s[1];
        // The page is loaded through the Sensors helper so the load can be tracked.
        SensorsDataAutoTrackHelper.loadUrl(webview, managedUrl);
    }

    public void dismissDialog() {
        // isAdded keeps a call made before show, or after removal, from touching the keyboard or
        // dismissing.
        if (isAdded()) {
            hideKeyboard();
            dismiss();
        }
    }

    // 隐藏键盘
    protected void hideKeyboard() {
        // 获取系统服务
        InputMethodManager inputManager = (InputMethodManager) application
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏键盘
        if (webview != null) {
            // webview is null until onCreateDialog has run. HIDE_NOT_ALWAYS leaves a keyboard that
            // was opened with SHOW_FORCED on screen.
            inputManager.hideSoftInputFromWindow(webview.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Like the other overrides below, this forwards the lifecycle event to the Sensors auto-track
     * helper after calling super.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume()
    {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
