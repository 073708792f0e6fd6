/*
 * Declares a whitelist check in two forms: a boolean answer for host and path, and a void form
 * taking a GlobalMethodReq and an IYTWJsPromptResult.
 */
package com.ralviro.sdk.core.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface IDomain {
    boolean isInWhiteList(String mshost, String path);

    void isInWhiteList(GlobalMethodReq req, IYTWJsPromptResult jsPromptResult); //识别白名单。
}
