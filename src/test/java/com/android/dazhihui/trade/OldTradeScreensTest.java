package com.android.dazhihui.trade;

import static com.android.dazhihui.ui.delegate.TradeTestState.follow;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.TradeTestState;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older generation's trade screens against the stand-in trade server's HTTP side: the broker list,
 * the sign-in of a mobile number's account (handshake, its trade accounts, the sign-in form) that ends in
 * the older trade menu, the holdings table, a query in an expired session, and an order placed from the
 * entrust screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OldTradeScreensTest {

    @Before
    public void start() throws Exception {
        TradeTestState.start();
    }

    @After
    public void close() {
        TradeTestState.restart();
    }

    private static TradeOutsideScreen brokers() throws Exception {
        TradeOutsideScreen screen = TradeTestState.open(TradeOutsideScreen.class, new Intent().putExtra("login1falg", 0));
        final ListView list = (ListView) screen.findViewById(R.id.tradeoutside_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 4;
            }
        });
        return screen;
    }

    /**
     * Signs 880001 in through the older screens: its mobile number and communication password kept from
     * an earlier start, the broker picked, the account list's account, its password; ends in TradeMenu.
     */
    private static Activity signedIn() throws Exception {
        TradeOutsideScreen brokers = brokers();
        Storage.MOBILE_ACCOUNT[0] = new String[] {"13800000000", "888888", "东岳证券"};
        ListView list = (ListView) brokers.findViewById(R.id.tradeoutside_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity accounts = follow(brokers);
        final ListView accountList = (ListView) accounts.findViewById(R.id.account_listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return accountList.getAdapter().getCount() == 4;
            }
        });
        accountList.performItemClick(accountList.getAdapter().getView(0, null, accountList), 0, 0);
        Activity signIn = follow(accounts);
        ((EditText) signIn.findViewById(R.id.tl_et3)).setText("123456");
        signIn.findViewById(R.id.tl_btn).performClick();
        Activity menu = follow(signIn);
        assertEquals(TradeMenu.class, menu.getClass());
        return menu;
    }

    @Test
    public void theBrokerListIsFilteredByThePinyinInitialsTyped() throws Exception {
        TradeOutsideScreen screen = brokers();
        assertEquals("东岳证券", DelegateDataBase.ENTRUST_LIST[0]);
        ListView list = (ListView) screen.findViewById(R.id.tradeoutside_list);
        ((EditText) screen.findViewById(R.id.query_trader)).setText("dy");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("东岳证券", list.getAdapter().getItem(0));
        assertEquals("东岳证券融资融券", list.getAdapter().getItem(1));
    }

    @Test
    public void holdingTableShowsTheHoldingsOfTheAccount() throws Exception {
        signedIn();
        final HoldingTable screen = TradeTestState.open(HoldingTable.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.data != null;
            }
        });
        assertEquals(4, screen.data.length);
        // in the columns of 11147 that the sign-in gave
        assertArrayEquals(new String[] {"浦发银行", "600000", "1000", "1000", "9.80", "8.21", "-1590.00", "8210.00"},
                screen.data[0]);
        assertEquals("持股明细1/1", screen.getTitle().toString());
    }

    @Test
    public void theMenusHoldingsGridShowsItsIconsAndItsCapitalAndHoldingsTableListsTheHoldingsReadably() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        Activity grid = follow(menu);
        GridView icons = (GridView) grid.findViewById(R.id.mainmenu_gridall);
        for (int i = 0; i < icons.getAdapter().getCount(); i++) {
            ImageView icon = (ImageView) icons.getAdapter().getView(i, null, icons).findViewById(R.id.gridview_ele_img);
            assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() > 0);
        }
        icons.performItemClick(icons.getAdapter().getView(4, null, icons), 4, 4); // 资金股份
        final CapitalandHoldingTable table = (CapitalandHoldingTable) follow(grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table.data != null;
            }
        });
        assertEquals(4, table.data.length);
        assertEquals("浦发银行", table.data[0][0]);
        // the table draws light text: its background is dark
        View frame = table.findViewById(R.id.stockregionlist_framelayout);
        assertEquals(Color.BLACK, ((ColorDrawable) frame.getBackground()).getColor());
    }

    @Test
    public void theMenusAssetQueryShowsTheCapitalAboveTheHoldings() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // 资产查询
        final CapitalandHoldingTable table = (CapitalandHoldingTable) follow(menu);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table.data != null && TradeTestState.shows(table.getWindow().getDecorView(),
                        "资金余额 100000.00  可用资金 100000.00  可取资金 100000.00  股票市值 22911.00  浮动盈亏 -1489.00  总资产 122911.00");
            }
        });
        assertEquals(4, table.data.length);
    }

    @Test
    public void aQueryInAnExpiredSessionShowsTheServersMessageAndLeavesTheTableEmpty() throws Exception {
        signedIn();
        server.trade.TradeServer.reset();
        final HoldingTable screen = TradeTestState.open(HoldingTable.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "会话已失效，请重新登录。".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(screen.data);
    }

    @Test
    public void anOrderTypedOnTheEntrustScreenIsSentAndItsContractNumberShown() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2); // 委托买入
        final Entrust screen = (Entrust) follow(menu);
        ((EditText) screen.findViewById(R.id.entrust_et1)).setText("600000");
        final EditText available = (EditText) screen.findViewById(R.id.entrust_et5);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return available.getText().length() > 0;
            }
        });
        assertEquals("浦发银行", ((TextView) screen.findViewById(R.id.entrust_tx5)).getText().toString());
        assertEquals("8.21", ((EditText) screen.findViewById(R.id.entrust_et2)).getText().toString());
        assertEquals("12100", available.getText().toString());

        ((EditText) screen.findViewById(R.id.entrust_et3)).setText("300");
        screen.findViewById(R.id.entrust_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("\u3000\u3000委托请求提交成功。合同号为：7001", ShadowToast.getTextOfLatestToast());
    }
}
