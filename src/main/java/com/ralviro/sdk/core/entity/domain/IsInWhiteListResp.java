/*
 * Single boolean answer, false until setResult is called.
 */
package com.ralviro.sdk.core.entity.domain;

public class IsInWhiteListResp {

    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
