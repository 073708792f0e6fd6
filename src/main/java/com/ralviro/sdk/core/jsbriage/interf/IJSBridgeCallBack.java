/*
 * Overloads for reporting a bridge outcome: raw script content, a method name, a request id with
 * an error text or exception, or a request with an exception, a data object or nothing more. Most
 * of them also take the prompt result.
 */
package com.ralviro.sdk.core.jsbriage.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface IJSBridgeCallBack {
    void callback(String scriptContent);

    void callback(String methodName, IYTWJsPromptResult jsPrompt);

    void callback(int requestId, String errMsg);

    void callback(int requestId, Exception e);

    void callback(GlobalMethodReq req, Exception e, IYTWJsPromptResult jsPrompt);

    void callback(GlobalMethodReq req, Object data, IYTWJsPromptResult jsPrompt);

    void callback(GlobalMethodReq req, IYTWJsPromptResult jspromptResult);
}
