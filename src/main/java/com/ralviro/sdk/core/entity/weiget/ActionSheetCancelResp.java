/*
 * Preset errMsg "showActionSheet:fail cancel", so a new instance already describes the cancelled
 * case without any setter.
 */
package com.ralviro.sdk.core.entity.weiget;

public class ActionSheetCancelResp {

    private String errMsg = "showActionSheet:fail cancel";

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
