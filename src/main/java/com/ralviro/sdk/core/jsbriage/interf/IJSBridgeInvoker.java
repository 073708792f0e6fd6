/*
 * Single entry point that takes a bridge request together with its prompt result.
 */
package com.ralviro.sdk.core.jsbriage.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface IJSBridgeInvoker {
    void invoke(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);
}
