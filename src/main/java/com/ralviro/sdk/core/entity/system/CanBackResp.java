/*
 * Back navigation result holding a single boolean flag, which is false until set.
 */
package com.ralviro.sdk.core.entity.system;

public class CanBackResp {
    /* 当前小程序路由栈大于1则可以返回，canBack = true,反之返回 false*/

    private boolean canBack;

    public boolean isCanBack() {
        return canBack;
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }
}
