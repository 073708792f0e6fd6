/*
 * Checks that starting MainScreen fetches start-up configs from the local web server and stores
 * them in the singletons that read them. The first test opens MainScreen and waits until every
 * expected config, plus a new gift-config request, has arrived before asserting any of them. The
 * second test clears DecisionManager's in-memory state through reflection to simulate a fresh
 * start. It then checks that refresh(false) finds the VIP decision config in the app's inner
 * cache.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.DecisionManager;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.huixinhome.GroupTipMessageConfigManager;
import com.tencent.YixinConfigManager;
import com.tencent.im.helper.PropertyCardManger;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Servers;
import server.web.WebServer;

/**
 * The start-up configs: once MainScreen has started, the chat limits, group-tip, VIP decision
 * and property-card configs that the web server serves are kept where their readers look, and the gift config
 * is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupConfigsTest {

    @Before
    public void startServers() {
        Servers.start();
    }

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    @Test
    public void theServedConfigsReachTheirReaders() throws Exception {
        // The request count is read first because the web server's counter is not reset between
        // tests. Only a rise above this value shows that this start asked for the gift config.
        int giftAsked = WebServer.asked("/gift_config_url");
        AppTestState.open(MainScreen.class, new Intent());
        // Two seconds of looper time let MainScreen's delayed start-up requests go out.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // A single wait covers all five results, so none of the asserts below runs before its
        // config arrives.
        SignInTest.waitFor(() -> DecisionManager.getInstance().getConfig("Level2") != null
                && WebServer.asked("/gift_config_url") > giftAsked && PropertyCardManger.getInstance().getCardConfig(5005) != null
                && GroupTipMessageConfigManager.getInstance().getConfigVo() != null
                && YixinConfigManager.getInstace().getConfigVo() != null);

        assertEquals(5000, YixinConfigManager.getInstace().getConfigVo().getLineMaxGold());
        // the gift config is asked for
        assertTrue(WebServer.asked("/gift_config_url") > giftAsked);
        assertEquals("群助手", GroupTipMessageConfigManager.getInstance().getConfigVo().getName());
        assertEquals("L2", DecisionManager.getInstance().getConfig("Level2").text);
        assertNotNull(DecisionManager.getInstance().getVipDecisionConfig());
        assertEquals("邀约卡", PropertyCardManger.getInstance().getCardConfig(5005).pName);
    }

    @Test
    public void aLaterStartOnTheSameDayReadsTheVipDecisionConfigFromItsCache() throws Exception {
        DecisionManager manager = DecisionManager.getInstance();
        // Clears anything an earlier test left in the singleton, so that this start actually
        // requests the config and saves it.
        forget(manager); // a first start: nothing held, the config asked for and saved
        AppTestState.open(MainScreen.class, new Intent());
        // The wait requires both the in-memory config and the cached "vip_decision" entry, because
        // the second half depends on the cache.
        SignInTest.waitFor(() -> manager.getConfig("Level2") != null
                && DzhApplication.getAppInstance().getInnerCacheMgr().getString("vip_decision") != null);
        forget(manager); // a later start: nothing held in memory, today's config in the cache
        // Level2 is asserted immediately after this call with no waiting, so the config must be
        // rebuilt from the cache rather than from a network reply.
        manager.refresh(false);
        assertNotNull(manager.getConfig("Level2"));
        assertEquals("L2", manager.getConfig("Level2").text);
    }

    /**
     * Sets DecisionManager's private decision field to null and empties its configs SparseArray.
     * If either field is renamed, reflection throws NoSuchFieldException.
     */
    private static void forget(DecisionManager manager) throws Exception {
        java.lang.reflect.Field decision = DecisionManager.class.getDeclaredField("decision");
        decision.setAccessible(true);
        decision.set(manager, null);
        java.lang.reflect.Field configs = DecisionManager.class.getDeclaredField("configs");
        configs.setAccessible(true);
        ((android.util.SparseArray<?>) configs.get(manager)).clear();
    }
}
