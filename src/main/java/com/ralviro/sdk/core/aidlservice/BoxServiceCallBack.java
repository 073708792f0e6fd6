/*
 * Holds per-request state in three concurrent maps keyed by request id: listeners, the locks that
 * blocking requests wait on, and results. callBack parses an incoming CommandResult, stores it
 * under its id, and wakes any waiter on that id's lock. getResult then removes the stored result,
 * so each one is handed out once.
 */
package com.ralviro.sdk.core.aidlservice;

import android.util.Log;

import com.ralviro.sdk.core.aidlservice.interf.IBoxServiceCallBack;
import com.ralviro.sdk.core.aidlservice.interf.IBoxServiceCore;
import com.ralviro.sdk.core.aidlservice.interf.ICallBackListener;
import com.ralviro.sdk.core.cmd.CommandResult;
import com.ralviro.sdk.core.utils.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BoxServiceCallBack  implements IBoxServiceCallBack {
    private IBoxServiceCore boxServiceCore;
    private Map<String, ICallBackListener> listenerMap = new ConcurrentHashMap<>();
    /**
     * Concurrent maps are used because binder threads write here while request worker threads
     * read.
     */
    private Map<String, Object> lockMap = new ConcurrentHashMap<>();
    private Map<String, CommandResult> resultMap = new ConcurrentHashMap<>();

    public BoxServiceCallBack(IBoxServiceCore boxServiceCore) {
        this.boxServiceCore = boxServiceCore;
    }

    public void addListener(String id, ICallBackListener listener) {
        listenerMap.put(id, listener);
    }

    public void addLock(String requestId, Object lock) {
        lockMap.put(requestId, lock);
    }

    public CommandResult getResult(String requestId) {
        // Removing on read keeps collected results from building up in the map.
        return resultMap.remove(requestId);
    }

    @Override
    public void callBack(String json) {
        CommandResult commandResult = Utils.getGson().fromJson(json, CommandResult.class);
        // The result is stored before the lock is notified, so the woken waiter finds it in place.
        resultMap.put(commandResult.getId(), commandResult);
        // Removing the lock means a repeated callback for the same id stores a new result but
        // wakes no one.
        Object lock = lockMap.remove(commandResult.getId());
        // Asynchronous requests register no lock
        if (lock != null) {
            synchronized(lock) {
                Log.v("ttt", "lock.notifyAll()");
                lock.notifyAll();
            }
        }

    }
}
