/*
 * The first test registers a NewsListener that copies its three arguments into an array, then
 * creates DzhService. It keeps asking for hot-news page 1 while advancing the main looper, until a
 * message arrives or 60 seconds pass. The second test opens HuaweiPushHandleScreen from links
 * whose message is missing or empty.
 */
package com.android.dazhihui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.stock.HuaweiPushHandleScreen;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Servers;

/**
 * Push: the service starts the push client, which connects to the push stand-in and subscribes; a
 * hot-news page asked for over that connection reaches the news listeners. A push link that carries
 * no message closes its entry screen and forwards nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNewsTest {

    @Test
    public void hotNewsAskedOverThePushConnectionReachesTheNewsListener() throws Exception {
        Servers.start();
        // Message, type and tag of the latest callback; news[0] stays null until one arrives.
        final Object[] news = new Object[3];
        DzhCloudPushManager.NewsListener listener = (message, type, tag) -> {
            news[0] = message;
            news[1] = type;
            news[2] = tag;
        };
        DzhCloudPushManager.addNewsListener(listener);
        try {
            Robolectric.buildService(DzhService.class).create();
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
            // The request is sent again each round until news arrives, so a request made before
            // the client has connected does not end the test. Each round advances the main looper
            // 200 ms for posted callbacks and sleeps 200 ms for the network threads.
            while (news[0] == null && System.nanoTime() < end) {
                DzhCloudPushManager.requestHotNews(1);
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
                Thread.sleep(200);
            }
        } finally {
            // Done in finally, so a timeout does not leave the listener registered or the client
            // running into later tests.
            DzhCloudPushManager.removeNewsListener(listener);
            DzhCloudPushManager.getInstance().stop();
        }

        assertNotNull("no news reached the listener", news[0]);
        // The message is JSON; its first news item must have id 7, and the callback must carry
        // type 0 and tag 2.
        assertEquals(7, new JSONObject((String) news[0]).getJSONArray("news").getJSONObject(0).getInt("id"));
        assertEquals(0, news[1]);
        assertEquals(2, news[2]);
    }

    @Test
    public void aPushLinkWithoutAMessageClosesItsEntryScreen() {
        // One link has no query at all and one has an empty message parameter; both must end the
        // same way.
        for (String link : new String[] {"dzh://huaweipush", "dzh://huaweipush?message="}) {
            HuaweiPushHandleScreen entry = Robolectric.buildActivity(HuaweiPushHandleScreen.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
            assertTrue(entry.isFinishing());
            // pushMessage is static, so null here means nothing was kept for a later screen.
            assertNull(HuaweiPushHandleScreen.pushMessage);
            assertNull(shadowOf(entry).getNextStartedActivity());
        }
    }
}
