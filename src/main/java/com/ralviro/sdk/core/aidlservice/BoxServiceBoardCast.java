/*
 * A base service that registers a broadcast receiver for actions named after BoxService and sends
 * Commands out as broadcasts in two ways. requestASync sends and returns at once. request blocks
 * until a callback arrives or the command's timeout passes. A blocking request ties together a
 * fresh UUID, a lock registered with the dispatch, and a single-thread executor that broadcasts
 * and then waits on that lock; BoxServiceCallBack.callBack later stores the result and notifies
 * the lock, and request collects the result by id. getBoxAidlServiceDispatch is provided by
 * BoxService.
 */
package com.ralviro.sdk.core.aidlservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.aidlservice.interf.IBoxService;
import com.ralviro.sdk.core.cmd.Command;
import com.ralviro.sdk.core.cmd.CommandResult;
import com.ralviro.sdk.core.utils.Utils;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class BoxServiceBoardCast extends Service implements IBoxService {

    /**
     * Key of the string extra whose value the receiver switches on.
     */
    public static String DO_WHAT = "DO_WHAT";

    private BroadcastReceiver revicer;

    @Override
    public void onCreate() {
        super.onCreate();
        LogWriter.D("BoxService");
        revicer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String doWhat = intent.getStringExtra(DO_WHAT);
                switch (doWhat) {

                }
            }
        };

        // The filter action is BoxService's fully qualified class name, so only broadcasts sent
        // with that action reach this receiver.
        IntentFilter intentFilter = new IntentFilter(BoxService.class.getName());
        registerReceiver(revicer, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (revicer != null) {
            unregisterReceiver(revicer);
        }
    }

    public void requestASync(String methodDoWhat, Command command) {
        Intent intent = new Intent(methodDoWhat);
        // The flag is set before serialization so it travels inside the "commandStr" JSON extra.
        command.setASync(true);
        intent.putExtra("commandStr", Utils.getGson().toJson(command));
        sendBroadcast(intent);
    }

    public CommandResult request(String methodDoWhat, Command command) {
        // The id is written into the command so the callback JSON can carry it back, and callBack
        // can then find the matching lock and result.
        String requestId = UUID.randomUUID().toString();
        command.setId(requestId);
        final Object lock = new Object();

        if (getBoxAidlServiceDispatch() == null) return null;
        // The lock must be registered before the broadcast goes out, or a fast callback would find
        // no lock to notify.
        if (!getBoxAidlServiceDispatch().addLock(requestId, lock)) {
            return null;
        }

        final BoxServiceBoardCast boxServiceBoardCast = this;

        ExecutorService executorService = Executors.newSingleThreadExecutor();

        Future<CommandResult> future = executorService.submit(() -> {
            // Sending the broadcast while holding the monitor means callBack, which also
            // synchronizes on this lock, cannot notify between the send and the wait and be
            // missed.
            synchronized(lock) {
                try {
                    Intent intent = new Intent(methodDoWhat);
                    command.setASync(false);
                    intent.putExtra("commandStr", Utils.getGson().toJson(command));
                    sendBroadcast(intent);
                    Log.v("ttt", "lock.wait()");
                    // Returns on notifyAll or after getTimeOut milliseconds, and a timeout of zero
                    // waits with no limit; afterwards the stored result is read, which is null if
                    // none arrived.
                    lock.wait(command.getTimeOut());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return boxServiceBoardCast.getBoxAidlServiceDispatch().getResult(requestId);
        });
        // shutdown does not cancel the submitted task; it lets the one worker finish and then the
        // executor's thread ends.
        executorService.shutdown();

        CommandResult result = null;
        try {
            // The calling thread blocks here for as long as the worker waits; an exception from
            // the task or an interrupt leaves result null.
            result = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

}
