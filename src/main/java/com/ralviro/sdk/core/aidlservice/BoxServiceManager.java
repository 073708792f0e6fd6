/*
 * A client-side facade. The static run starts BoxService when no running service has its class
 * name. Each instance wraps a BoxBinderManager and calls the bound service through its proxy. The
 * network methods parse the returned GlobalNetEntity JSON and turn its status into typed
 * exceptions, so callers see NetError, TimeOut or DownloadFail instead of status strings. Every
 * remote method reads getBoxAidlService directly, so it should be called only after the bind
 * listener has reported success, because the proxy is null until then.
 */
package com.ralviro.sdk.core.aidlservice;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.MPSDK;
import com.ralviro.sdk.core.aidlservice.interf.IBoxBinderManager;
import com.ralviro.sdk.core.net.entity.GlobalNetEntity;
import com.ralviro.sdk.core.net.exception.DownloadFail;
import com.ralviro.sdk.core.net.exception.NetError;
import com.ralviro.sdk.core.net.exception.TimeOut;
import com.ralviro.sdk.core.utils.Utils;

import java.util.List;

public class BoxServiceManager {

    private IBoxBinderManager binderManager;

    public static void run(Application application, MPSDK.Config config) {
        //启动远程服务
        ActivityManager activityManager = (ActivityManager)application.getSystemService(Context.ACTIVITY_SERVICE);

		// Integer.MAX_VALUE asks for the list without a limit on its length.
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);

        boolean isContainExitBoxService = false;
		// The loop does not stop at a match; the flag can only go from false to true.
		for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
			if ("com.ralviro.sdk.core.aidlservice.BoxService".equals(runningServiceInfo.service.getClassName())) {
			    isContainExitBoxService = true;
            }
        }

        if (isContainExitBoxService == false) {
            Intent i = new Intent(application, BoxService.class);
            LogWriter.D("application.startService(i)");
            LogWriter.D("-----------Build.VERSION.SDK_INT：" +  Build.VERSION.SDK_INT);
            application.startService(i);
        }
    }

    public IBoxBinderManager getBinderManager() {
        return binderManager;
    }

    public BoxServiceManager(Context context) {
        binderManager = new BoxBinderManager(context);
    }

    public void bindBoxService(BoxBinderManager.BindListener listener) {
        binderManager.bindBoxService(listener);
    }

    public void unBindBoxService() {
        binderManager.unBindBoxService();
    }

    /**
     * Returns null when the remote call fails.
     */
    public String[] getPackages() {
        try {
            return binderManager.getBoxAidlService().getPackages();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The call is fire-and-forget: a RemoteException is logged and swallowed, so the caller gets
     * no sign of failure.
     */
    public void transMathodNameAndParams(int resultMode, String methodName, String groupName, String ctmmr, String params, String id) {
        try {
            binderManager.getBoxAidlService().transMathodNameAndParams(resultMode, methodName, groupName, ctmmr, params, id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A RemoteException becomes NetError, just like a network failure on the service side.
     * Statuses are matched as exact strings: "NET_ERROR" gives NetError, "TIME_OUT" gives TimeOut,
     * and any other status, including null or empty, returns the entity's result as it is.
     */
    public String get(String url) throws NetError, TimeOut {
        String result = null;
        try {
            result = binderManager.getBoxAidlService().get(url);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new NetError();
        }
        GlobalNetEntity globalNetEntity = Utils.getGson().fromJson(result, GlobalNetEntity.class);
        if (!TextUtils.isEmpty(globalNetEntity.getStatus()) && globalNetEntity.getStatus().equals("NET_ERROR")) {
            throw new NetError();
        }
        if (!TextUtils.isEmpty(globalNetEntity.getStatus()) && globalNetEntity.getStatus().equals("TIME_OUT")) {
            throw new TimeOut();
        }
        return globalNetEntity.getResult();
    }

    /**
     * Follows the same mapping as get: a binder failure or "NET_ERROR" gives NetError, "TIME_OUT"
     * gives TimeOut, and otherwise the result string is returned.
     */
    public String post(String url, String params) throws NetError, TimeOut {
        String result = null;
        try {
            result = binderManager.getBoxAidlService().post(url, params);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new NetError();
        }
        GlobalNetEntity globalNetEntity = Utils.getGson().fromJson(result, GlobalNetEntity.class);
        if (!TextUtils.isEmpty(globalNetEntity.getStatus()) && globalNetEntity.getStatus().equals("NET_ERROR")) {
            throw new NetError();
        }
        if (!TextUtils.isEmpty(globalNetEntity.getStatus()) && globalNetEntity.getStatus().equals("TIME_OUT")) {
            throw new TimeOut();
        }
        return globalNetEntity.getResult();
    }

    /**
     * Unlike get and post, a RemoteException here becomes DownloadFail; a status of
     * "DOWNLOAD_FAIL" also gives DownloadFail, and a successful download returns nothing.
     */
    public void download(String url, String savePath) throws NetError, TimeOut, DownloadFail {
        String result = null;
        try {
            result = binderManager.getBoxAidlService().download(url, savePath);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new DownloadFail();
        }
        GlobalNetEntity globalNetEntity = Utils.getGson().fromJson(result, GlobalNetEntity.class);
        if (!TextUtils.isEmpty(globalNetEntity.getStatus()) && globalNetEntity.getStatus().equals("NET_ERROR")) {
            throw new NetError();
        }
        if (!TextUtils.isEmpty(globalNetEntity.getStatus()) && globalNetEntity.getStatus().equals("TIME_OUT")) {
            throw new TimeOut();
        }
        if (!TextUtils.isEmpty(globalNetEntity.getStatus()) && globalNetEntity.getStatus().equals("DOWNLOAD_FAIL")) {
            throw new DownloadFail();
        }
    }

    /**
     * Sends a result JSON to the service's callback, which stores it and wakes the blocking
     * request with the same id; failures are only logged.
     */
    public void callBack(String resultJson) {
        try {
            binderManager.getBoxAidlService().callback(resultJson);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
