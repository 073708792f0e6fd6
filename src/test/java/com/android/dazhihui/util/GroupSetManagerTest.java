package com.android.dazhihui.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Servers;
import server.web.WebServer;

/**
 * Leaving a chat group: the signed JSON request goes to the IM server (the web server's team API at
 * NetworkConfig.imServerUrl), which checks the signature and answers from the team that the request
 * names; the server's code and description reach the screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSetManagerTest {

    @After
    public void resetServer() {
        WebServer.reset();
    }

    private static String[] exit(GroupSetManager manager, String team, String owner) throws Exception {
        final String[] result = new String[2];
        manager.requestExitGroup(team, owner, (code, data) -> {
            result[0] = code;
            result[1] = data;
        });
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (result[0] == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result;
    }

    @Test
    public void leavingAGroupPostsTheSignedRequestAndHandsBackTheServersAnswer() throws Exception {
        Servers.start();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // held by the screen, as the request keeps its listener only weakly
        GroupSetManager manager = new GroupSetManager(screen);

        String[] left = exit(manager, "team-43", "zhangsan");
        assertEquals("0", left[0]);
        assertEquals("已退出短线交流群", left[1]);

        // the owner dissolves the group; it is gone for the next request
        String[] dissolved = exit(manager, "team-42", "lisi");
        assertEquals("0", dissolved[0]);
        assertEquals("已解散价值投资交流群", dissolved[1]);
        assertEquals("1", exit(manager, "team-42", "lisi")[0]);
    }
}
