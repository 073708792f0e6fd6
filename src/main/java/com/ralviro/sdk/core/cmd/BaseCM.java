/*
 * Base for command-method classes, supplying a Context from the IBoxServiceCore. setBoxServiceCore
 * must be called before getContext, or getContext throws NullPointerException.
 */
package com.ralviro.sdk.core.cmd;

import android.content.Context;

import com.ralviro.sdk.core.aidlservice.interf.IBoxServiceCore;

public class BaseCM {
    private IBoxServiceCore boxServiceCore;

    public void setBoxServiceCore(IBoxServiceCore boxServiceCore){
        this.boxServiceCore = boxServiceCore;
    }

    public Context getContext() {
        return boxServiceCore.getContext();
    }
}
