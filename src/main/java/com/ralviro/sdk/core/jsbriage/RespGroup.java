/*
 * Bundles a bridge request with its prompt result so the pair can be held or passed as one object;
 * neither value is checked for null, and both can be replaced through the setters.
 */
package com.ralviro.sdk.core.jsbriage;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public class RespGroup {

    private GlobalMethodReq req;
    private IYTWJsPromptResult jsPrompt;

    public RespGroup(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        this.req = req;
        this.jsPrompt = jsPrompt;
    }

    public GlobalMethodReq getReq() {
        return req;
    }

    public void setReq(GlobalMethodReq req) {
        this.req = req;
    }

    public IYTWJsPromptResult getJsPrompt() {
        return jsPrompt;
    }

    public void setJsPrompt(IYTWJsPromptResult jsPrompt) {
        this.jsPrompt = jsPrompt;
    }
}
