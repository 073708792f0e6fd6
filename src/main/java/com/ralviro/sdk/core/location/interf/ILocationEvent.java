/*
 * Declares the three location calls; each takes the page's request and the prompt result through
 * which the implementation must answer.
 */
package com.ralviro.sdk.core.location.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface ILocationEvent {

    void getLocation(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    void startInnerLocationUpdate(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    void stopInnerLocationUpdate(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);
}
