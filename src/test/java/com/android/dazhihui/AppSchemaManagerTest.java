package com.android.dazhihui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The link schemes the app may open: the bundled list is refreshed from the server (a server on
 * this machine) once the main screen starts the manager and the network is there, and links are
 * then checked against the server's list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSchemaManagerTest {

    @Test
    public void linksAreCheckedAgainstTheSchemesTheServerSends() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app_schema_url", ex -> {
            byte[] reply = "{\"header\":{\"vs\":\"2\"},\"data\":{\"androidSchama\":[\"dzhtest\",\"weixin\"]}}"
                    .getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        String oldUrl = NetworkConfig.APP_SCHEMA_URL;
        NetworkConfig.APP_SCHEMA_URL = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/app_schema_url";
        AppSchemaManager schemes = AppSchemaManager.getInstance();
        try {
            schemes.start();
            // the network coming back asks again for a list older than six hours
            NetworkManager.getInstance().setNetworkAvailable(false);
            NetworkManager.getInstance().setNetworkAvailable(true);
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (!schemes.isSchemeSupported("dzhtest://stock?code=SH600000") && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            schemes.stop();
            NetworkConfig.APP_SCHEMA_URL = oldUrl;
            server.stop(0);
        }
        assertTrue(schemes.isSchemeSupported("dzhtest://stock?code=SH600000"));
        assertTrue(schemes.isSchemeSupported("weixin://dl/business"));
        assertFalse(schemes.isSchemeSupported("unknownapp://x"));
        assertFalse(schemes.isSchemeSupported("no scheme here"));
    }
}
