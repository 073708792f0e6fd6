/*
 * Checks that a pushed message reaches the main screen's header and the message centre. Each test
 * starts the servers and clears the default type's unread messages, then stops the cloud push
 * client and resets app state afterwards. The test opens MainScreen and then creates DzhService.
 * It drives the main looper until the red dot shows, follows the header click's recorded intent
 * into MessageCenterList, and finds its list by walking the window's views.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.service.DzhService;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Servers;

/**
 * The message centre: a message of the push stand-in's data reaches the header's red dot once the
 * service's push client has subscribed; the header's message button opens the centre, which lists
 * it, and the dot goes once it is read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Before
    public void startServers() {
        // Clears the default type's unread messages before the test, so a dot or count left from
        // an earlier test is not counted.
        Servers.start();
        PushManager.getInstance().clearUnread(MessageCenterList.DEFAULT_TYPE);
    }

    @After
    public void closeScreens() {
        // The push client is stopped before the shared app state is reset, so it does not keep
        // running into the next test.
        DzhCloudPushManager.getInstance().stop();
        AppTestState.reset();
    }

    @Test
    public void aPushedMessageShowsInTheCentreAndItsDotGoesOnceRead() throws Exception {
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        // The service is created only after MainScreen is open, so the header whose dot the
        // message should reach is already on screen.
        Robolectric.buildService(DzhService.class).create();
        View red = main.findViewById(R.id.public_message_red);
        // Polls for up to 60 seconds. idleFor moves the main looper's clock on by 50 ms and runs
        // what is due, and the sleep gives other threads real time. If time runs out, the assert
        // below fails.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (red.getVisibility() != View.VISIBLE && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, red.getVisibility());
        assertEquals(1, PushManager.getInstance().getUnreadTemplateCount());

        main.findViewById(R.id.public_message_rl).performClick();
        // Under Robolectric the click only records the intent. The test checks its target class
        // and then opens the screen itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageCenterList.class.getName(), next.getComponent().getClassName());
        MessageCenterList centre = AppTestState.open(MessageCenterList.class, next).get();
        ListView list = listOf(centre.getWindow().getDecorView());
        assertEquals(1, list.getCount());
        // Only the end of the row's string is compared, so any text before the announcement is not
        // checked.
        assertTrue(list.getItemAtPosition(0).toString().endsWith("系统公告：周末将进行例行维护"));
        // Opening the centre marks the message read, so the header's dot is gone without another
        // action.
        assertEquals(View.GONE, red.getVisibility());
        // its title bar's back key closes it
        centre.findViewById(R.id.head_left).performClick();
        assertTrue(centre.isFinishing());
    }

    /**
     * Searches depth-first in child order, counting the view itself. It returns the first ListView
     * found, or null when there is none.
     */
    private static ListView listOf(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listOf(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
