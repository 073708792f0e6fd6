/*
 * Builds JavaScript snippets that wrap the page's console methods so each message still reaches
 * the console and is also passed to the matching JSLogJSBridge method.
 */
package com.ralviro.sdk.crash;

public class JSInjectUtils {

    /**
     * Placeholders are the console function to replace, the bridge call and the original function;
     * the original is kept as sdkf and called with console as this before forwarding. It must stay
     * first, since the fields below format it during static initialization.
     */
    public static String JSInjectCodeTemplate = "javascript:(function() {   %s = (function(sdkf) {       return function(str) {           sdkf.call(console, str);           %s(str);       }   })(%s)})();";

    public static String logInjectCode = String.format(
            JSInjectCodeTemplate,
            "console.log", bridgeCall(JSLogJSBridge.getLogName()), "console.log");

    public static String errorInjectCode = String.format(
            JSInjectCodeTemplate,
            "console.error", bridgeCall(JSLogJSBridge.getErrorName()), "console.error");

    public static String debugInjectCode = String.format(
            JSInjectCodeTemplate,
            "console.debug", bridgeCall(JSLogJSBridge.getDebugName()), "console.debug");

    public static String warnInjectCode = String.format(
            JSInjectCodeTemplate,
            "console.warn", bridgeCall(JSLogJSBridge.getWarnName()), "console.warn");

    public static String infoInjectCode = String.format(
            JSInjectCodeTemplate,
            "console.info", bridgeCall(JSLogJSBridge.getInfoName()), "console.info");

    /**
     * Keeps the text after the last dot, so com.ralviro.sdk.crash.JSLogJSBridge.log gives
     * window['com.ralviro.sdk.crash.JSLogJSBridge'].log.
     */
    private static String bridgeCall(String path) {
        String method = path.substring(path.lastIndexOf('.') + 1);
        return "window['" + JSLogJSBridge.class.getName() + "']." + method;
    }

}
