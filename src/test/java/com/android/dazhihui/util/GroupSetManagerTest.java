package com.android.dazhihui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.dazhihui.network.NetworkConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Leaving a chat group: the signed JSON request goes to the IM server (a server on this machine,
 * set through NetworkConfig.imServerUrl) and the server's code and description reach the
 * screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSetManagerTest {

    @Test
    public void leavingAGroupPostsTheSignedRequestAndHandsBackTheServersAnswer() throws Exception {
        final String[] seen = new String[3];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/im/v2/team/destroy", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            seen[0] = body.toString("UTF-8");
            seen[1] = ex.getRequestHeaders().getFirst("Signature");
            seen[2] = ex.getRequestMethod();
            byte[] reply = "{\"Err\":0,\"Data\":{\"Code\":\"0\",\"Desc\":\"left\"}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        String oldUrl = NetworkConfig.imServerUrl;
        NetworkConfig.imServerUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort();
        final String[] result = new String[2];
        GroupSetManager manager = null;
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            // held by the screen, as the request keeps its listener only weakly
            manager = new GroupSetManager(screen);
            manager.requestExitGroup("team-42", "owner-1", (code, data) -> {
                result[0] = code;
                result[1] = data;
            });
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (result[0] == null && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            NetworkConfig.imServerUrl = oldUrl;
            server.stop(0);
        }

        assertNotNull(manager);
        assertEquals("POST", seen[2]);
        JSONObject sent = new JSONObject(seen[0]);
        assertEquals("team-42", sent.getString("teamid"));
        assertEquals("owner-1", sent.getString("owner"));
        assertNotNull(sent.optString("qid", null));
        assertNotNull(seen[1]);
        assertEquals("0", result[0]);
        assertEquals("left", result[1]);
    }
}
