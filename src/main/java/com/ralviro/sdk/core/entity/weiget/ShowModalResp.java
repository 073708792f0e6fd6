/*
 * Reports a modal's outcome as two independent booleans, confirm and cancel, both false until set;
 * nothing here keeps them mutually exclusive.
 */
package com.ralviro.sdk.core.entity.weiget;

public class ShowModalResp {

    private boolean confirm;
    private boolean cancel;

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
