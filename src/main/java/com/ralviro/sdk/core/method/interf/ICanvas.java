/*
 * Declares one canvas operation that takes a request and answers through a callback instead of
 * returning a value.
 */
package com.ralviro.sdk.core.method.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface ICanvas {
    public void canvasToTempFilePath(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);
}
