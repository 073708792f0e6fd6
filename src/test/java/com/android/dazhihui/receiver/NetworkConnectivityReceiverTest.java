/*
 * A helper sets the ConnectivityManager shadow's active network to a connected or disconnected
 * Wi-Fi network. It then sends the connectivity broadcast and runs the main looper, so the app has
 * handled the broadcast before the helper returns. The test records each availability value that
 * NetworkManager passes to its listeners across one loss and one return of the network.
 */
package com.android.dazhihui.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The network going away and coming back: the system's connectivity broadcast reaches the app,
 * which marks the network unavailable, then available again, and tells the listeners (the push
 * client reconnects on that).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityReceiverTest {

    private static void network(boolean up) {
        Context app = DzhApplication.getAppInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network is set in both cases and only its states change, which is why the type
        // read after the return is NETWORK_WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so the looper is idled before the caller
        // reads NetworkManager's state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void losingAndRegainingTheNetworkIsToldToTheListeners() {
        final List<Boolean> told = new ArrayList<Boolean>();
        // Each notification appends its value, so the list also shows how many were sent.
        NetworkManager.NetStatusListener listener = available -> told.add(available);
        NetworkManager.getInstance().addNetStatusListener(listener);
        try {
            network(false);
            assertEquals(false, NetworkManager.getInstance().isNetworkAvailable());
            network(true);
            assertEquals(true, NetworkManager.getInstance().isNetworkAvailable());
            assertEquals(NetworkManager.NetworkType.NETWORK_WIFI, NetworkManager.getInstance().getNetworkType());
        } finally {
            NetworkManager.getInstance().removeNetStatusListener(listener);
        }
        // Exactly one false, then one true: each change is reported once and in order.
        assertEquals("[false, true]", told.toString());
    }
}
