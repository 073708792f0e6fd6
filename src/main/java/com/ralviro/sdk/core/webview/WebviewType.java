/*
 * Web engine choices a container can build: the platform WebView or the X5 view.
 */
package com.ralviro.sdk.core.webview;

public enum  WebviewType {
    /**
     * 安卓原生
     */
    webkit,

    /**
     * 腾讯tbs
     */
    tbs
}
