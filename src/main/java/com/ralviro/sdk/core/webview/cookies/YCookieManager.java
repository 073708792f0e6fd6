/*
 * Sends cookie operations to either the android.webkit CookieManager or the X5 CookieManager,
 * according to webType. One shared instance is created lazily, and each getInstance call
 * overwrites its webType. A later operation therefore uses the store named by the most recent
 * getInstance call, which is why CookieImpl fetches the instance right before each use.
 */
package com.ralviro.sdk.core.webview.cookies;

import android.os.Build;
import android.webkit.CookieManager;

public class YCookieManager {

    private volatile static YCookieManager instance;
    protected WebType webType;

    /**
     * Overridable accessors for the two engine managers, fetched fresh on each operation.
     */
    protected CookieManager getOCookieManager(){
        return CookieManager.getInstance();
    }
    protected com.tencent.smtt.sdk.CookieManager getX5CookieManager(){
        return com.tencent.smtt.sdk.CookieManager.getInstance();
    }

    public static YCookieManager getInstance(WebType webType) {
        if (instance == null) {
            synchronized (YCookieManager.class) {
                if (instance == null) {
                    instance = new YCookieManager();
                }
            }
        }
        instance.webType = webType;
        return instance;
    }

    /**
     * Returns the engine's cookie string for the URL, which is null when the engine has no cookies
     * for it.
     */
    public String getCookie(String url){

        switch (webType){
            case Orginal:
                return  this.getOCookieManager().getCookie(url);
            case X5 :
                return this.getX5CookieManager().getCookie(url);
                default:
                    return null;
        }

    }

    public void setAcceptCookie(boolean status){

        switch (webType){
            case Orginal:
                this.getOCookieManager().setAcceptCookie(status);
                break;
            case X5 :
                this.getX5CookieManager().setAcceptCookie(status);
                break;
                default:

        }

    }

    public void setCookie(String url, String value){
        switch (webType){
            case Orginal:
                this.getOCookieManager().setCookie(url,value);
                break;
            case X5 :
                this.getX5CookieManager().setCookie(url,value);
                break;
            default:

        }
    }

    /**
     * The system store's flush exists only from Lollipop, so on older versions nothing is flushed
     * for it. The X5 store is flushed on every version.
     */
    public void flush(){
        switch (webType){
            case Orginal:

                if (  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
                    this.getOCookieManager().flush();
                }

                break;
            case X5 :

                this.getX5CookieManager().flush();

                break;
            default:
                break;
        }
    }

    /**
     * Wraps yValueCallback in the engine's own callback type and forwards the result, so it must
     * be non-null. On the system store before Lollipop, nothing is removed and the callback is
     * never called.
     */
    public void removeAllCookies(YValueCallback<Boolean> yValueCallback) {

        switch (webType){
            case Orginal:

                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP){
                    this.getOCookieManager().removeAllCookies(new android.webkit.ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                           yValueCallback.onReceiveValue(value);
                        }
                    });
                }

                break;

            case X5 :

                this.getX5CookieManager().removeAllCookies(new com.tencent.smtt.sdk.ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        yValueCallback.onReceiveValue(value);
                    }
                });

                break;
            default:
                break;
        }

    }
}
