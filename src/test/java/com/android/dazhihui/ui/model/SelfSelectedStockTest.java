/*
 * Drives SelfSelectedStockManager, taken from ConfigController, and checks its list after
 * loadDataFromLocal rereads the database. The manager is shared across tests, so each test starts
 * from an emptied list and ends with the user signed out and AppTestState reset. Additions,
 * removal, the edit screen's reorder, the size limit and a hand-built 3003 reply are checked
 * against the reloaded codes. The signed-in test instead wipes the local rows and keeps asking the
 * market server for the list until both added stocks come back.
 */
package com.android.dazhihui.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.storage.database.SelfstockDataBase;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.SelfStockEditScreen;

import android.widget.ListView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The self-selected stock list (自选股) as the screens reach it through ConfigController: a stock
 * added or removed stays so after the list is read back from the database (the next start), the
 * newest stands first, a signed-in user's stocks are kept on the market server (3003) for another
 * device, the order set on the edit screen is kept, and the server's list from a 3003 reply replaces
 * the local one.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfSelectedStockTest {

    private SelfSelectedStockManager manager;

    @Before
    public void emptyList() {
        manager = ConfigController.getInstance().getSelfStockManager();
        // Loaded first so that the removal loop sees what the database holds, not what an earlier
        // test left in memory.
        manager.loadDataFromLocal();
        for (String code : manager.getSelfStockCodeVector()) {
            manager.removeSelfStock(code);
        }
    }

    @After
    public void dropQueuedRequests() {
        // UserManager is a singleton, so a sign-in would otherwise carry into the next test.
        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().logout();
        }
        AppTestState.reset();
    }

    @Test
    public void addedStocksAreKeptNewestFirstAndARemovedOneStaysGone() {
        assertTrue(manager.addSelfStock("SH600000", "浦发银行", 0));
        assertTrue(manager.addSelfStock("SZ000001", "平安银行", 0));
        assertTrue(manager.addSelfStock("SH601398", "工商银行", 0));
        // Adding a code that is already on the list returns false and changes nothing.
        assertFalse(manager.addSelfStock("SZ000001", "平安银行", 0));
        manager.removeSelfStock("SH600000");

        manager.loadDataFromLocal();
        // The adds ran in the order 600000, 000001, 601398, and 600000 was then removed, so newest
        // first leaves 601398 followed by 000001.
        assertEquals(Arrays.asList("SH601398", "SZ000001"), manager.getSelfStockCodeVector());
        assertEquals("工商银行", manager.getSelfStockVector().get(0).getName());
        assertTrue(manager.isSelfStock("SZ000001"));
        assertFalse(manager.isSelfStock("SH600000"));
    }

    @Test
    public void theOrderSetOnTheEditScreenIsKept() {
        manager.addSelfStock("SH600000", "浦发银行", 0);
        manager.addSelfStock("SZ000001", "平安银行", 0);
        manager.addSelfStock("SH601398", "工商银行", 0);
        ActivityController<SelfStockEditScreen> edit = AppTestState.open(SelfStockEditScreen.class, null);
        ListView list = (ListView) edit.get().findViewById(R.id.self_stock_edit_list);
        SelfStockEditScreen.SelfStockEditListAdapter adapter = (SelfStockEditScreen.SelfStockEditListAdapter) list.getAdapter();
        // The list shows newest first (601398, 000001, 600000), so item 2 is 600000; moving it to
        // position 0 gives the order asserted after the reload.
        SelfStock last = adapter.getItem(2);
        adapter.remove(last);
        adapter.insertLastData(last, 0);
        // The new order is checked only after the screen is finished and destroyed and the list is
        // reread from the database.
        edit.get().finish();
        edit.pause().stop().destroy();

        manager.loadDataFromLocal();
        assertEquals(Arrays.asList("SH600000", "SH601398", "SZ000001"), manager.getSelfStockCodeVector());
    }

    @Test
    public void aSignedInUsersStocksAreKeptOnTheServer() throws Exception {
        server.Servers.start();
        server.market.MarketServer.reset();
        UserManager user = UserManager.getInstance();
        user.setUserName("zhangsan");
        user.setUserPwd("zs123456");
        user.login(false);
        assertTrue("the user did not sign in", AppTestState.waitFor(user::isLogin));
        manager.addSelfStock("SH600519", "贵州茅台", 0);
        manager.addSelfStock("SZ000858", "五粮液", 0);

        // another device of the same user: an empty list that takes the server's
        SelfstockDataBase.getInstance().deleteStocksByType("0");
        manager.loadDataFromLocal();
        assertEquals(0, manager.getSelfStockVectorSize());
        // the adds went out on connections of their own: ask until the server has both
        long end = System.currentTimeMillis() + 60000;
        while (manager.getSelfStockVectorSize() < 2 && System.currentTimeMillis() < end) {
            // Each round asks again and then waits at most 500 ms for the size to reach 2, all
            // within one minute.
            manager.requestDownloadSelfStock();
            AppTestState.waitFor(() -> manager.getSelfStockVectorSize() == 2, 500);
        }
        // Compared as sets, so only membership is checked, not the order in which the server
        // returns the codes.
        assertEquals(new HashSet<String>(Arrays.asList("SZ000858", "SH600519")),
                new HashSet<String>(manager.getSelfStockCodeVector()));
    }

    @Test
    public void theListStopsAtItsLimit() {
        for (int i = 0; i < SelfSelectedStockManager.MAX_SELF_STOCK; i++) {
            // The codes run SZ000000, SZ000001 and so on, so each is distinct and every add up to
            // the limit must succeed.
            assertTrue(manager.addSelfStock(String.format("SZ%06d", i), "S" + i, 0));
        }
        // One stock past MAX_SELF_STOCK is refused, and the size stays at the limit.
        assertFalse(manager.addSelfStock("SH600000", "浦发银行", 0));
        assertEquals(SelfSelectedStockManager.MAX_SELF_STOCK, manager.getSelfStockVectorSize());
    }

    @Test
    public void theServersListFromADownloadReplyReplacesTheLocalOne() {
        manager.addSelfStock("SH600000", "浦发银行", 0);
        PacketWriter body = new PacketWriter();
        // The reply body holds a short and an int before the list, then a short count of 2
        // followed by that many code and name pairs.
        body.addShort(0x75);
        body.addInt(7);
        body.addShort(2);
        body.addString("SZ000002");
        body.addString("万科A");
        body.addString("SH600036");
        body.addString("招商银行");
        // Passed straight to handleResponse as a 3003 reply with no request; the list it carries
        // replaces the one local stock.
        manager.handleResponse(null, new ResponsePacket(3003, 0, body.getBytes()));

        manager.loadDataFromLocal();
        assertEquals(Arrays.asList("SZ000002", "SH600036"), manager.getSelfStockCodeVector());
        assertFalse(manager.isSelfStock("SH600000"));
    }
}
