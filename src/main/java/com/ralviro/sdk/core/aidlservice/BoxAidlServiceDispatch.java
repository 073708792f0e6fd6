/*
 * Implements the service-side binder methods by forwarding each call to one of the three helpers
 * built in BoxServiceCore: package and method-name calls go to boxServiceManager, console JSON
 * goes to boxServiceConsole, and results go to boxServiceCallBack. The network methods run
 * GlobalNet in this process and serialize its GlobalNetEntity with Gson, so the caller across the
 * binder receives a JSON string it must parse back. addLock, addListener and getResult are not
 * binder methods; BoxServiceBoardCast.request calls them locally to pair a request id with its
 * waiting lock and later collect the result.
 */
package com.ralviro.sdk.core.aidlservice;

import android.content.Context;
import android.os.RemoteException;

import com.ralviro.sdk.core.aidlservice.interf.ICallBackListener;
import com.ralviro.sdk.core.cmd.CommandResult;
import com.ralviro.sdk.core.net.GlobalNet;
import com.ralviro.sdk.core.net.entity.GlobalNetEntity;
import com.ralviro.sdk.core.utils.Utils;

public class BoxAidlServiceDispatch extends BoxServiceCore {

    /**
     * Kept so getContext can hand it to BoxServiceMethodInvoker, which passes it on to the
     * reflected runner.
     */
    protected Context context;

    public BoxAidlServiceDispatch(Context context) {
        this.context = context;
    }

    @Override
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

    }

    @Override
    public void addPackage(String packageName) throws RemoteException {
        boxServiceManager.addPackage(packageName);
    }

    @Override
    public String[] getPackages() throws RemoteException {
        return boxServiceManager.getPackages();
    }

    @Override
    public void transMathodNameAndParams(int resultMode, String methodName, String groupName, String className, String paramsStr, String id) throws RemoteException {
        boxServiceManager.transMathodNameAndParams(resultMode, methodName, groupName, className, paramsStr, id);
    }

    @Override
    public String get(String url) throws RemoteException {
        // The whole entity, status included, is serialized, so BoxServiceManager can map the
        // status to an exception on the other side.
        GlobalNetEntity entity = GlobalNet.get(url);
        return Utils.getGson().toJson(entity);
    }

    @Override
    public String post(String url, String params) throws RemoteException {
        GlobalNetEntity entity = GlobalNet.post(url, params);
        return Utils.getGson().toJson(entity);
    }

    @Override
    public String download(String url, String savePath) throws RemoteException {
        GlobalNetEntity entity = GlobalNet.download(url, savePath);
        return Utils.getGson().toJson(entity);
    }

    @Override
    public String console(String json) throws RemoteException {
        return boxServiceConsole.console(json);
    }

    @Override
    public void callback(String json) throws RemoteException {
        // This is the entry point that wakes a blocking request: the callback helper stores the
        // result and notifies the lock registered under the same id.
        boxServiceCallBack.callBack(json);
    }

    public void addListener(String requestId, ICallBackListener listener) {
        boxServiceCallBack.addListener(requestId, listener);
    }

    public boolean addLock(String requestId, Object lock) {
        // Returning false instead of registering lets request give up with null rather than wait
        // on a lock nobody will notify.
        if (boxServiceCallBack == null) return false;

        boxServiceCallBack.addLock(requestId, lock);
        return true;
    }

    public CommandResult getResult(String requestId) {
        // The helper removes the result as it reads it, so a second call for the same id yields
        // null.
        return boxServiceCallBack.getResult(requestId);
    }

    @Override
    public Context getContext() {
        return context;
    }
}
