/*
 * Reacts to connectivity broadcasts, but only while NetworkManager is started. A real broadcast
 * resets the network type to unknown and then checks the network state. State 1 restores
 * availability and may reconnect the push connection. State 2 marks the network unavailable, may
 * show a toast, and polls every 300 ms until the state changes. Polling passes a null context,
 * which skips both the type reset and the toast.
 */
package com.android.dazhihui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.ForegroundCallbacks;

public class NetworkConnectivityReceiver extends BroadcastReceiver {
    private static final int CYCLE_MSG = 0;
    private static final int PREVENT_MSG = 1;
    /**
     * Runs on the main looper. PREVENT_MSG is never handled; its pending presence only serves as a
     * flag checked by hasMessages.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            if (m.what == CYCLE_MSG) {
                process(null);
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.w("Protocol", "networkconnectivity receiver");
            process(context);
        }
    }

    private static void process(Context context) {
        if (NetworkManager.getInstance().isStarted()) {
            // Allows at most one network-type reset per 2000 ms, however many broadcasts arrive.
            if (context != null && !handler.hasMessages(PREVENT_MSG)) {
                NetworkManager.getInstance().setNetworkType(NetworkManager.NetworkType.NETWORK_UNKNOWN);
                handler.sendEmptyMessageDelayed(PREVENT_MSG, 2000);
            }
            int state = NetworkManager.getInstance().checkNetworkState();
            // The pending poll is cleared first so at most one is queued. Any state other than 1
            // or 2 ends polling.
            handler.removeMessages(CYCLE_MSG);
            if (state == 1) {
                // The context may be null here, which is fine because onNetworkResumed never reads
                // it.
                onNetworkResumed(context);
            } else if (state == 2) { // 网络未连接
                if (context != null) {
                    onNetworkClosed(context);
                }
                handler.sendEmptyMessageDelayed(CYCLE_MSG, 300);
            }
        }
    }

    private static void onNetworkClosed(Context context) {
        NetworkManager.getInstance().setNetworkAvailable(false);
        if (PushManager.getInstance().getConnection() != null && context != null) {
            try {
                if (ForegroundCallbacks.get().isForeground()) {
                    ToastMaker.showToast(context, context.getString(R.string.network_exception));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void onNetworkResumed(Context context) {
        // Availability is restored only when canReconnect allows it. Reconnecting happens only if
        // a push connection object exists.
        if (NetworkManager.getInstance().canReconnect()) {
            NetworkManager.getInstance().setNetworkAvailable(true);
            if (PushManager.getInstance().getConnection() != null) {
                AppSettings2.getInstance().reconnect();
            }
        }
    }
}
