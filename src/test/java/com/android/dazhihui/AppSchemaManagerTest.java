package com.android.dazhihui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.network.NetworkManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Servers;

/**
 * The link schemes the app may open: the bundled list is refreshed from the web server once the
 * main screen starts the manager and the network is there, and links are then checked against
 * the server's list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSchemaManagerTest {

    @Test
    public void linksAreCheckedAgainstTheSchemesTheServerSends() throws Exception {
        Servers.start();
        AppSchemaManager schemes = AppSchemaManager.getInstance();
        try {
            schemes.start();
            // the network coming back asks again for a list older than six hours
            NetworkManager.getInstance().setNetworkAvailable(false);
            NetworkManager.getInstance().setNetworkAvailable(true);
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
            while (!schemes.isSchemeSupported("dzhtest://stock?code=SH600000") && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            schemes.stop();
        }
        assertTrue(schemes.isSchemeSupported("dzhtest://stock?code=SH600000"));
        assertTrue(schemes.isSchemeSupported("weixin://dl/business"));
        assertFalse(schemes.isSchemeSupported("unknownapp://x"));
        assertFalse(schemes.isSchemeSupported("no scheme here"));
    }
}
