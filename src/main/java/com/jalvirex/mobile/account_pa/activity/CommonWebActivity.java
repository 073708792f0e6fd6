/*
 * Hosts one WebView page under a custom title bar and decides how back navigation and links that
 * leave the page behave. onCreate reads the url, title and colour extras, styles the bar,
 * configures the WebView with a script bridge, installs a client that watches each page start, and
 * then loads the url. onPageStarted keeps startUrl current and, for customBack pages, fills the
 * historyUrls list. The back button and back key read both through goBack, and leaving the page
 * that way ends in doFinish, which posts the last loaded URL as the activity result.
 */
package com.jalvirex.mobile.account_pa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvator.app.sdk.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalvirex.mobile.account_pa.js.KHJsApi;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.PLogger;
import com.jalvirex.mobile.account_pa.utils.StatusBarUtil;
import com.pingan.core.happy.webview.BaseWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebActivity extends BaseWebActivity {
    private static final String TAG = "CommonWebActivity";
    private LinearLayout backButton;
    private TextView robotXiaoAn;
    private TextView titleTextView;
    private View titlebar;
    private KHJsApi mKHJsApi;
    private FrameLayout mFrameLayout;
    private TextView setting;
    /**
     * Raw url extra, read again by the back button and by the robot-link check; null when the
     * extra is absent.
     */
    private String url;
    /**
     * Analytics id and labels passed to CommonUtil.TDOnEvent only when url contains
     * queryStatus.html: one label on create, the other on a back-button tap.
     */
    private static String EVENT_ID03 ="03-开户进度查询结果页面";
    private static String EVENT_LABEL0301 ="0301-页面停留";
    private static String EVENT_LABEL0302 ="0302-点击返回按钮";
    /**
     * Set once in onCreate from a fixed list of URL fragments. When true, onPageStarted records
     * history and goBack walks historyUrls instead of the WebView's own back stack.
     */
    private boolean customBack = false;
    /**
     * Most recent page-start URL, percent-decoded; on KHAPPSDK pages it is cut down to its query
     * string. The back button checks it to choose goBack or doFinish.
     */
    private String startUrl = "";
    /**
     * Raw page-start URLs in first-visit order, each kept once (compared case-insensitively).
     * Filled only while customBack is true and trimmed from the end by goBack.
     */
    private ArrayList<String> historyUrls = new ArrayList<String>();

    @SuppressLint("NewApi") @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.setContentView(R.layout.webview_layout_with_titlebar);
            mFrameLayout = (FrameLayout) this.findViewById(R.id.mainLayout);
            url = this.getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url) && url.contains("queryStatus.html")){
                CommonUtil.TDOnEvent(that,EVENT_ID03, EVENT_LABEL0301);
            }
            // Throws when the url extra is missing, and the outer catch then finishes the
            // activity. A match on any fragment switches back handling to the recorded history.
            customBack = url.contains("fromArea=WBAPPSDK") ||
                    url.contains("http://stock.broker.example/beta/help/app58/third.shtml") ||
                    url.contains("https://stockfat.stg.broker.example/omm/mobile/openacc_end.html") ||
                    url.contains("https://stocklc.stg.broker.example/omm/phonex/buy.html") ||
                    url.contains("https://stock.broker.example/omm/phonex/login_register.html") ||
                    url.contains("https://stocklc.stg.broker.example/omm/phonex/login_register.html");

            backButton = (LinearLayout) this.findViewById(R.id.backbt);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()&& that.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(that.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    if (!TextUtils.isEmpty(url) && url.contains("queryStatus.html")){
                        CommonUtil.TDOnEvent(that,EVENT_ID03, EVENT_LABEL0302);
                    }
                        // Only the button applies this check; the hardware back key always goes
                        // through goBack. startUrl is replaced at every page start, so the choice
                        // follows the page showing at the moment of the tap.
                        if(startUrl.contains("http://stock.broker.example/beta/help/app58")){
                            goBack();
                        } else {
                            doFinish();
                        }
                }
            });
            this.titlebar = this.findViewById(R.id.titlebar);
            this.titleTextView = (TextView) this.findViewById(R.id.title);

            String tit = this.getIntent().getStringExtra("title");
            if (TextUtils.isEmpty(tit)) {
                tit = "";
            }
            this.titleTextView.setText(tit);

            String startColor = this.getIntent().getStringExtra("startColor");
            String endColor = this.getIntent().getStringExtra("endColor");

            // A gradient is used only when both colours are given. A leading # is added because
            // Color.parseColor expects it, and parseColor throws on a bad value, which the outer
            // catch turns into finish.
            if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
                if (!startColor.startsWith("#"))
                    startColor = "#" + startColor;
                if (!endColor.startsWith("#"))
                    endColor = "#" + endColor;

                Drawable drawable = this.titlebar.getBackground();
                if (drawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    // setOrientation and setColors need API 16, so older systems get a flat start
                    // colour instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        gradientDrawable.setColors(new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
                    } else {
                        PLogger.e(TAG, "系统版本：" + Build.VERSION.SDK_INT);
                        titlebar.setBackgroundColor(Color.parseColor(startColor));
                    }
                } else {
                    titlebar.setBackgroundColor(Color.parseColor(startColor));
                }
            } else {
                // With either colour missing, the bar is filled with startColor alone, and an
                // empty startColor falls back to the built-in default. endColor may still be null
                // when it is passed to setStatusColor below.
                if (TextUtils.isEmpty(startColor)) {
                    startColor = "af292e";
                }

                if (!startColor.startsWith("#"))
                    startColor = "#" + startColor;

                if (titlebar.getBackground() instanceof GradientDrawable) {
                    GradientDrawable mGradientDrawable = (GradientDrawable) titlebar.getBackground();
                    mGradientDrawable.setColor(Color.parseColor(startColor));
                } else {
                    titlebar.setBackgroundColor(Color.parseColor(startColor));
                }
            }

            View statusbar = this.findViewById(R.id.relative_layout_statusbar);
           StatusBarUtil.immersive(this.getWindow());
           ViewCompat.setFitsSystemWindows(statusbar,true);
           ViewCompat.requestApplyInsets(statusbar);

           setStatusColor(startColor, endColor, statusbar);

            // Built on the application context, while the JS bridge gets the activity separately.
            // The WebView exists only once onCreate reaches this point.
            this.mWebView = new BaseWebView(that.getApplicationContext());
            this.mKHJsApi = new KHJsApi(this, that, mWebView);
            // Page scripts reach mKHJsApi through the global name jsObj, so this has to be set
            // before the first load.
            this.mWebView.addJavascriptInterface(this.mKHJsApi, "jsObj");
            WebSettings localWebSettings = this.mWebView.getSettings();
            localWebSettings.setJavaScriptEnabled(true);
            localWebSettings.setSavePassword(false);
            localWebSettings.setUseWideViewPort(true);
            localWebSettings.setLoadWithOverviewMode(true);
            localWebSettings.setLoadsImagesAutomatically(true);
            localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            localWebSettings.setSupportZoom(false);
            localWebSettings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
                this.mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            WebSettings settings = this.mWebView.getSettings();
            settings.setAppCachePath(that.getFilesDir().getAbsolutePath() + "cache/"); // 缓存路径
            settings.setAppCacheMaxSize(20 * 1024 * 1024);
            settings.setAppCacheEnabled(true);
            this.mWebView.setWebChromeClient(new CommonChromeClient());
            this.mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links that carry this marker are handed to another app instead of loading
                    // here. Example: for A?x=1&title=My%20Page&closeLoop=anelicaiapp, the cut
                    // drops the marker and the & before it, title becomes My Page, trueUrl becomes
                    // A?x=1, and the new URL carries trueUrl form-encoded plus the title encoded
                    // again.
                    if (url.contains("closeLoop=anelicaiapp")) {
                        int endposition = Math.max(0, url.indexOf("closeLoop=anelicaiapp") - 1);
                        String trueUrl = url.substring(0, endposition);
                        String title = "";
                        int start = trueUrl.indexOf("&title=");
                        // start must be past index 0. Everything after &title= is taken as the
                        // title, so the title has to be the last parameter before the marker.
                        if (start > 0) {
                            title = trueUrl.substring(start + "&title=".length(), trueUrl.length());
                            try {
                                title = URLDecoder.decode(title, "utf-8");
                            } catch (UnsupportedEncodingException e2) {
                                e2.printStackTrace();
                            }
                            trueUrl = trueUrl.substring(0, start);
                        }

                        StringBuffer sb = new StringBuffer();
                        sb.append("anelicaiapp://stock.broker.example/webv?url=");
                        try {
                            sb.append(URLEncoder.encode(trueUrl, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (start > 0) {
                            sb.append("&title=" + Uri.encode(title));
                        }

                        // If no app resolves the intent, nothing is launched, yet true is still
                        // returned, so the WebView does not load the link either.
                        Intent appintent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
                        if (appintent.resolveActivity(getPackageManager()) != null) {
                            that.startActivity(appintent);
                            BaseActivitry.exitApp();
                        }
                        return true;
                    } else {
                        // Returning false lets the WebView load every other URL itself.
                        return false;
                    }
                }

                @Override
                public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                    super.onPageStarted(webView, str, bitmap);
                    try {
                        // The one-argument decode throws on malformed % escapes, and the raw
                        // string is kept in that case.
                        startUrl = URLDecoder.decode(str);
                    } catch (Exception e) {
                        startUrl = str;
                    }
                    PLogger.e(TAG, "onPageStarted  url=" + startUrl);
                    if(customBack){
                        // History stores the raw str, not the decoded startUrl, and skips a URL
                        // already present, so a revisited page keeps its first position.
                        boolean isContain = false;
                        for (int i = 0;i<historyUrls.size(); i++){
                            if(historyUrls.get(i).equalsIgnoreCase(str)){
                                isContain = true;
                            }
                        }
                        if(!isContain){
                            historyUrls.add(str);
                        }
                    }
                    // Checked before the title logic, so the page is stopped and exitApp runs with
                    // no title update.
                    if (startUrl.contains("closeAppPlugin")) {
                        mWebView.stopLoading();
                        BaseActivitry.exitApp();
                        return;
                    }
                    if (!startUrl.contains("eim.broker.example") && !startUrl.contains("eim-talk-stg.dmzstg.broker.example") && startUrl.contains("KHAPPSDK")) {
                        String title = null;
                        // When there is no ?, the index is -1, clamped to 0, and the whole string
                        // is kept. After the split the first piece keeps its leading ?, so a title
                        // given as the first query parameter does not match, and the last matching
                        // title wins. Example: ?a=1&title=My%20Page sets the bar to My Page.
                        startUrl = startUrl.substring(Math.max(0, startUrl.indexOf("?")), startUrl.length());
                        String[] params = startUrl.split("&");
                        for (int i = 0; i < params.length; i++) {
                            if (params[i].matches("title=[\\s\\S]*")) {
                                title = params[i].substring(params[i].indexOf("=") + 1, params[i].length());
                                try {
                                    title = URLDecoder.decode(title);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        if (title != null) {
                           titleTextView.setText(title);
                        }
                    }
                }

                @Override
                public void onPageFinished(WebView webView, String str) {

                }

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    // Every certificate error cancels the load, so no page with an SSL error is
                    // shown.
                    handler.cancel();
                }
            });
            this.mFrameLayout.addView(this.mWebView);
          robotXiaoAn = (TextView) this.findViewById(R.id.xian_an_robot);
          setting = (TextView) this.findViewById(R.id.setting);

            // Listeners are attached only outside the chat host pages, but both views are hidden
            // just below in every case.
            if (!url.contains("eim.broker.example") && !url.contains("eim-talk-stg.dmzstg.broker.example")) {
                  robotXiaoAn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        String deviceId = mKHJsApi.getSpString("phoneNum");
                        String version = CommonUtil.getAppVersionName(that);
                        // nextInt(900) gives 0 to 899, so the anonymous name gets a suffix from
                        // 100 to 999.
                        String uUrl = "http://eim.broker.example:8141/appim/talk?weAppNo=YOUR_WE_APP_NO&businessType=ZQ_APP&subBizType=" + "" + "&encryptStr=" + "clientImNo=" + deviceId + "|customerNo=|customerName=" + "匿名" + (new Random().nextInt(900) + 100) + "|nickName=" + "示例机构开户-开户须知" + "|extraInfo=" + "开户须知" + "&appVersion=" + version;
                        SensorsDataAutoTrackHelper.loadUrl(mWebView, uUrl);
                    }
                });

                setting.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        JSONObject param = new JSONObject();
                        try {
                            param.put("tel", "4000000000");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sends the number as a JSON string with a tel key and passes no callback
                        // arguments.
                        mKHJsApi.callPhonePlugin(null, null, param.toString());
                    }
                });
            }
            robotXiaoAn.setVisibility(View.GONE);
            setting.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.loadUrl(mWebView, url);
        } catch (Exception e1) {
            e1.printStackTrace();
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * With customBack, the last historyUrls entry is the current page and the one before it is the
     * target. Example: for [A, B, C] with C a listed page, C and B are dropped and A is loaded;
     * onPageStarted then finds A present and does not add it again, which leaves [A]. Fewer than
     * two entries, or an emptied list, finishes.
     */
    private void goBack(){
        PLogger.e(TAG, "goBack");
        if(customBack){
            if(historyUrls.size() > 1){
                String url = historyUrls.get(historyUrls.size() - 1);
                // These pages close at once instead of stepping back.
                if( url.contains("https://stockfat.stg.broker.example/omm/mobile/phonex/campaign/wwtyj/gou.html") ||
                        url.contains("https://stockfat.stg.broker.example/omm/mobile/phonex/campaign/wwtyj/index.html") ){
                    doFinish();
                } else{
                    if(url.contains("https://stock.broker.example/omm/phonex/login_register.html") ||
                            url.contains("https://stock.broker.example/huodong/newtask/noLogin.html") ||
                            url.contains("http://stock.broker.example/beta/help/app58/third.shtml") ||
                            url.contains("https://stockfat.stg.broker.example/omm/mobile/phonex/campaign/wwtyj/gou.html")
                                    ){

                        // remove(Object) drops the first equal entry, and onPageStarted keeps
                        // entries unique, so the last one is removed. Listed pages pop one extra
                        // entry so that the page before them is skipped.
                        historyUrls.remove(historyUrls.get(historyUrls.size() - 1));
                    }
                    historyUrls.remove(historyUrls.get(historyUrls.size() - 1));
                    if (historyUrls.isEmpty()) {
                        doFinish();
                    } else {
                        SensorsDataAutoTrackHelper.loadUrl(mWebView, historyUrls.get(historyUrls.size() - 1));
                    }
                }
            }else{
                doFinish();
            }
        } else{
            // Without customBack, the WebView's own history is used.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                doFinish();
            }
        }
    }
    /**
     * The result always carries loadedUrl, which is empty when the WebView has no URL, on both
     * exit paths. Exceptions are only printed, which leaves the activity open.
     */
    private void doFinish(){
        try{
           String url = mWebView.getUrl();
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            Intent intent = new Intent();
            intent.putExtra("loadedUrl",url);
            that.setResult(Activity.RESULT_OK,intent);

            // When the bar shows this result title, exitApp runs instead of finish.
            if(this.titleTextView!=null && this.titleTextView.getText().toString().equalsIgnoreCase("开户结果")){
                BaseActivitry.exitApp();
            }else{
                finish();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, even when goBack only loads an earlier history
        // entry.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebView != null) {
            // The WebView is removed from its parent before destroy, and any error thrown by
            // destroy is ignored.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            try {
                mWebView.destroy();
            } catch (Throwable e) {
            }
        }
    }


/**
 * An inner class, so the alert can use the activity's that field as its dialog context.
 */
class CommonChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                that);

        builder.setTitle("信息确认");
        builder.setMessage(message);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                result.confirm();
            }
        });

        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Only calls super, so the page's own title never changes titleTextView.
        super.onReceivedTitle(view, title);
    }
}
}
