/*
 * Selects which cookie store the cookie wrappers act on.
 */
package com.ralviro.sdk.core.webview.cookies;

public enum WebType {

    /**
     * 普通内核
     */
    Orginal,
    /**
     * 优化后的x5内核
     */
    X5

}
