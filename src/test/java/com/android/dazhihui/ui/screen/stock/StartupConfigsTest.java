package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.DecisionManager;
import com.android.dazhihui.EffectDownloadManager;
import com.android.dazhihui.GiftDownloadManager;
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
 * and property-card configs that the web server serves are kept where their readers look, and the gift and
 * effect lists reach their managers.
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
        int giftAsked = WebServer.asked("/gift_config_url");
        AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        SignInTest.waitFor(() -> DecisionManager.getInstance().getConfig("Level2") != null
                && GiftDownloadManager.getInstance().getGiftVersion() == 2 && PropertyCardManger.getInstance().getCardConfig(5005) != null
                && !EffectDownloadManager.getInstance().getSavedEffectListJson().isEmpty()
                && GroupTipMessageConfigManager.getInstance().getConfigVo() != null
                && YixinConfigManager.getInstace().getConfigVo() != null);

        assertEquals(5000, YixinConfigManager.getInstace().getConfigVo().getLineMaxGold());
        // the gift list and the effect list have reached their managers
        assertTrue(WebServer.asked("/gift_config_url") > giftAsked);
        assertEquals(2, GiftDownloadManager.getInstance().getGiftVersion());
        assertTrue(EffectDownloadManager.getInstance().getSavedEffectListJson().contains("\"effects\""));
        assertEquals("群助手", GroupTipMessageConfigManager.getInstance().getConfigVo().getName());
        assertEquals("L2", DecisionManager.getInstance().getConfig("Level2").text);
        assertNotNull(DecisionManager.getInstance().getVipDecisionConfig());
        assertEquals("邀约卡", PropertyCardManger.getInstance().getCardConfig(5005).pName);
    }
}
