/*
 * Fetches a mini program's remote description with Storage.getNetPargram and reports it to a
 * listener through the task handler. A Program goes to success. TimeOut goes to timeOut. A null
 * result and every other exception go to netError.
 */
package com.ralviro.sdk.core.taskn;

import android.content.Context;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.YError;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.net.exception.NetError;
import com.ralviro.sdk.core.net.exception.TimeOut;
import com.ralviro.sdk.core.task.BaseTask;

import java.util.concurrent.Callable;

/**
 * <pre>
 *     Desc : 请求远程的json任务
 * </pre>
 */
public class ReqAppJson extends BaseTask implements Callable<Boolean> {

    private String appId;
    private INetMain net;
    private ReqAppJsonListener listener;

    public ReqAppJson(Context context,
                      String appId,
                      INetMain net,
                      ReqAppJsonListener listener) {
        this.listener = listener;
        this.appId = appId;
        this.net = net;
        this.context = context;
    }

    @Override
    public void work() {
        try {
            // Exceptions from this fetch are printed and recorded with YError before the listener
            // is told.
            Program app = Storage.getNetPargram(context, appId, net);
            if (app == null) {
                // A null Program is reported as a network error carrying a generic "net error"
                // exception, not as a timeout.
                getHandler().post(() -> listener.netError(new Exception("net error")));
                return;
            }
            getHandler().post(() -> listener.success(app));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            YError.record(e);
            // TimeOut is tested first; NetError and all other exceptions receive the same netError
            // callback.
            if (e instanceof TimeOut) {
                getHandler().post(() -> listener.timeOut(e));
            } else if (e instanceof NetError) {
                getHandler().post(() -> listener.netError(e));
            } else {
                getHandler().post(() -> listener.netError(e));
            }
        }
    }

    public interface ReqAppJsonListener {
        void netError(Exception e);

        void timeOut(Exception e);

        void success(Program program);
    }
}
