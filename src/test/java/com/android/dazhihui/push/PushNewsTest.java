package com.android.dazhihui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.service.DzhService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Push: the service starts the push client, which connects to the push server (here one on this
 * machine) and subscribes; a hot-news page asked for over that connection reaches the news
 * listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNewsTest {

    private final List<String> received = new CopyOnWriteArrayList<String>();

    private class PushServer extends WebSocketServer {
        volatile boolean started;

        PushServer() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            received.add(handshake.getResourceDescriptor());
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            received.add(message);
            if (message.contains("qid=DzhHotNews")) {
                conn.send(("{\"Qid\":\"DzhHotNews\",\"Err\":0,\"Data\":{\"RepDataUserNews\":"
                        + "[{\"id\":7,\"title\":\"hot\"},{\"id\":6,\"title\":\"older\"}]}}").getBytes());
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started = true;
        }
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.call() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void hotNewsAskedOverThePushConnectionReachesTheNewsListener() throws Exception {
        final PushServer server = new PushServer();
        server.start();
        idleUntil(() -> server.started);
        String oldHost = NetworkConfig.pushServerHost;
        NetworkConfig.pushServerHost = InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
        final Object[] news = new Object[3];
        DzhCloudPushManager.NewsListener listener = (message, type, tag) -> {
            news[0] = message;
            news[1] = type;
            news[2] = tag;
        };
        DzhCloudPushManager.addNewsListener(listener);
        try {
            Robolectric.buildService(DzhService.class).create();
            // as the start-up does once the service runs
            DzhCloudPushManager.getInstance().resetVersions();
            idleUntil(() -> received.size() >= 5);
            DzhCloudPushManager.requestHotNews(1);
            idleUntil(() -> news[0] != null);
        } finally {
            DzhCloudPushManager.removeNewsListener(listener);
            DzhCloudPushManager.getInstance().stop();
            NetworkConfig.pushServerHost = oldHost;
            server.stop(1000);
        }

        assertTrue(received.get(0).startsWith("/ws?token="));
        assertTrue(received.toString(), received.get(1).contains("qid=DzhAdPush"));
        assertTrue(received.get(4).contains("qid=yunYingZhiBiao"));
        assertNotNull("no news reached the listener", news[0]);
        assertEquals(7, new JSONObject((String) news[0]).getInt("id"));
        assertEquals(0, news[1]);
        assertEquals(2, news[2]);
    }
}
