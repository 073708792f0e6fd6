package com.pingan.core.happy.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.pingan.core.happy.log.PALog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseWebChromeClient extends WebChromeClient {

    private final String TAG = BaseWebChromeClient.class.getName();
    protected Context context;
    protected BaseWebView baseWebView;
    /**
     * Null until addJavascriptInterfaceSafe receives a non-null object. Keys come from
     * genJavaMethodSign. Overloads that produce the same key, such as foo(int) and foo(long),
     * share one entry, and the method put last wins.
     */
    protected HashMap<String, Method> mMethodsMap;

    public BaseWebChromeClient(Context context, BaseWebView baseWebView) {
        this.context = context;
        this.baseWebView = baseWebView;
    }

    /**
     * Replaces any earlier object and rebuilds the map. Passing null keeps the old map, but
     * onJsPrompt then falls back to default handling because getAndroid_js returns null.
     */
    public void addJavascriptInterfaceSafe(Object obj) {
        this.android_js = obj;
        loadMethodsMap();
    }

    private Object android_js;

    private Object getAndroid_js() {
        return android_js;
    }

    /**
     * Builds the lookup key from JavaScript type names. For example, "share" with
     * {"string","number"} becomes "share_S_N". Unrecognised names add "_P", an empty name returns
     * null, and a null or empty type array leaves just the name.
     */
    private Method getMethod(String m, String[] ts) {
        String methodSign = m;
        if (TextUtils.isEmpty(m)) {
            return null;
        }
        if (ts != null && ts.length > 0) {
            for (String s : ts) {
                if ("string".equals(s)) {
                    methodSign += "_S";
                } else if ("number".equals(s)) {
                    methodSign += "_N";
                } else if ("boolean".equals(s)) {
                    methodSign += "_B";
                } else if ("object".equals(s)) {
                    methodSign += "_O";
                } else if ("function".equals(s)) {
                    methodSign += "_F";
                } else {
                    methodSign += "_P";
                }
            }
        }
        return mMethodsMap.get(methodSign);
    }

    private void loadMethodsMap() {
        if (android_js == null) {
            return;
        }
        mMethodsMap = new HashMap<String, Method>();
        // Only methods declared on the object's own class are mapped; inherited ones are not.
        Method[] methods = android_js.getClass().getDeclaredMethods();
        for (Method m : methods) {
            String methodSign = genJavaMethodSign(m);
            if (methodSign != null) {
                mMethodsMap.put(methodSign, m);
            }
        }
    }

    /**
     * Java side of the key: String gives _S; int, long, float and double give _N; boolean gives
     * _B; JSONObject gives _O; any other type, boxed types included, gives _P. For example,
     * open(String, int) becomes "open_S_N".
     */
    private String genJavaMethodSign(Method m) {
        String methodSign = m.getName();
        Class[] ps = m.getParameterTypes();
        for (Class p : ps) {
            if (p == String.class) {
                methodSign += "_S";
            } else if (p == int.class || p == long.class || p == float.class
                    || p == double.class) {
                methodSign += "_N";
            } else if (p == boolean.class) {
                methodSign += "_B";
            } else if (p == JSONObject.class) {
                methodSign += "_O";
            } else {
                methodSign += "_P";
            }
        }
        return methodSign;
    }

    @Override
    public void onReachedMaxAppCacheSize(long paramLong1, long paramLong2,
                                         WebStorage.QuotaUpdater paramQuotaUpdater) {
        // Grants twice the storage the cache needs. A requirement of 4096 bytes sets the quota to
        // 8192.
        paramQuotaUpdater.updateQuota(paramLong1 * 2);
    }

    @Override
    public boolean onJsPrompt(WebView paramWebView,
                              String paramString1,
                              String paramString2, String paramString3,
                              JsPromptResult paramJsPromptResult) {

        PALog.i(TAG, "h5调用native的onJsPrompt方法， 传入的url是:" + paramString1 + " 传入的message是:" + paramString2);
        // With no registered object, the WebView's default prompt handling runs instead.
        if (getAndroid_js() != null) {
            String resultStr = callNative(paramWebView, paramString2);
            // Confirming with callNative's result closes the prompt without a dialog. Returning
            // true marks the prompt as handled.
            paramJsPromptResult.confirm(resultStr);
            return true;
        }
        return super.onJsPrompt(paramWebView, paramString1, paramString2,
                paramString3, paramJsPromptResult);
    }

    public String callNative(WebView paramWebView, String url) {
        PALog.i(TAG, "callNative url: " + url);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (url.startsWith("call://") && getAndroid_js() != null) {
                PALog.i(TAG, "call method :" + url);
                String mn = null;
                try {
                    mn = url.substring(url.indexOf("call://") + "call://".length(), url.indexOf("("));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String[] values = null;
                String[] ts = null;
                Object[] objs = null;
                try {
                    // The argument text runs from the first "(" to the last ")". Empty parentheses
                    // leave values and objs null, so the key is the bare name and invoke is called
                    // with no arguments.
                    String mns = url.substring(url.indexOf("(") + 1,
                            url.lastIndexOf(")"));

                    if (mns != null && mns.length() > 0) {
                        values = mns.split("\"\\|\"");
                        // A single argument only has its surrounding quotes stripped, so "hi"
                        // becomes hi.
                        if (values.length == 1) {
                            values[0] = values[0].substring(values[0].indexOf("\"") + 1,
                                    values[0].lastIndexOf("\""));
                        } else {
                            String first = values[0];
                            String last = values[values.length - 1];
                            values[0] = first.substring(first.indexOf("\"") + 1);
                            values[values.length - 1] = last.substring(0, last.lastIndexOf("\""));
                        }

                    }
                    if (values != null) {
                        ts = new String[values.length];
                        objs = new Object[values.length];
                        for (int i = 0; i < objs.length; i++) {
                            // Every argument is typed as a string, whatever its JavaScript type.
                            ts[i] = "string";
                            try {
                                //替换双|为单|
                                objs[i] = (values[i].replaceAll("\\|\\|", "\\|"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Method m = getMethod(mn, ts);
                PALog.i(TAG, "call method :" + mn + ":" + m);
                if (m == null) {
                    PALog.i(TAG, "not method :" + mn);
                } else {
                    try {
                        // The invoked method's return value is discarded. Exceptions thrown inside
                        // it are printed and do not reach the page.
                        m.invoke(getAndroid_js(), objs);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                PALog.i(TAG, "no call :" + url);
            }
        }
        return "";
    }

}
