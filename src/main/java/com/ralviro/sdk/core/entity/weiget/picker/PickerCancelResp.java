/*
 * Preset errMsg "showPicker:fail cancel", so a fresh instance already stands for the cancelled
 * picker.
 */
package com.ralviro.sdk.core.entity.weiget.picker;

public class PickerCancelResp {

    private String errMsg = "showPicker:fail cancel";

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
