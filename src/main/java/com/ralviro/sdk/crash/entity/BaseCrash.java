package com.ralviro.sdk.crash.entity;

import android.content.Context;

/**
 * The context that a crash report is written from.
 */
public class BaseCrash {

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
