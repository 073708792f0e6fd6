package com.ralviro.sdk.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A task run by TaskQueue: call() runs work() on the pool thread; results go back to the listeners
 * through getHandler(), on the main thread.
 */
public abstract class BaseTask {

    protected Context context;

    private Handler handler;

    protected abstract void work();

    public Boolean call() {
        work();
        return true;
    }

    protected synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
