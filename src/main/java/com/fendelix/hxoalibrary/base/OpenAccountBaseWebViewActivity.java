package com.fendelix.hxoalibrary.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.fendelix.hxoalibrary.R;
import com.fendelix.hxoalibrary.bean.UserInfo;
import com.fendelix.hxoalibrary.util.Constant;
import com.fendelix.hxoalibrary.util.RSAUtils2;
import com.solrador.ztb.video.util.DeviceUtil;
import com.solrador.ztb.video.util.ThreadUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Hosts a WebView that subclasses point at a page through getUrl, getPageTitle and initExtras.
 * loadData configures the WebView, then installs two clients. The chrome client handles the
 * progress bar, script injection and titles. The web client handles dial links, a subclass URL
 * hook, and swapping two fixed URLs for JSON POST requests. Finally it loads the URL. The isInit
 * flag is shared with the title callback so that a subclass page title survives the first title
 * the page reports.
 */
public abstract class OpenAccountBaseWebViewActivity extends HxBaseActivity {
    /**
     * Intent extra key holding the UserInfo parcelable that shouldInterceptRequest reads.
     */
    public static String TAG_USER_INFO = "user_info";
    private final String JS_INTERFACE_NAME = "Android";
    protected WebView webView;
    private ProgressBar loadingBar;

    protected abstract String getPageTitle();

    protected abstract String getUrl();

    protected abstract void initExtras();


    @Override
    public int getContentViewId() {
        return R.layout.activity_base_webview;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.webview);
        loadingBar = findViewById(R.id.loading_pb);
    }

    @Override
    public void loadData() {
        // Called first, so that getPageTitle and getUrl can depend on values read from the
        // launching intent.
        initExtras(); //初始化传递参数
        // titleTv exists only when isNeedTitle is true, so this check keeps the call from hitting
        // a null toolbar.
        if (this.isNeedTitle() && !TextUtils.isEmpty(getPageTitle())) {
            titleTv.setText(getPageTitle());
        }
        // Caching is turned off here, and the cache is cleared again just before the load, so each
        // visit fetches fresh content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        // JavaScript must be enabled for the javascript: URL injected when a page reaches 100
        // percent progress.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Appends a fixed marker to the platform user agent, so served pages can recognise this
        // WebView.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " (dzh)");

        // Below KITKAT the WebView needs an explicit database path for setDatabaseEnabled to store
        // data. It is placed under the app's private databases folder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 低版本sqlite数据库默认的存储路径
            webView.getSettings().setDatabasePath(
                    "/data/data/" + webView.getContext().getPackageName() + "/databases/");
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can reach 100 more than once, for example once per navigation. Each
                // time, the page is shown, the loading bar is hidden, and the script is injected
                // again.
                if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
                    // Sets two window globals on the loaded page. PWD_PUBLIC_KEY takes its value
                    // from RSAUtils2.readPwdKey for this activity.
                    SensorsDataAutoTrackHelper.loadUrl(webView,"javascript:(function() { window.SIGN_PRIVATE_KEY = ''; window.PWD_PUBLIC_KEY = '"+
                            RSAUtils2.readPwdKey(OpenAccountBaseWebViewActivity.this) +"';})();");
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // When a subclass page title exists, the first reported title is skipped and only
                // clears isInit. Later titles go through the else branch. Example: with page title
                // "A", title 1 leaves "A" on screen, and title 2 replaces it only if isUseH5Title
                // is true. With no page title, isInit stays true and every title goes through the
                // else branch.
                if (isInit && !TextUtils.isEmpty(getPageTitle())) {
                    isInit = false;
                } else {
                    if (OpenAccountBaseWebViewActivity.this.isNeedTitle() && isUseH5Title()) {
                        titleTv.setText(title);
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer instead of loading. Returning true stops the WebView
                // from handling the link.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } else {
                    // Gives the subclass a chance to consume the URL before default handling.
                    if (doOverrideUrlLoading(url)) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                HttpURLConnection httpURLConnection = null;
                try{
                    // Only exact matches of these two URLs are rewritten into POST requests. Every
                    // other URL falls through to default loading.
                    if (Constant.URL_HOME.equals(url) || Constant.URL_UPLOAD_IDCARD.equals(url)){
                        //                    POST请求携带json数据
                        URL mURL = new URL(url);
                        httpURLConnection = (HttpURLConnection) mURL.openConnection();

                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setRequestProperty("Content-type", "application/json");
                        //        POST请求携带json数据
                        UserInfo mUserInfo = getIntent().getParcelableExtra(TAG_USER_INFO);
                        if (mUserInfo == null){
                            mUserInfo = new UserInfo();
                        }

                        mUserInfo.setDeviceId(DeviceUtil.getInstance().getDeviceId(OpenAccountBaseWebViewActivity.this));
                        mUserInfo.setDeviceType("android");
                        mUserInfo.setV(DeviceUtil.getInstance().getVersion());
                        JSONObject header = new JSONObject();
                        header.put("ext",mUserInfo.getExt());
                        header.put("mobile",mUserInfo.getMobile());
                        header.put("childOpenAcctChannel",mUserInfo.getChildOpenAcctChannel());
                        header.put("deviceType",mUserInfo.getDeviceType());
                        header.put("v",mUserInfo.getV());
                        header.put("deviceId",mUserInfo.getDeviceId());
                        String s = header.toString();
                        JSONObject jsonParam = new JSONObject();
                        // The JSON key depends on the URL: "hxHomeId" for URL_HOME and
                        // "openAccountId" for URL_UPLOAD_IDCARD. The value is the header JSON
                        // string encrypted by RSAUtils2.encrypt.
                        jsonParam.put(Constant.URL_HOME.equals(url)?"hxHomeId":"openAccountId",RSAUtils2.encrypt(OpenAccountBaseWebViewActivity.this,s));
                        String jsonString= jsonParam.toString();
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        try {
                            outputStream.write(jsonString.getBytes("UTF-8"));
                        } finally {
                            outputStream.close();
                        }

                        // The server's response stream becomes the page body as text/html. Its
                        // charset is read from the "encoding" header field.
                        WebResourceResponse webResourceResponse = new WebResourceResponse("text/html", httpURLConnection.getHeaderField("encoding"), httpURLConnection.getInputStream());
                        return webResourceResponse;
                    }
                }catch (Exception e){
                    String message = e.toString();
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }

                }

                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Passing true also removes disk cache files, not just memory.
        webView.clearCache(true);
        String url = getUrl();
        Log.i("", "url:" + url);
        SensorsDataAutoTrackHelper.loadUrl(webView, url);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detach the WebView from its container before destroying it
        ((RelativeLayout) findViewById(R.id.container))
                .removeView(webView);
        webView.destroy();
    }

    protected boolean isH5CanGoBack() {
        return false;
    }

    /**
     * Defaults to false, so page titles never replace the toolbar text unless a subclass returns
     * true.
     */
    protected boolean isUseH5Title() {
        return false;
    }

    /**
     * Subclasses return true to consume a URL and stop the WebView from loading it.
     */
    protected boolean doOverrideUrlLoading(String url) {
        return false;
    }

    /**
     * Starts true and is cleared by the first page title received when getPageTitle is non-empty.
     */
    private boolean isInit = true;
}
