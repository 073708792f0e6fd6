/*
 * Binds the app to its own service declared for the "com.ralviro.sdk.service" action and keeps the
 * resulting IBoxAidlService proxy for BoxServiceManager to call. On connection the proxy is
 * stored, a death recipient is linked, and the optional listener is told of success through the
 * handler. If the remote binder dies, the recipient clears the proxy and binds again, while
 * onServiceDisconnected only clears it. getBoxAidlService returns null until a connection arrives
 * and after any disconnect, so callers should wait for onSuccess.
 */
package com.ralviro.sdk.core.aidlservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.aidl.IBoxAidlService;
import com.ralviro.sdk.core.aidlservice.interf.IBoxBinderManager;

public class BoxBinderManager implements IBoxBinderManager {
    private IBoxAidlService boxAidlService;
    private Context context;

    public IBoxAidlService getBoxAidlService() {
        return boxAidlService;
    }

    public BoxBinderManager(Context context) {
        this.context = context;
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this manager, and onSuccess runs there.
     */
    Handler handler = new Handler();

    private Context getContext() {
        return context;
    }

    private BindListener listener;

    /**
     * Set only when bindService reports success, so unBindBoxService calls unbindService only for
     * a bind that actually took place.
     */
    private boolean bound;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogWriter.D("onServiceConnected");
            // asInterface returns the local object when the binder is in the same process and a
            // proxy otherwise.
            boxAidlService = IBoxAidlService.Stub.asInterface(service);
            try {
                // Linking is what lets binderDied rebind after the remote process ends.
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            LogWriter.D("listener != null");

            if (listener != null) {
                LogWriter.D("handler.post(new Runnable() {");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            boxAidlService = null;
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Skips the work if the proxy was already cleared, for example by
            // onServiceDisconnected.
            if (boxAidlService == null)
                return;
            boxAidlService.asBinder().unlinkToDeath(deathRecipient, 0);
            boxAidlService = null;
            // The rebind reuses the same connection and the stored listener, so onSuccess fires
            // again once the service is reconnected.
            bindBoxService();
        }
    };

    @Override
    public void bindBoxService() {
        Intent intent = new Intent();
        intent.setAction("com.ralviro.sdk.service");
        // Limiting the intent to this app's own package makes the bind resolve only within the
        // same application.
        intent.setPackage(getContext().getPackageName());
        if (getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            bound = true;
        }
    }

    @Override
    public void bindBoxService(BindListener listener) {
        // The listener stays stored and is notified on every later reconnection too.
        this.listener = listener;
        bindBoxService();
    }

    @Override
    public void unBindBoxService() {
        if (connection != null && bound) {
            getContext().unbindService(connection);
            bound = false;
        }
    }

    public static interface BindListener {
        void onSuccess();
    }

}
