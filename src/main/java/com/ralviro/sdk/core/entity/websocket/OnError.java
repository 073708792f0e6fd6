/*
 * Holds one errMsg string as a plain event payload.
 */
package com.ralviro.sdk.core.entity.websocket;

public class OnError {

    private String errMsg;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
