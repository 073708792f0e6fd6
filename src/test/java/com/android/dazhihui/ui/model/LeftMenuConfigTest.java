package com.android.dazhihui.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The left-menu configuration: the program starts on the bundled default (assets/left_menu.json),
 * fetches the day's configuration from the config server, and on the next start the kept copy
 * serves the menu without a new fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuConfigTest {

    private static final String CONFIG = "{\"header\":{\"vs\":\"12\",\"lengthTime\":45},\"data\":{\"config\":["
            + "{\"menuname\":\"自选股\",\"menutype\":\"1\",\"countid\":101},"
            + "{\"menuname\":\"消息中心\",\"menutype\":\"2\",\"countid\":102}]}}";

    @Test
    public void theDaysConfigIsFetchedAndKeptForTheNextStart() throws Exception {
        final AtomicInteger fetches = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            fetches.incrementAndGet();
            byte[] body = CONFIG.getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String oldUrl = NetworkConfig.LEFT_MENU_CONFIG_URL;
        NetworkConfig.LEFT_MENU_CONFIG_URL = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/left_menu_config_url";
        LeftMenuConfigManager first;
        try {
            first = new LeftMenuConfigManager();
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while ((first.getLeftMenu() == null || first.getLeftMenu().isEmpty()) && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            server.stop(0);
            NetworkConfig.LEFT_MENU_CONFIG_URL = oldUrl;
        }
        assertEquals(1, fetches.get());
        assertNotNull(first.getLeftMenu());
        assertEquals("自选股", first.getLeftMenu().get(0).menuname);
        assertEquals(45, first.getReQunLengthTime());

        LeftMenuConfigManager next = new LeftMenuConfigManager();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fetches.get());
        assertEquals(2, next.getLeftMenu().size());
        assertEquals("消息中心", next.getLeftMenu().get(1).menuname);
        assertEquals(102, next.getLeftMenu().get(1).countid);
    }
}
