/*
 * Declares closeTran for a Context, plus a setter and getter for the Tran activity's broadcast
 * action string.
 */
package com.ralviro.sdk.core.interf;

import android.content.Context;

public interface IBoxTransPageControl {
    void closeTran(Context context);

    /**
     * 设置广播Action
     */
    void setTranActivityBoardCastAction(String temp);

    String getTranActivityBoardCastAction();
}
