/*
 * Configures a WebView on construction, installs BaseWebChromeClient and BaseWebViewClient, and
 * builds "javascript:" URLs that call page functions under $$.platformAdapter.callback or
 * $$.EventListener. Every script built by callJS or callJSDirectly is sent as a message to a
 * Handler. The handler loads it through the private callJS, on the thread that created the view,
 * in send order, and drops it once destroy has run. The loadUrl overrides refuse to load after
 * destroy and record PAHappy's last module info before each load. Page-to-native calls go through
 * addJavascriptInterfaceSafe, which hands the object to the chrome client's prompt bridge.
 */
package com.pingan.core.happy.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.log.PALog;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebView extends WebView {

    private static final String TAG = BaseWebView.class.getName();
    /**
     * Refreshed from PAHappy on every public loadUrl call; script loads through callJS leave it
     * unchanged.
     */
    protected ModuleInfo module;
    private BaseWebChromeClient mBaseWebChromeClient;
    private Context context;
    private WebSettings webSettings;
    /**
     * Never changed by this class itself; callers manage it through setLoad.
     */
    private boolean isLoad = false;
    /**
     * Set by destroy and checked by both loadUrl overrides and the private callJS.
     */
    private boolean isDestory = false;
    private Handler mHandler;

    private static final int HANDLER_WHAT_CALL_JS = 0;

    public BaseWebView(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }

    @SuppressLint("NewApi")
    public void initWebView() {
        webSettings = getSettings();
        // 设置运行JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 不保存密码
        webSettings.setSavePassword(false);
        // 使得宽度和以前一样，以适应屏幕
        webSettings.setUseWideViewPort(true);

        // 页面加载扩展
        webSettings.setLoadWithOverviewMode(true);

        // 设置渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 不支持缩放
        webSettings.setSupportZoom(false);

        // 启用支持LocalStorage/localStorage功能
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // 默认缓存策略，即本地缓存不可用或已过期时才在线获取
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setSaveFormData(true);

        // The limit is in bytes. When the cache hits it,
        // BaseWebChromeClient.onReachedMaxAppCacheSize grants twice the size needed.
        webSettings.setAppCacheMaxSize(5120L);// 设置appcache缓存文件最大尺寸
        // 设置了缓存路径之后，webview会自己判断什么时候清理缓存
        String cache = context.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath() + "/ff_webcache";
        webSettings.setAppCachePath(cache);// 设置appcache缓存路径
        webSettings.setAppCacheEnabled(true);// 开启appcache缓存功能

        // 启用支持数据库功能
        webSettings.setDatabaseEnabled(true);

        // 数据库的路径,这里的路径和appcache的路径应该是一样的
        webSettings.setDatabasePath(cache);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }

        // The chrome client keeps a reference back to this view.
        mBaseWebChromeClient = new BaseWebChromeClient(context, this);
        setWebChromeClient(mBaseWebChromeClient);
        setWebViewClient(new BaseWebViewClient(context, this));
        // The configured token is appended to the default user agent, separated by a space.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " "
                + PAConfig.getConfig("webview_user_agent"));

        // 移除系统注入的JavascriptInterface，避免被利用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        // 低版本先不加载图片，页面加载完成后再开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            // BaseWebViewClient.onPageFinished turns image loading back on after each page
            // finishes.
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.OFF);

        // A Handler built with no arguments uses the current thread's looper, so scripts run on
        // the thread that constructed the view. msg.obj holds the complete javascript: URL.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_WHAT_CALL_JS:
                        callJS(msg.obj.toString());
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void destroy() {
        super.destroy();
        // Messages already queued are still delivered after this, but the private callJS drops
        // them.
        isDestory = true;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (isDestory) {
            PALog.w(TAG, "webview已经销毁，无法执行该操作");
            return;
        }
        // The module is recorded before the load starts.
        module = PAHappy.getInstance().getLastModuleInfo();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        if (isDestory) {
            PALog.w(TAG, "webview已经销毁，无法执行该操作");
            return;
        }
        module = PAHappy.getInstance().getLastModuleInfo();
        super.loadUrl(url);
    }

    public void addJavascriptInterfaceSafe(Object obj) {
        mBaseWebChromeClient.addJavascriptInterfaceSafe(obj);
    }

    public boolean isDestory() {
        return isDestory;
    }

    /**
     * 更新时候的回调信息
     *
     * @param mduleName 模块名称
     * @param callBack  支持$$javascript方法名
     */
    public void onBack(String mduleName, String v, String callBack) {
        // Produces $$.EventListener.<callBack>('<mduleName>','<v>'), with each value escaped or
        // passed as JSON by callJSDirectly.
        callJSDirectly(callBack, new String[]{mduleName, v});
    }

    /**
     * 页面dom变化回调
     *
     * @param callBack 回调$$javascript方法名
     * @param selecter 范例: .logo
     */
    public void onChange(String callBack, String selecter) {
        callJSDirectly(callBack, new String[]{selecter});
    }

    /**
     * 向前跳转时候的回调信息
     *
     * @param newModuleName 向前跳转的模块名称
     * @param oldModuleName 现在的模块名称
     * @param callBack      支持$$javascript方法名
     */
    public void onForward(String callBack, String newModuleName,
                          String oldModuleName, String v) {
        callJSDirectly(callBack, new String[]{newModuleName, oldModuleName, v});
    }

    public void callJS(String callback, String json) {
        callJS(callback, json, null);
    }

    /**
     * 回调js函数，向其传递数据
     *
     * @param callback 传给$$.platformAdapter.callback的回调名
     * @param json     需要传递的数据，字符串或者 json 格式数据
     * @param errorCode   错误编码，一定要注意该参数。数字格式
     */
    public void callJS(String callback, String json, String errorCode) {
        // An empty callback name sends nothing.
        if (TextUtils.isEmpty(callback)) {
            PALog.w(TAG, "callJS callback is isEmpty！" + callback);
            return;
        }
        JSONObject jsonObject = null;
        String temp = "";
        PLogger.i(TAG, json);
        PALog.d(TAG, "callJS: " + json);
        // Text that parses as a JSON object is passed as an object literal; otherwise it is passed
        // as an escaped, single-quoted string. For example, "cb" with {"a":1} and no error code
        // gives javascript:$$.platformAdapter.callback('cb',null,{"a":1}), because a null error
        // object concatenates as null.
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
            } catch (Exception e) {
                PLogger.i(TAG, "#######Exception");
            }

            if (jsonObject != null) {
                temp = "javascript:$$.platformAdapter.callback('" + callback + "'," + getErrorObject(errorCode)
                        + "," + jsonObject + ")";
            } else {
                // Backslashes are doubled first so the backslashes added by later steps are not
                // doubled again. Double and single quotes are escaped, newlines become \n, and
                // carriage returns are removed, so it's becomes it\'s inside the quotes.
                json = json.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\\"", "\\\\\\\"").replaceAll("\\n",
                        "\\\\n").replaceAll("\\r", "").replaceAll("\\'", "\\\\\\'");

                temp = "javascript:$$.platformAdapter.callback('" + callback + "'," + getErrorObject(errorCode)
                        + ",'" + json + "')";
            }
        } else {
            // An empty json gives '' and a null json gives the string literal 'null'.
            temp = "javascript:$$.platformAdapter.callback('" + callback + "',"+ getErrorObject(errorCode) + ",'" + json + "')";
        }

        PLogger.i(TAG, temp);
        PALog.i(TAG, "callJS:" + temp);
        // Posting rather than loading directly lets callers use any thread. The script is loaded
        // later on the handler's thread.
        Message msg = Message.obtain(mHandler);
        msg.what = HANDLER_WHAT_CALL_JS;
        msg.obj = temp;
        msg.sendToTarget();
    }

    /**
     * super.loadUrl bypasses this class's overrides, so script loads do not change module.
     */
    private void callJS(final String js) {
        PLogger.i(TAG, "CallJS：" + js);
        if (isDestory) {
            PALog.e(TAG, "webview已经销毁，callJS 无法执行该操作 " + js);
            return;
        }
        super.loadUrl(js);
    }

    /**
     * Only prepends "javascript:"; the text is otherwise passed unchanged, with no escaping.
     */
    public void callJSDirectly(String callBack) {
        if (TextUtils.isEmpty(callBack)) {
            return;
        }
        String jsHerader = "javascript:";
        String json = callBack;
        jsHerader += json;
        PALog.i(TAG, "callJS:" + jsHerader);
        PLogger.i(TAG, "callJSDirectly1 - callJS:" + jsHerader);
        Message msg = Message.obtain(mHandler);
        msg.what = HANDLER_WHAT_CALL_JS;
        msg.obj = jsHerader;
        msg.sendToTarget();
    }

    /**
     * Builds $$.EventListener.<callBack>(args). For example, "onChange" with {".logo"} gives
     * javascript:$$.EventListener.onChange('.logo'). Arguments that parse as JSON objects are
     * passed as literals; others are escaped like callJS strings. Null or empty arguments become
     * ''. A null array gives an empty argument list.
     */
    public void callJSDirectly(String callBack, String[] args) {
        if (TextUtils.isEmpty(callBack)) {
            return;
        }
        StringBuilder para = new StringBuilder();
        JSONObject jsonObject = null;
        if (args != null) {
            if (args.length >= 0) {
                for (int i = 0; i < args.length; i++) {
                    jsonObject = null;
                    if (!TextUtils.isEmpty(args[i])) {
                        try {
                            jsonObject = new JSONObject(args[i]);
                        } catch (Exception e) {
                            // 不是json，按普通字符串传递
                        }
                        if (jsonObject != null) {
                            para.append(jsonObject.toString());
                        } else {
                            String d = args[i];
                            d = d.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\\"", "\\\\\\\"").replaceAll("\\n",
                                    "\\\\n").replaceAll("\\r", "").replaceAll(
                                    "\\'", "\\\\\\'");
                            para.append("'" + d + "'");
                        }
                    } else {
                        para.append("''");
                    }
                    // Adds a comma after every argument except the last. With three arguments,
                    // commas follow indexes 0 and 1.
                    if (i <= args.length - 1 - 1) {
                        para.append(",");
                    }
                }
                callBack += "(" + para.toString() + ")";
            } else {
                callBack += "()";
            }
        } else {
            callBack += "()";
        }

        callBack = "javascript:$$.EventListener." + callBack;
        PALog.i(TAG, "callJS:" + callBack);
        PLogger.i(TAG, "callJSDirectly2 - callJS:" + callBack);
        Message msg = Message.obtain(mHandler);
        msg.what = HANDLER_WHAT_CALL_JS;
        msg.obj = callBack;
        msg.sendToTarget();
    }

    /**
     * Returns null for an empty code. Otherwise both fields hold the code as a string, so "1001"
     * gives {"code":"1001","msg":"1001"}.
     */
    private JSONObject getErrorObject(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", errorCode);
            jsonObject.put("msg", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
