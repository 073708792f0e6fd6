/*
 * Checks the left-menu configuration through LeftMenuConfigManager and the web server's request
 * count for its path. The first test builds one manager and pumps the main looper until a menu
 * appears, expecting exactly one fetch. A second manager built after that must fill its menu with
 * no further request. The second test reads the singleton's private listener list by reflection:
 * opening SelfStockMoreListScreen must add one entry, and destroying the screen must remove it
 * again.
 */
package com.android.dazhihui.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.stock.SelfStockMoreListScreen;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Servers;
import server.web.WebServer;

/**
 * The left-menu configuration: the program starts on the bundled default (assets/left_menu.json),
 * fetches the day's configuration from the web server, and on the next start the kept copy
 * serves the menu without a new fetch. A closed screen's tab bar no longer hears the configuration's
 * header.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuConfigTest {

    private static final String PATH = "/left_menu_config_url";

    @Test
    public void theDaysConfigIsFetchedAndKeptForTheNextStart() throws Exception {
        Servers.start();
        // The count is taken before any manager exists, so the later checks measure only the
        // requests this test causes, whatever earlier tests sent to the shared server.
        int before = WebServer.asked(PATH);
        LeftMenuConfigManager first = new LeftMenuConfigManager();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        // Polls for up to 60 seconds. Idling the main looper runs callbacks that the fetch posts
        // back to it, and the short sleep gives the fetch thread real time to finish.
        while ((first.getLeftMenu() == null || first.getLeftMenu().isEmpty()) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(before + 1, WebServer.asked(PATH));
        assertNotNull(first.getLeftMenu());
        assertEquals("自选股", first.getLeftMenu().get(0).menuname);
        assertEquals(45, first.getReQunLengthTime());

        // Built after the first manager has stored its fetched copy; the unchanged request count
        // below shows that this one is filled from that copy.
        LeftMenuConfigManager next = new LeftMenuConfigManager();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(before + 1, WebServer.asked(PATH));
        assertEquals(3, next.getLeftMenu().size());
        assertEquals("消息中心", next.getLeftMenu().get(1).menuname);
        assertEquals(102, next.getLeftMenu().get(1).countid);
        assertEquals("我的服务", next.getOwnerUserMenu().get(0).fname);
    }

    @Test
    public void aClosedScreensTabBarIsNoLongerKeptToHearTheConfigsHeader() throws Exception {
        Servers.start();
        Field heard = LeftMenuConfigManager.class.getDeclaredField("leftMenuDataChangedListenerList");
        heard.setAccessible(true);
        // Read from the singleton returned by getInstace(), which is the object the screen
        // registers with.
        List<?> listening = (List<?>) heard.get(LeftMenuConfigManager.getInstace());
        int before = listening.size();
        ActivityController<SelfStockMoreListScreen> screen = AppTestState.open(SelfStockMoreListScreen.class, new Intent());
        assertEquals(before + 1, listening.size());
        screen.pause().stop().destroy();
        assertEquals(before, listening.size());
    }
}
