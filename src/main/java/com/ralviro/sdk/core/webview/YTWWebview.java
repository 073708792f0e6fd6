/*
 * A system WebView subclass that init configures for the box. init turns zoom off and JavaScript
 * and DOM storage on, disables all caching and blocks file-URL cross access and mixed content. It
 * also accepts third-party cookies and appends " ytw/" plus the app version name to the
 * User-Agent. init installs the box's view and chrome clients and exposes the box's JS bridge to
 * pages as "mpapi"; pages loaded before init runs get none of these. onDraw notifies an optional
 * DisplayFinish listener after each draw, and goBack navigates only when there is history.
 */
package com.ralviro.sdk.core.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralviro.sdk.core.interf.IBoxCore;

import java.lang.reflect.Method;

public class YTWWebview extends WebView {


    /**
     * Callback fired after every onDraw pass. It is set through setDf and may be null.
     */
    interface DisplayFinish{
        void onDraw();
    }

    private IBoxCore box;
    protected OriginalWebChromeClient originalWebChromeClient;
    protected OriginalWebViewClient originalWebViewClient;

    public void setDf(DisplayFinish df) {
        this.df = df;
    }

    DisplayFinish df;

    public YTWWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YTWWebview(Context context) {
        super(context);
    }

    /**
     * The view draws first and then notifies df, so the listener runs after this frame's content
     * is in the canvas. With no listener set, nothing extra happens.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ( df != null ){
            df.onDraw();
        }
    }

    /**
     * Third-party cookie acceptance is set per WebView and exists only from Lollipop; older
     * versions are left unchanged.
     */
    public final void setAcceptThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

    }


    /**
     * Calls setAllowUniversalAccessFromFileURLs(true) on the settings object by reflection, and
     * any failure is only printed. Calling this after init reverses the false value that init
     * sets.
     */
    public void setAllowUniversalAccessFromFileURLs() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class clazz = getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(getSettings(), true);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成 User-Agent
     *
     * @param context
     * @param settings
     */
    private String getUserAgent(Context context, WebSettings settings) {
        String appVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = String.format(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, version name 2.1.0 gives "<default UA> ytw/2.1.0". If the package lookup
        // fails, the suffix is just " ytw/".
        String ua = settings.getUserAgentString() + " ytw/" + appVersion;
        return ua;
    }


    /**
     * The box is stored first because every later step reads its context, its JS bridge or the
     * clients built from it.
     */
    public void init(IBoxCore box) {

        this.box = box;
        originalWebChromeClient = new OriginalWebChromeClient(this.box);
        originalWebViewClient = new OriginalWebViewClient(this.box);

        // Clearing the cache including disk files, together with the disabled app cache and
        // LOAD_NO_CACHE below, makes each load fetch fresh content.
        clearCache(true);

        WebSettings webSettings = this.getSettings();

        //关闭缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setUserAgentString(this.getUserAgent(this.box.getContext(), webSettings));

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        // Pages loaded from file: URLs may not read other file: URLs or other origins. Both
        // setters exist only from Jelly Bean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Geolocation permissions are kept in the app-private "database" directory, which getDir
        // creates if it is absent.
        String dir = this.box.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, an https page may not load http subresources.
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        setAcceptThirdPartyCookies();

        webSettings.setLoadsImagesAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is on exactly when the app is built debuggable.
            this.setWebContentsDebuggingEnabled((this.box.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        this.setWebViewClient(originalWebViewClient);

        // Pages reach the box's JS bridge as the global object mpapi.
        this.addJavascriptInterface(this.box.getJSBridge(), "mpapi");

        this.setWebChromeClient(originalWebChromeClient);
    }

    /**
     * Ignores the request when there is no history entry to return to.
     */
    @Override
    public void goBack() {

        if (canGoBack()) {
            super.goBack();
        }
    }
}
