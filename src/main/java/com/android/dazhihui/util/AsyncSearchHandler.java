/*
 * Runs a subclass's onQuery on one shared background thread and hands the result to
 * onQueryComplete on the thread that owns this handler's Looper. startQuery packs the selection,
 * cookie and this handler into WorkerArgs and posts them to the worker. WorkerHandler stores the
 * result and replies to this handler with the same token. Every instance posts to the same static
 * looper, so queries from all instances run one at a time in posting order.
 */
package com.android.dazhihui.util;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public abstract class AsyncSearchHandler<T> extends Handler {
    private static final int EVENT_ARG_QUERY = 1;
    private static final String TAG = "AsyncQuery";
    /**
     * Created lazily under the class lock by the first constructor; nothing here quits it, so
     * later instances keep reusing the same thread.
     */
    private static Looper sLooper = null;
    private Handler mWorkerThreadHandler;

    protected static final class WorkerArgs {
        public Object cookie;
        public Handler handler;
        public Object result;
        public String selection;

        protected WorkerArgs() {
        }
    }

    protected class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkerArgs args = (WorkerArgs) msg.obj;
            int token = msg.what;
            int event = msg.arg1;
            // Only arg1 == 1 runs a query; other values are still sent back, just without a
            // result.
            if (event == 1) {
                args.result = AsyncSearchHandler.this.onQuery(args.selection);
            }
            // The reply keeps the token as its what, so onQueryComplete sees the same token given
            // to startQuery.
            Message reply = args.handler.obtainMessage(token);
            reply.obj = args;
            reply.arg1 = msg.arg1;
            Log.d(AsyncSearchHandler.TAG, "WorkerHandler.handleMsg: msg.arg1=" + msg.arg1 + ", reply.what=" + reply.what);
            reply.sendToTarget();
        }
    }

    public abstract void onQueryComplete(int token, Object cookie, T result);

    public abstract T onQuery(String selection);

    public AsyncSearchHandler(ContentResolver cr) {
        synchronized (AsyncSearchHandler.class) {
            if (sLooper == null) {
                HandlerThread thread = new HandlerThread("AsyncQueryWorker");
                thread.start();
                sLooper = thread.getLooper();
            }
        }
        this.mWorkerThreadHandler = createHandler(sLooper);
    }

    /**
     * Subclasses can override this to supply their own worker Handler on the shared looper.
     */
    protected Handler createHandler(Looper looper) {
        return new WorkerHandler(looper);
    }

    public void startQuery(int token, Object cookie, String selection) {
        Message msg = this.mWorkerThreadHandler.obtainMessage(token);
        msg.arg1 = 1;
        WorkerArgs args = new WorkerArgs();
        args.handler = this;
        args.selection = selection;
        msg.obj = args;
        args.cookie = cookie;
        this.mWorkerThreadHandler.sendMessage(msg);
    }

    /**
     * Removes only queued queries with that token. One already running, or a reply already posted
     * back, is still delivered.
     */
    public final void cancelOperation(int token) {
        this.mWorkerThreadHandler.removeMessages(token);
    }

    @Override
    public void handleMessage(Message msg) {
        WorkerArgs args = (WorkerArgs) msg.obj;
        int token = msg.what;
        int event = msg.arg1;
        Log.d(TAG, "AsyncQueryHandler.handleMessage: msg.what=" + msg.what + ", msg.arg1=" + msg.arg1);
        if (event == 1) {
            // Unchecked cast: result is whatever onQuery returned on the worker thread.
            onQueryComplete(token, args.cookie, (T) args.result);
        }
    }
}
