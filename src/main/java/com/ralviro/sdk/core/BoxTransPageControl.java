/*
 * Stores a broadcast action string. closeTran sends an Intent with that action and the extra
 * DO_WHAT set to CLOSE, but only when the action is neither null nor empty.
 */
package com.ralviro.sdk.core;

import android.content.Context;
import android.content.Intent;

import com.ralviro.sdk.core.interf.IBoxTransPageControl;

public class BoxTransPageControl implements IBoxTransPageControl {

    private String trans;

    @Override
    public void setTranActivityBoardCastAction(String boardCastAction) {
        this.trans = boardCastAction;
    }

    @Override
    public String getTranActivityBoardCastAction() {
        return trans;
    }

    @Override
    public void closeTran(Context context) {
        if (getTranActivityBoardCastAction() == null || getTranActivityBoardCastAction().equals("")) {
            return;
        }

        Intent intent = new Intent(getTranActivityBoardCastAction());
        intent.putExtra("DO_WHAT", "CLOSE");
        context.sendBroadcast(intent);
    }

}
