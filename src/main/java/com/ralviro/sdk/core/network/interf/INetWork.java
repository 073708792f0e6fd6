/*
 * Declares two calls that start and abort a network request described by a GlobalMethodReq, each
 * also given an IYTWJsPromptResult.
 */
package com.ralviro.sdk.core.network.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface INetWork {

    void request(GlobalMethodReq method, IYTWJsPromptResult promptResult);

    void abort(GlobalMethodReq method, IYTWJsPromptResult promptResult);
}
