/*
 * A bound service whose binder is a BoxAidlServiceDispatch seeded with the package names from the
 * SDK config. onCreate registers the instance in Global so other code can reach it. Each onBind
 * call builds a new dispatch and replaces the one getBoxAidlServiceDispatch returns, and that
 * getter is null before the first bind, so request returns null until then.
 */
package com.ralviro.sdk.core.aidlservice;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.YTWSDK;

public class BoxService extends BoxServiceBoardCast{

    private BoxAidlServiceDispatch boxAidlServiceDispatch;

    public BoxAidlServiceDispatch getBoxAidlServiceDispatch() {
        return boxAidlServiceDispatch;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Global.setBoxService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogWriter.D("onBind");
        LogWriter.D("onBind");
        boxAidlServiceDispatch = new BoxAidlServiceDispatch(this);
        // Without a config or a package list, the dispatch is still returned, just with no
        // packages registered.
        if (YTWSDK.getConfig() == null || YTWSDK.getConfig().getPackageList() == null){
            LogWriter.D("packageList == null");
        } else {
            String[] packageList = YTWSDK.getConfig().getPackageList();
            if (packageList != null) {
                for (String packageName : packageList) {
                    try {
                        // The call goes straight to the local object; the catch only satisfies the
                        // RemoteException that the interface declares.
                        boxAidlServiceDispatch.addPackage(packageName);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return boxAidlServiceDispatch;
    }
}
