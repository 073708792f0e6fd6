package com.android.dazhihui.ui.controller;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkManager;

/**
 * Opens the connection to the trade server whose address is set in AppSettings2.
 */
public class ServerConnector {

    private static ServerConnector sInstance;

    public static synchronized ServerConnector getInstance() {
        if (sInstance == null) {
            sInstance = new ServerConnector();
        }
        return sInstance;
    }

    /** Pages of the new trade that wait for its session. */
    public interface ConnectListener {
        void connect0SucessedListener();
    }

    public interface ConnectCallback {
        void onSuccess();

        void onFailure();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 0 the account diagnosis page (30110), 1 the risk page (30201) of the new trade. */
    private int pageType = -1;

    /** Drops the old trade connection so the next request goes to the address now set. */
    public void connect(final ConnectCallback callback) {
        final boolean hasAddress = AppSettings2.getInstance().getDelegateAddress() != null;
        if (hasAddress) {
            NetworkManager.getInstance().setTradeConnected(false);
        }
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasAddress) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /** Opens a new-trade page: remembers it and reconnects to the trade server for it. */
    public void openPage(int type) {
        pageType = type;
        connect(null);
    }
}
