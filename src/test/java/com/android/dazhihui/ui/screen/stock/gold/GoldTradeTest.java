package com.android.dazhihui.ui.screen.stock.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.delegate.TradeTestState;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.SystemSetingScreen;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.encrypt.EncryptTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.web.WebServer;

/**
 * 金盛黄金's gold trade (link 299, the account's sign-in, GoldTradeActivity) against the gold service stand-in: the
 * order page's contract, limits and 最大可开, orders that fill or wait, their cancels, the day's and past deals and the
 * money they move, each with a mistake the service refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldTradeTest {

    private MainScreen main;

    @Before
    public void openMain() {
        server.Servers.start();
        WebServer.reset();
        main = AppTestState.open(MainScreen.class, new Intent()).get();
        UserManager.getInstance().setLogin("zhangsan", EncryptTools.genMD5DigestInHex("zs123456"));
        assertTrue(AppTestState.waitFor(() -> UserManager.getInstance().isLogin()));
    }

    @After
    public void close() {
        SystemSetingScreen.clearAccountInfo(false);
        AppTestState.reset();
        AppTestState.clearInstance(GoldAccountManager.class, "instance");
    }

    private Activity signIn(String password) throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=299&type=0", main, "21254", null);
        Activity accounts = TradeTestState.follow(main);
        RecyclerView list = (RecyclerView) accounts.findViewById(R.id.recycler_view);
        assertTrue(AppTestState.waitFor(() -> list.getChildCount() > 0));
        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.btn_login).performClick();
        return TradeTestState.follow(accounts);
    }

    private static void toast(String text) throws Exception {
        TradeTestState.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void text(Activity a, int id, String text) throws Exception {
        TradeTestState.waitFor(() -> text.equals(((TextView) a.findViewById(id)).getText().toString()));
    }

    private static void order(Activity trade, String price, String lots, String answer) throws Exception {
        ((EditText) trade.findViewById(R.id.et_price)).setText(price);
        ((EditText) trade.findViewById(R.id.et_num)).setText(lots);
        Thread.sleep(1100);
        ShadowToast.reset();
        trade.findViewById(R.id.buy_more).performClick();
        TradeTestState.confirm(trade, "报单确认");
        toast(answer);
    }

    /** The table of the page (a fragment of the class) that the screen shows, once it holds the rows. */
    private static TableLayoutGroup table(FragmentActivity a, Class<?> page, int rows) throws Exception {
        TableLayoutGroup[] found = new TableLayoutGroup[1];
        TradeTestState.waitFor(() -> {
            found[0] = find(a.getSupportFragmentManager().getFragments(), page);
            return found[0] != null && found[0].getDataModel().size() == rows;
        });
        return found[0];
    }

    private static TableLayoutGroup find(java.util.List<Fragment> fragments, Class<?> page) {
        for (Fragment f : fragments) {
            TableLayoutGroup t = page.isInstance(f) && f.getView() != null
                    ? (TableLayoutGroup) f.getView().findViewById(R.id.table_tableLayout)
                    : find(f.getChildFragmentManager().getFragments(), page);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static void tap(TableLayoutGroup table, int row) {
        float y = (32 + (row + 0.5f) * 48) * table.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ordersFillOrWaitAreCancelledAndShowInTheDealsAndMoney() throws Exception {
        FragmentActivity trade = (FragmentActivity) signIn("135790");
        // the order page: 黄金延期 with its limits; 299670.00 usable opens 7 lots at the best ask
        text(trade, R.id.tv_zt, "608.52");
        text(trade, R.id.tv_max_num, "7");
        // 8 lots need more than the usable money
        order(trade, "556.00", "8", "可用资金不足");
        // below the best ask (556.49) the order waits, holding its margin and fee; at it the order fills
        order(trade, "556.00", "1", "委托成功");
        order(trade, "556.49", "1", "委托成功");
        text(trade, R.id.inviolable_rights, "可用：221461.95");
        ((ViewPager) trade.findViewById(R.id.browser_pager)).setCurrentItem(1, false);
        TableLayoutGroup orders = table(trade, com.android.dazhihui.ui.screen.stock.gold.view.GoldTradeCancel.class, 2);
        assertEquals("已成", orders.getDataModel().get(0).texts[5]);
        // the filled order cannot be cancelled; the waiting one gives its money back
        ShadowToast.reset();
        tap(orders, 0);
        TradeTestState.confirm(trade, "证券代码");
        toast("该委托已成，不能撤单");
        ShadowToast.reset();
        tap(orders, 1);
        TradeTestState.confirm(trade, "证券代码");
        toast("撤单成功");
        text(trade, R.id.inviolable_rights, "可用：260548.75");
        ((ViewPager) trade.findViewById(R.id.browser_pager)).setCurrentItem(2, false);
        TableLayoutGroup deals = table(trade, com.android.dazhihui.ui.screen.stock.gold.view.HistoryDealFragment.class, 1);
        assertEquals("556.49", deals.getDataModel().get(0).data[4]);
        // 我的: the equity and margin; 交易查询's 历史成交 holds the deal that opened the 2 lots
        ((ViewPager) trade.findViewById(R.id.trade_pager)).setCurrentItem(1, false);
        text(trade, R.id.tv_deposit, "115954.30");
        trade.findViewById(R.id.rl_trade_query).performClick();
        FragmentActivity query = (FragmentActivity) TradeTestState.follow(trade);
        TableLayoutGroup past = table(query, com.android.dazhihui.ui.screen.stock.gold.view.HistoryDealFragment.class, 1);
        assertEquals("550.00", past.getDataModel().get(0).data[4]);
    }
}
