/*
 * Builds the X5 web view used by the SDK. The constructor applies fixed settings, and
 * init(IBoxCore) must be called afterwards to attach the client classes, the JavaScript interfaces
 * and the user agent. The settings turn JavaScript and DOM storage on, switch caching off, forbid
 * cross access from file URLs and refuse mixed content. They also block network images until
 * X5WebChromeClient sees progress 100. When the debug flag passed to the constructor is set,
 * drawChild paints an overlay with process, core, device and program details over the page.
 */
package com.ralviro.sdk.core.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.crash.JSLogJSBridge;

public class X5WebView extends WebView {

    /**
     * 打印debug信息
     */
    private boolean isPrintDebugMessage = false;

    /**
     * 是否x5初始化成功
     */
    private boolean isX5InitSuccess = false;

    private Context context;
    protected X5WebViewClient x5WebViewClient;
    protected X5WebChromeClient x5WebChromeClient;
    protected IBoxCore box;

    /**
     * The first child of the X5 view, when there is one, gets a listener. Any child later added to
     * it whose class name starts with the X5 video player UI package receives a second listener,
     * which sets every view added under that child to GONE. Children already present when a
     * listener is installed are not affected. The cast assumes that the player child is a
     * ViewGroup.
     */
    public X5WebView(Context context, boolean isPrintDebugMessage, boolean isX5InitSuccess, IBoxCore box) {
        super(context);
        ViewGroup viewGroup = (ViewGroup) this.getChildAt(0);
        if (viewGroup != null) {
            viewGroup.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
                public void onChildViewAdded(View parent, View child) {
                    if (null != child && child.getClass().getName().startsWith("com.tencent.mtt.video.internal.player.ui")) {
                        ((ViewGroup) child).setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
                            public void onChildViewAdded(View parent, View child) {
                                if (null != child) {
                                    child.setVisibility(View.GONE);
                                }
                            }

                            public void onChildViewRemoved(View parent, View child) {
                            }
                        });
                    }
                }

                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
        // Lets this view receive onDraw calls. With willNotDraw left on, the view would skip its
        // own drawing.
        setWillNotDraw(false);
        this.context = context;
        this.isPrintDebugMessage = isPrintDebugMessage;
        this.isX5InitSuccess = isX5InitSuccess;
        this.box = box;
        // Settings are applied here, before init(box) adds the user agent suffix, clients and
        // bridges on top of them. configPlaySetting is reached from this point during
        // construction, so an overriding subclass method runs before that subclass's fields are
        // assigned.
        this.initWebViewSettings();
        this.getView().setClickable(true);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        // The cache, including disk files, is cleared each time a view is built. Together with
        // LOAD_NO_CACHE and the disabled app cache, this makes each page load come from the
        // network.
        clearCache(true);
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);// 设置应用缓存最大容量
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSetting.setDatabaseEnabled(true);// 数据库缓存api
        webSetting.setDomStorageEnabled(true);// DOM存储api
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The mode constant comes from android.webkit.WebSettings and makes HTTPS pages refuse
        // HTTP subresources.
        getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webSetting.setLoadsImagesAutomatically(true);

        webSetting.setMediaPlaybackRequiresUserGesture(false);
        // Remote debugging of page contents is on only when the FLAG_DEBUGGABLE bit is set in the
        // app's ApplicationInfo.
        setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        //先全部设置不加载图片
        webSetting.setBlockNetworkImage(true);


        configPlaySetting();
    }

    /**
     * Passes video options to the X5 core through invokeMiscMethod under the key setVideoParams.
     * Any exception is caught and printed, including the one raised when getX5WebViewExtension
     * returns null, so a view running on the system core is still built.
     */
    protected void configPlaySetting(){
        try {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", true);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);
            getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调试消息
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        // The overlay is painted after the child, so it sits on top, and it is repainted once for
        // each child drawn. Row n has its baseline at n times the text size, with x fixed at 10.
        // There are five rows, plus a sixth with the program title when the program and its title
        // are both non-null.
        if (isPrintDebugMessage) {
            boolean ret = super.drawChild(canvas, child, drawingTime);
            canvas.save();
            Paint paint = new Paint();
            paint.setColor(0xffff0000);
            paint.setFakeBoldText(true);
            float debugMessageSize = Utils.dip2px(context, 20.0F);
            paint.setTextSize(debugMessageSize);
            paint.setAntiAlias(true);

            // A non-null X5 extension means the X5 core is rendering, so the second row shows the
            // TBS version; otherwise that row reads Sys Core. The fifth row shows the
            // isX5InitSuccess flag as passed in, which is checked separately.
            if (getX5WebViewExtension() != null) {
                canvas.drawText(this.getContext().getPackageName() + "-pid:" + Process.myPid(), 10, 1 * debugMessageSize, paint);
                canvas.drawText("X5  Core:" + QbSdk.getTbsVersion(this.getContext()), 10, 2 * debugMessageSize, paint);
            } else {
                canvas.drawText(this.getContext().getPackageName() + "-pid:" + Process.myPid(), 10, 1 * debugMessageSize, paint);
                canvas.drawText("Sys Core", 10, 2 * debugMessageSize, paint);
            }
            canvas.drawText(Build.MANUFACTURER, 10, 3 * debugMessageSize, paint);

            canvas.drawText(Build.MODEL, 10, 4 * debugMessageSize, paint);

            canvas.drawText("is X5:" + isX5InitSuccess, 10, 5 * debugMessageSize, paint);
            if (box.getProgram() != null && box.getProgram().getTitle() != null) {
                canvas.drawText("app name:" + box.getProgram().getTitle(), 10, 6 * debugMessageSize, paint);
            }
            canvas.restore();
            return ret;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }


    /**
     * Must be called after construction. It creates the view client and chrome client for this
     * box, appends to the user agent and sets the view client. It exposes the box's JS bridge to
     * pages as mpapi and the log bridge under its own method name, then sets the chrome client.
     * Geolocation is enabled, with its database in the app directory named database, opened with
     * mode 0.
     */
    public void init(IBoxCore box) {
        this.box=box;
        x5WebViewClient = new X5WebViewClient(box);
        x5WebChromeClient = new X5WebChromeClient(box);
        WebSettings webSettings = getSettings();
        String ua = getUserAgent(box.getContext(), webSettings);
        webSettings.setUserAgentString(ua);
        setWebViewClient(x5WebViewClient);
        addJavascriptInterface(box.getJSBridge(), "mpapi");
        addJavascriptInterface(JSLogJSBridge.getInstance(), JSLogJSBridge.getJSMethodName());
        setWebChromeClient(x5WebChromeClient);
        String dir=box.getContext().getApplicationContext().getDir("database", 0 ).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
    }

    /**
     * Returns the current user agent with ytw/ and the app's versionName appended. For example, a
     * versionName of 2.1.0 adds " ytw/2.1.0". If the package lookup or the format call throws, the
     * version stays empty and the suffix is just " ytw/".
     */
    protected String getUserAgent(Context context, WebSettings webSettings) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = String.format(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webSettings.getUserAgentString() + " ytw/" + versionName;
    }

    @Override
    public void goBack() {

        // Goes back only when history allows it, so a call with nothing to return to does nothing.
        if (canGoBack()) {
            super.goBack();
        }
    }


}
