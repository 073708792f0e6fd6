package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.util.encrypt.EncryptTools;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.live.LiveEndActivity;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.imsdk.ext.group.LocalGroups;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Servers;
import server.market.MarketServer;
import server.web.WebServer;

/**
 * 我的, from the start: the tab's pages from the served menu config show the served video news and live rooms; a
 * signed-in user taps a room that is live (its host has made its chat room) and the live screen
 * opens on it, while a room that has ended opens its end page.
 */
@RunWith(RobolectricTestRunner.class)
public class MineVideosTest {

    @Before
    public void startServers() {
        Servers.start();
        MarketServer.reset();
        WebServer.reset();
    }

    @After
    public void signOut() {
        SystemSetingScreen.clearAccountInfo(false);
        AppTestState.reset();
    }

    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View page(MainScreen main, int index, int id) throws Exception {
        ((TabPageIndicator) main.findViewById(R.id.remen_tab)).setCurrentItem(index);
        View found = null;
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            found = find(main.findViewById(R.id.remen_pager), id);
            if (found != null && found.isShown() && ((ListView) found).getCount() > 1) {
                break;
            }
            Thread.sleep(50);
        }
        return found;
    }

    @Test
    public void theServedVideosAndRoomsShowAndALiveRoomOpens() throws Exception {
        AppPreferences.getInstance().putBoolean("app_config", "shown", true);
        AppPreferences.getInstance().putBoolean("GUIDE_PAGES_KEY", "GUIDE_PAGES_KEY", true);
        dzh launcher = AppTestState.open(dzh.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        SignInTest.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        InitScreen start = AppTestState.open(InitScreen.class, shadowOf(launcher).getNextStartedActivity()).get();
        shadowOf(Looper.getMainLooper()).idleFor(InitScreen.SCREEN_DELAY, TimeUnit.MILLISECONDS);
        MainScreen main = AppTestState.open(MainScreen.class, shadowOf(start).getNextStartedActivity()).get();
        UserManager.getInstance().setLogin("lisi", EncryptTools.genMD5DigestInHex("ls654321"));
        SignInTest.waitFor(() -> UserManager.getInstance().isLogin());
        main.findViewById(R.id.bottom_menu_button_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView videos = (ListView) page(main, 1, R.id.listView);
        assertNotNull(videos);
        TextView author = (TextView) find(videos, R.id.tv_author);
        assertEquals("张三", author.getText().toString());

        ListView rooms = (ListView) page(main, 4, R.id.listview_live);
        TextView first = (TextView) find(rooms, R.id.livename_left);
        assertEquals("盘中直播：热点追踪", first.getText().toString());

        LocalGroups.get().create("880001", "AVChatRoom", "盘中直播", "zhangsan", Collections.<String>emptyList(), null, null,
                Collections.<String, byte[]>emptyMap());
        ((View) first.getParent()).performClick();
        Intent live = null;
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (live == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            live = shadowOf(main).getNextStartedActivity();
            if (live != null && !LiveActivity.class.getName().equals(live.getComponent().getClassName())) {
                live = null;
            }
            Thread.sleep(50);
        }
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("880001", live.getStringExtra("liveRoomId"));
        assertEquals("zhangsan", live.getStringExtra("liveHostId"));

        LocalGroups.get().create("880004", "AVChatRoom", "周末策略会", "lisi", Collections.<String>emptyList(), null, null,
                Collections.<String, byte[]>emptyMap());
        LiveEnterManager.getInstance().enterLiveRoom(main, "880004", "lisi", 1);
        Intent ended = null;
        end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (ended == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            ended = shadowOf(main).getNextStartedActivity();
            if (ended != null && !LiveEndActivity.class.getName().equals(ended.getComponent().getClassName())) {
                ended = null;
            }
            Thread.sleep(50);
        }
        assertEquals(LiveEndActivity.class.getName(), ended.getComponent().getClassName());
        LiveEndActivity page = AppTestState.open(LiveEndActivity.class, ended).get();
        assertTrue(page.getWindow().getDecorView().isShown());
    }
}
