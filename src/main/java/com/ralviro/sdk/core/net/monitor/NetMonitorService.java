/*
 * Service that, for as long as it exists, keeps a NetWorkMonitorManager registered with itself as
 * the listening object, and passes each reported network state on to twenty fixed keys. onCreate
 * builds and registers the manager. onDestroy unregisters it before calling its own onDestroy, so
 * those two calls must stay paired and in that order. onBind returns null, so the service can only
 * be started, not bound.
 */
package com.ralviro.sdk.core.net.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ralviro.sdk.core.auto.boardcast.MTC_MRunner;

/**
 * Description:网络监听service
 *
 */
public class NetMonitorService extends Service {


    private NetWorkMonitorManager netWorkMonitorManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        netWorkMonitorManager = new NetWorkMonitorManager(this);
        netWorkMonitorManager.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        netWorkMonitorManager.unregister(this);
        netWorkMonitorManager.onDestroy(this);
    }

    @NetWorkMonitor
    public void onNetWorkStateChange(NetWorkState netWorkState) {
        Log.i("TAG-----","onNetWorkStateChange >>> :"+netWorkState.name());
        // Keys run from open.box0 through open.box19, and each gets the state's numeric code, for
        // example 1 for WIFI.
        for (int i = 0; i < 20; i++) {
            MTC_MRunner.onNetworkStatusChangedASync("open.box"+i,netWorkState.getCode());
        }
    }


}
