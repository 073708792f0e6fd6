/*
 * Hosts the account-opening page in a WebView and exposes a JavaScript object named sjkh to it.
 * The page URL is PAGE plus type and each non-null string extra, URL-encoded. When the page calls
 * takeFacePicture, the method runs on the UI thread: it stores the upload URL and starts the
 * face-photo flow through TakePictureManager. A REQUEST_CODE_CF_CAMERA result with RESULT_OK and
 * data is handed to TakePictureManager.result, together with the WebView and the stored URL. The
 * back key steps back through the WebView history before leaving the activity.
 */
package com.torvora.app.sjkh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.network.NetworkConfig;
import com.torvora.app.sjkh.manager.TakePictureManager;

/**
 * 手机开户 H5 容器：加载开户服务器的开户页（PAGE），页面通过 window.sjkh 调起人脸拍照和单向视频；
 * SchemeActivity 传入的 type、mobileNo、channel、username、password、prodCode 作为地址参数带给页面
 */
public class MainActivity extends Activity {

    /** 开户页的地址 */
    public static final String PAGE = NetworkConfig.SERVER_ROOT + "/sjkh/index.html";

    /**
     * Set by the bridge when the camera starts and read only when the camera result arrives, so it
     * must survive that round trip.
     */
    private WebView mWebView;
    private String mUploadPicUrl;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new Bridge(), "sjkh");
        setContentView(mWebView);

        Intent intent = getIntent();
        // type defaults to -1 when the extra is absent. For example, type 1 with mobileNo "138 00"
        // yields "?type=1&mobileNo=138%2000".
        StringBuilder sb = new StringBuilder(PAGE).append("?type=").append(intent.getIntExtra("type", -1));
        for (String key : new String[]{"mobileNo", "channel", "username", "password", "prodCode"}) {
            String value = intent.getStringExtra(key);
            // A missing extra is left out of the URL entirely rather than sent as an empty value.
            if (value != null) {
                sb.append('&').append(key).append('=').append(android.net.Uri.encode(value));
            }
        }
        mWebView.loadUrl(sb.toString());
    }

    private class Bridge {
        /** 人脸拍照：照片存到 dir 下，拍完上传到 uploadUrl 后做比对；json 为页面的人脸检测参数 */
        @JavascriptInterface
        public void takeFacePicture(final String dir, final String uploadUrl, final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stored before the camera starts so that onActivityResult can pass it on with
                    // the photo.
                    mUploadPicUrl = uploadUrl;
                    // A null or empty dir falls back to the app's cache directory.
                    TakePictureManager.getInstance().startTakeCFPicture(MainActivity.this, mWebView,
                            TextUtils.isEmpty(dir) ? getCacheDir().getPath() : dir, json);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled capture, or null data are ignored, so the page receives
        // nothing back in those cases.
        if (requestCode == TakePictureManager.REQUEST_CODE_CF_CAMERA && resultCode == RESULT_OK && data != null) {
            TakePictureManager.getInstance().result(data, mWebView, mUploadPicUrl);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
