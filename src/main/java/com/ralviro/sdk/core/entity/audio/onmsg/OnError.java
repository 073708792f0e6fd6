/*
 * Carries one error message as a serializable value; the constructor sets it and the setter can
 * replace it later.
 */
package com.ralviro.sdk.core.entity.audio.onmsg;

import java.io.Serializable;

public class OnError implements Serializable {

    private String errMsg;

    public OnError(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
