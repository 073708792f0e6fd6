/*
 * Socket contract for page-driven calls: sending, connecting and closing each take a parsed
 * request and a prompt-result callback, while closeAllConnect takes no arguments.
 */
package com.ralviro.sdk.core.websocket.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface IWebSocket {

    void sendSocketMessage(GlobalMethodReq methodReq, IYTWJsPromptResult result);

    void connectSocket(GlobalMethodReq methodReq, IYTWJsPromptResult result);

    void closeSocket(GlobalMethodReq methodReq, IYTWJsPromptResult result);

    void closeAllConnect();
}
