/*
 * Declares a single confirm call that hands back a result string.
 */
package com.ralviro.sdk.core.webview.interf;

public interface IYTWJsPromptResult {
    void confirm(String result);
}
