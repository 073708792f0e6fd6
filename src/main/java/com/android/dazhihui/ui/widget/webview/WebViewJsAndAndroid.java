package com.android.dazhihui.ui.widget.webview;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.widget.DzhHeader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面与应用的桥 ("DzhAppJs"): the calls that a page's script makes into the app (title, share
 * link, the user, audio downloads and playback), run on the UI thread through the view's handler.
 */
public class WebViewJsAndAndroid {

    private DzhWebView mWebView;
    private View mTitleView;
    private String mShareUrl;

    public void setWebView(DzhWebView webView) {
        mWebView = webView;
    }

    /** The title bar that the page may set its title on. */
    public void setTitle(View titleView) {
        mTitleView = titleView;
    }

    /** The link that the page's share action shares. */
    public void callMyWebViewShare(String url) {
        mShareUrl = url;
    }

    /** The logged-in user as the pages read it: name, token and id. */
    public static String getUseruserInfoJson() {
        JSONObject user = new JSONObject();
        try {
            UserManager manager = UserManager.getInstance();
            user.put("islogin", manager.isLogin() ? 1 : 0);
            user.put("username", manager.getUserName() == null ? "" : manager.getUserName());
            user.put("token", manager.getToken() == null ? "" : manager.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user.toString();
    }

    @JavascriptInterface
    public String getShareUrl() {
        return mShareUrl == null ? "" : mShareUrl;
    }

    @JavascriptInterface
    public String getUserInfo() {
        return getUseruserInfoJson();
    }

    @JavascriptInterface
    public void setPageTitle(final String title) {
        final View titleView = mTitleView;
        if (titleView == null) return;
        titleView.post(new Runnable() {
            @Override
            public void run() {
                if (titleView instanceof DzhHeader) {
                    ((DzhHeader) titleView).setTitle(title);
                } else if (titleView instanceof TextView) {
                    ((TextView) titleView).setText(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void download(String downloadJson) {
        if (mWebView != null) mWebView.getUIHandler().download(downloadJson);
    }

    @JavascriptInterface
    public void deleteFile(String id) {
        if (mWebView != null) mWebView.getUIHandler().deleteFile(id);
    }

    @JavascriptInterface
    public void playOrPause(String data) {
        if (mWebView != null) mWebView.getUIHandler().playOrPause(data);
    }

    @JavascriptInterface
    public void startPlayOrPauseLive(String data) {
        if (mWebView != null) mWebView.getUIHandler().startPlayOrPauseLive(data);
    }
}
