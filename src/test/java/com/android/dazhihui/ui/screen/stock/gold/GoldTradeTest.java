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
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.screen.stock.SystemSetingScreen;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldAccountListActivity;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldCapitalFlowFragment;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldOutOrInMoneyFragment;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.encrypt.EncryptTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.web.WebServer;

/**
 * 金盛黄金's gold trade (link 299 or the 买/卖 of 黄金延期's book, the account's sign-in, GoldTradeActivity) against the
 * gold service stand-in: the order page's contract, limits and 最大可开, orders that fill or wait, their cancels, a held
 * position closed, the day's and past deals and the money they move; transfers in and out with their records, the cash
 * flow and the statement; the timeout, the password's change, sign-out and the forgotten password's reset by the SMS
 * code; each with a mistake that is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldTradeTest {

    private MainScreen main;

    @Before
    public void openMain() {
        server.Servers.start();
        WebServer.reset();
        AppTestState.clearInstance(GoldAccountManager.class, "instance");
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

    /** Opens link 299's account list and taps the account, whose sign-in dialog shows. */
    private Activity signInDialog() throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started before (the list that a changed password opens) are passed over: the link opens its own
        }
        LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=299&type=0", main, "21254", null);
        return accounts(main);
    }

    /** The account list that the screen opened, with its account tapped. */
    private static Activity accounts(Activity from) throws Exception {
        Activity accounts = TradeTestState.follow(from, GoldAccountListActivity.class);
        RecyclerView list = (RecyclerView) accounts.findViewById(R.id.recycler_view);
        assertTrue(AppTestState.waitFor(() -> list.getChildCount() > 0));
        list.getChildAt(0).performClick();
        return accounts;
    }

    private Activity signIn(String password) throws Exception {
        Activity accounts = signInDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.btn_login).performClick();
        return TradeTestState.follow(accounts, com.android.dazhihui.ui.screen.stock.gold.view.GoldTradeActivity.class);
    }

    private static void toast(String text) throws Exception {
        AppTestState.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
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
        return table(a, page, R.id.table_tableLayout, rows);
    }

    private static TableLayoutGroup table(FragmentActivity a, Class<?> page, int id, int rows) throws Exception {
        TableLayoutGroup[] found = new TableLayoutGroup[1];
        TradeTestState.waitFor(() -> {
            found[0] = (TableLayoutGroup) find(a.getSupportFragmentManager().getFragments(), page, id);
            return found[0] != null && found[0].getDataModel().size() == rows;
        });
        return found[0];
    }

    /** The view of the id in the shown page of the class whose text (when one is given) has that view. */
    private static View find(java.util.List<Fragment> fragments, Class<?> page, int id, String... shown) {
        for (Fragment f : fragments) {
            View t = page.isInstance(f) && f.getView() != null
                    && (shown.length == 0 || TradeTestState.shows(f.getView(), shown[0]))
                    ? f.getView().findViewById(id) : find(f.getChildFragmentManager().getFragments(), page, id, shown);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Moves money in or out on its page of 出入金, and waits for the answer's page. */
    private static Intent transfer(FragmentActivity money, String page, String amount, String answer) throws Exception {
        View form = (View) find(money.getSupportFragmentManager().getFragments(), GoldOutOrInMoneyFragment.class,
                R.id.ll_money_info, page).getParent();
        ((EditText) form.findViewById(R.id.et_money)).setText(amount);
        ShadowToast.reset();
        form.findViewById(R.id.tv_commit).performClick();
        if (answer != null) {
            toast(answer);
            return null;
        }
        TradeTestState.waitFor(() -> shadowOf(money).peekNextStartedActivity() != null);
        Intent receipt = shadowOf(money).getNextStartedActivity();
        assertTrue(receipt.getStringExtra("nexturl").contains("amount/receipt"));
        return receipt;
    }

    /** Taps the row of 撤单 (again while the page's polling refills it) until its dialog shows, and confirms it. */
    private static void cancel(FragmentActivity trade, TableLayoutGroup orders, int row, String answer) throws Exception {
        ShadowToast.reset();
        TradeTestState.waitFor(() -> {
            boolean shown = false;
            for (android.app.Fragment f : trade.getFragmentManager().getFragments()) {
                shown |= f instanceof com.android.dazhihui.ui.widget.BaseDialog && f.getView() != null;
            }
            if (!shown && orders.getDataModel().size() == 2) {
                tap(orders, row);
            }
            return shown;
        });
        TradeTestState.confirm(trade, "证券代码");
        toast(answer);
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
        // the page's next poll (every 5 seconds) replaces its rows: each order once
        TableLayoutGroup.TableRow2 polled = orders.getDataModel().get(0);
        shadowOf(Looper.getMainLooper()).idleFor(5, java.util.concurrent.TimeUnit.SECONDS);
        TradeTestState.waitFor(() -> orders.getDataModel().get(0) != polled);
        assertEquals(2, orders.getDataModel().size());
        // the filled order cannot be cancelled; the waiting one gives its money back
        cancel(trade, orders, 0, "该委托已成，不能撤单");
        cancel(trade, orders, 1, "撤单成功");
        text(trade, R.id.inviolable_rights, "可用：260548.75");
        ((ViewPager) trade.findViewById(R.id.browser_pager)).setCurrentItem(2, false);
        TableLayoutGroup deals = table(trade, com.android.dazhihui.ui.screen.stock.gold.view.HistoryDealFragment.class, 1);
        assertEquals("556.49", deals.getDataModel().get(0).data[4]);
        // 我的: the equity and margin; 交易查询's 历史成交 holds the deal that opened the 2 lots
        ((ViewPager) trade.findViewById(R.id.trade_pager)).setCurrentItem(1, false);
        text(trade, R.id.tv_deposit, "115954.30");
        // 延期申请's page: the 3 long lots of Au(T+D) held pay the shorts; unheld Ag(T+D) pays none
        trade.findViewById(R.id.rl_deferred_direction).performClick();
        String page = new java.util.Scanner(new java.net.URL(shadowOf(trade).getNextStartedActivity().getStringExtra("nexturl"))
                .openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("<td>Au(T+D)</td><td>3</td><td>0</td><td>多付空</td>"));
        assertTrue(page.contains("<td>Ag(T+D)</td><td>0</td><td>0</td><td>无</td>"));
        trade.findViewById(R.id.rl_trade_query).performClick();
        FragmentActivity query = (FragmentActivity) TradeTestState.follow(trade);
        TableLayoutGroup past = table(query, com.android.dazhihui.ui.screen.stock.gold.view.HistoryDealFragment.class, 1);
        assertEquals("550.00", past.getDataModel().get(0).data[4]);
        // its title over its tabs over the date range; a range over 30 days is refused, the last 5 days list the deal
        View range = find(query.getSupportFragmentManager().getFragments(),
                com.android.dazhihui.ui.screen.stock.gold.view.HistoryDealFragment.class, R.id.rl_calendar);
        int[] title = new int[2], tabs = new int[2], dates = new int[2];
        query.findViewById(R.id.dzh_header).getLocationInWindow(title);
        query.findViewById(R.id.tab_indicator).getLocationInWindow(tabs);
        range.getLocationInWindow(dates);
        assertTrue(range.getHeight() > 0 && title[1] < tabs[1] && tabs[1] < dates[1]);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -45);
        pick(range.findViewById(R.id.tv_calendar_start), day);
        ShadowToast.reset();
        range.findViewById(R.id.tv_query).performClick();
        toast("最多只可查询30天数据");
        day.add(java.util.Calendar.DAY_OF_MONTH, 40);
        pick(range.findViewById(R.id.tv_calendar_start), day);
        past.clearDataModel();
        range.findViewById(R.id.tv_query).performClick();
        TradeTestState.waitFor(() -> past.getDataModel().size() == 1);
        assertEquals(day.get(java.util.Calendar.YEAR) + "-" + (day.get(java.util.Calendar.MONTH) + 1) + "-" + day.get(java.util.Calendar.DAY_OF_MONTH),
                ((TextView) range.findViewById(R.id.tv_calendar_start)).getText().toString());
    }

    /** Sets the day on the date picker that the date's tap opens. */
    private static void pick(View date, java.util.Calendar day) {
        date.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press on the book of 黄金延期's screen, and the popup's button (买 or 卖) tapped: the screen it opens. */
    private static Intent popup(Activity chart, int button) throws Exception {
        MinChartDetailSwitchView book = (MinChartDetailSwitchView) find(chart.getWindow().getDecorView(), MinChartDetailSwitchView.class);
        // drawn as the screen draws it, which lays out its rows
        book.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(book.getWidth(), book.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        book.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, book.getWidth() / 2f, book.getHeight() * 0.35f, 0));
        book.performLongClick();
        book.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_CANCEL, book.getWidth() / 2f, book.getHeight() * 0.35f, 0));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("买", ((TextView) pop.findViewById(R.id.trade_buy_view)).getText().toString());
        assertEquals("卖", ((TextView) pop.findViewById(R.id.trade_sell_view)).getText().toString());
        pop.findViewById(button).performClick();
        TradeTestState.waitFor(() -> shadowOf(chart).peekNextStartedActivity() != null);
        return shadowOf(chart).peekNextStartedActivity();
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theBooksPopupOpensTheOrderPageWhereAHeldPositionCloses() throws Exception {
        LinkageJumpUtil.gotoStockChart(main, new StockVo("黄金延期", "SGAu(T+D)", 17, false), new android.os.Bundle());
        Activity chart = AppTestState.open(StockChartScreen.class, shadowOf(main).getNextStartedActivity()).get();
        TradeTestState.waitFor(() -> find(chart.getWindow().getDecorView(), MinChartDetailSwitchView.class).isShown()
                && ((StockChartScreen) chart).getSupportFragmentManager().getFragments().size() > 0
                && ((com.android.dazhihui.ui.screen.stock.StockChartFragment) ((StockChartScreen) chart).getSupportFragmentManager()
                .getFragments().get(0)).getStockVo().getMinFiveRange() != null);
        // 买 opens the account list; its sign-in dialog, laid out with its words, refuses a wrong password
        Intent list = popup(chart, R.id.trade_buy_view);
        assertEquals(GoldAccountListActivity.class.getName(), list.getComponent().getClassName());
        Activity accounts = accounts(chart);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请输入交易密码", ((EditText) dialog.findViewById(R.id.et_password)).getHint().toString());
        assertEquals("忘记密码？", ((TextView) dialog.findViewById(R.id.tv_forget_pwd)).getText().toString());
        assertEquals("我已阅读并同意《风险揭示书》", ((TextView) dialog.findViewById(R.id.tv_xieyi)).getText().toString());
        View logo = dialog.findViewById(R.id.iv_logo);
        TradeTestState.waitFor(() -> logo.getWidth() > 0);
        assertTrue(logo.getWidth() <= 64 * logo.getResources().getDisplayMetrics().density);
        ((EditText) dialog.findViewById(R.id.et_password)).setText("111111");
        dialog.findViewById(R.id.btn_login).performClick();
        toast("交易密码错误");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("135790");
        dialog.findViewById(R.id.btn_login).performClick();
        TradeTestState.follow(accounts);
        // signed in, 卖 opens the order page itself
        Intent order = popup(chart, R.id.trade_sell_view);
        assertEquals(com.android.dazhihui.ui.screen.stock.gold.view.GoldTradeActivity.class.getName(), order.getComponent().getClassName());
        FragmentActivity trade = (FragmentActivity) AppTestState.open(com.android.dazhihui.ui.screen.stock.gold.view.GoldTradeActivity.class, order).get();
        // 平仓 with no position chosen is refused; the held long position chosen, 1 lot closes at the best bid
        text(trade, R.id.tv_max_num, "7");
        ShadowToast.reset();
        trade.findViewById(R.id.closing_a_poistion).performClick();
        toast("未选中持仓");
        android.widget.ListView holdings = (android.widget.ListView) trade.findViewById(R.id.trade_listview).findViewById(R.id.list);
        TradeTestState.waitFor(() -> holdings.getChildCount() > 0);
        holdings.getChildAt(0).findViewById(R.id.ll_content).performClick();
        ((EditText) trade.findViewById(R.id.et_price)).setText("556.48");
        ((EditText) trade.findViewById(R.id.et_num)).setText("1");
        ShadowToast.reset();
        trade.findViewById(R.id.closing_a_poistion).performClick();
        TradeTestState.confirm(trade, "平多");
        toast("委托成功");
        ((ViewPager) trade.findViewById(R.id.browser_pager)).setCurrentItem(2, false);
        TableLayoutGroup deals = table(trade, com.android.dazhihui.ui.screen.stock.gold.view.HistoryDealFragment.class, 1);
        assertEquals("556.48", deals.getDataModel().get(0).data[4]);
    }

    @Test
    public void moneyMovesInAndOutWithItsRecordsFlowAndStatement() throws Exception {
        FragmentActivity trade = (FragmentActivity) signIn("135790");
        ((ViewPager) trade.findViewById(R.id.trade_pager)).setCurrentItem(1, false);
        text(trade, R.id.tv_useable, "299670.00");
        assertEquals("可用资金", ((TextView) ((android.view.ViewGroup) trade.findViewById(R.id.tv_useable).getParent()).getChildAt(0)).getText().toString());
        trade.findViewById(R.id.rl_come_in_and_go_out_money).performClick();
        FragmentActivity money = (FragmentActivity) TradeTestState.follow(trade);
        text(money, R.id.tv_useable_money, "500000.00");
        TradeTestState.waitShown(money, "最多可转500000.00");
        // more than the e-account holds is refused, and so is a lone decimal point; 10000.00 moves in, 4000.00 out
        transfer(money, "全部转入", "600000", "转入金额过大，请重新输入");
        transfer(money, "全部转入", ".", "金额格式不正确");
        Intent receipt = transfer(money, "全部转入", "10000", null);
        // back from the receipt, 出金's limit is the usable money with the 10000.00 in
        shadowOf(money).receiveResult(receipt, Activity.RESULT_OK, null);
        TradeTestState.waitShown(money, "最多可转309670.00");
        ViewPager pages = (ViewPager) money.findViewById(R.id.browser_pager);
        pages.setCurrentItem(1, false);
        transfer(money, "全部转出", "4000", null);
        pages.setCurrentItem(2, false);
        android.widget.ListView records = (android.widget.ListView) find(money.getSupportFragmentManager().getFragments(),
                com.android.dazhihui.ui.screen.stock.gold.view.TransferDetailFragment.class, android.R.id.list);
        TradeTestState.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == records.getHeaderViewsCount() + 2);
        assertEquals("4000.00", ((com.android.dazhihui.ui.screen.stock.gold.bean.OutOrInMoneyBean) records.getAdapter().getItem(records.getHeaderViewsCount())).getAmount());
        // one row per transfer, its values side by side under the header
        TradeTestState.waitFor(() -> records.getChildCount() > 0);
        View header = find(money.getSupportFragmentManager().getFragments(),
                com.android.dazhihui.ui.screen.stock.gold.view.TransferDetailFragment.class, R.id.ll_title);
        int[] top = new int[2], row = new int[2];
        header.getLocationInWindow(top);
        records.getChildAt(records.getHeaderViewsCount()).getLocationInWindow(row);
        View amount = records.getChildAt(records.getHeaderViewsCount()).findViewById(R.id.tv_3);
        assertTrue(header.isShown() && top[1] + header.getHeight() <= row[1] && amount.getTop() == 0 && amount.getLeft() > 0);
        pages.setCurrentItem(3, false);
        TableLayoutGroup flow = table(money, GoldCapitalFlowFragment.class, R.id.tablelayout_fragment, 2);
        assertEquals("-4000.00", flow.getDataModel().get(0).texts[3]);
        assertEquals("305670.00", flow.getDataModel().get(0).texts[4]);
        // the statement opens as the account's page
        money.findViewById(R.id.tv_cash_out).performClick();
        TradeTestState.waitFor(() -> shadowOf(money).peekNextStartedActivity() != null);
        assertTrue(shadowOf(money).getNextStartedActivity().getStringExtra("nexturl").contains("balance/statement"));
    }

    @Test
    public void theTransferRecordsOpenedAgainLoadTheirNextPageOnPullUp() throws Exception {
        FragmentActivity trade = (FragmentActivity) signIn("135790");
        ((ViewPager) trade.findViewById(R.id.trade_pager)).setCurrentItem(1, false);
        trade.findViewById(R.id.rl_come_in_and_go_out_money).performClick();
        FragmentActivity money = (FragmentActivity) TradeTestState.follow(trade);
        TradeTestState.waitShown(money, "最多可转500000.00");
        // 21 transfers today: a page of 20 records and one on the next page
        for (int i = 0; i < 21; i++) {
            transfer(money, "全部转入", "1", null);
        }
        ViewPager pages = (ViewPager) money.findViewById(R.id.browser_pager);
        pages.setCurrentItem(2, false);
        com.handmark.pulltorefresh.library.PullToRefreshBase<?> refresh = (com.handmark.pulltorefresh.library.PullToRefreshBase<?>)
                find(money.getSupportFragmentManager().getFragments(), com.android.dazhihui.ui.screen.stock.gold.view.TransferDetailFragment.class, R.id.lv_list);
        android.widget.ListView records = (android.widget.ListView) refresh.findViewById(android.R.id.list);
        TradeTestState.waitFor(() -> records.getAdapter().getCount() == records.getHeaderViewsCount() + 20);
        pullUp(refresh);
        TradeTestState.waitFor(() -> records.getAdapter().getCount() == records.getHeaderViewsCount() + 21);
        // back on the records, they load from the first page again, and a pull-up still brings the next one
        pages.setCurrentItem(0, false);
        pages.setCurrentItem(2, false);
        TradeTestState.waitFor(() -> records.getAdapter().getCount() == records.getHeaderViewsCount() + 20);
        pullUp(refresh);
        TradeTestState.waitFor(() -> records.getAdapter().getCount() == records.getHeaderViewsCount() + 21);
    }

    /** The list's pull-up: its listener called as a pull from the end calls it. */
    @SuppressWarnings("unchecked")
    private static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshBase<?> list) throws Exception {
        java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<android.widget.ListView>) f.get(list))
                .onPullUpToRefresh((com.handmark.pulltorefresh.library.PullToRefreshBase<android.widget.ListView>) list);
    }

    private static void password(Activity change, String old, String next, String answer) throws Exception {
        if (old != null) {
            ((EditText) change.findViewById(R.id.et_origin_password)).setText(old);
        }
        ((EditText) change.findViewById(R.id.et_new_password)).setText(next);
        ((EditText) change.findViewById(R.id.et_new_password_again)).setText(next);
        ShadowToast.reset();
        change.findViewById(R.id.btn_commit).performClick();
        toast(answer);
    }

    @Test
    public void passwordsTimeoutAndSignOut() throws Exception {
        FragmentActivity trade = (FragmentActivity) signIn("135790");
        ((ViewPager) trade.findViewById(R.id.trade_pager)).setCurrentItem(1, false);
        trade.findViewById(R.id.rl_trade_management).performClick();
        Activity manage = TradeTestState.follow(trade);
        // the timeout: 8 hours kept, as the page shows it again
        manage.findViewById(R.id.ll_pwd_valid_time).performClick();
        Activity timeout = TradeTestState.follow(manage);
        ((android.widget.RadioButton) timeout.findViewById(R.id.rb_2)).setChecked(true);
        timeout.findViewById(R.id.tv_confirm).performClick();
        toast("修改成功");
        manage.findViewById(R.id.ll_pwd_valid_time).performClick();
        Activity again = TradeTestState.follow(manage);
        TradeTestState.waitFor(() -> ((android.widget.RadioButton) again.findViewById(R.id.rb_2)).isChecked());
        // a wrong old password is refused; the new one signs in
        manage.findViewById(R.id.ll_change_pwd).performClick();
        Activity change = TradeTestState.follow(manage);
        password(change, "111111", "246802", "密码设置失败，请重试");
        password(change, "135790", "246802", "密码设置成功，请重新登录");
        // the sign-out that the change sends is answered before he signs in again (a later answer signs the new session out)
        AppTestState.waitFor(() -> false, 2000);
        trade = (FragmentActivity) signIn("246802");
        // forgotten: the certification and SMS codes with the identity number reset it; a wrong number is refused
        ((ViewPager) trade.findViewById(R.id.trade_pager)).setCurrentItem(1, false);
        trade.findViewById(R.id.rl_trade_management).performClick();
        manage = TradeTestState.follow(trade);
        ShadowToast.reset();
        manage.findViewById(R.id.ll_quit).performClick();
        toast("退出成功");
        Activity list = signInDialog();
        // the footer's 开户 opens the account-opening page with the market server's token, which names the user
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        TradeTestState.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        String url = shadowOf(list).getNextStartedActivity().getStringExtra("nexturl");
        assertTrue(url.endsWith("/gold_account_url" + UserManager.getInstance().getToken()));
        assertTrue(new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("张三，您好"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget_pwd).performClick();
        Activity forget = TradeTestState.follow(list);
        TextView cert = (TextView) forget.findViewById(R.id.tv_renzheng_code);
        TradeTestState.waitFor(() -> cert.getText().length() == 4);
        ((EditText) forget.findViewById(R.id.et_certificate_number)).setText("110101198001019999");
        ((EditText) forget.findViewById(R.id.et_renzheng_code)).setText(cert.getText());
        forget.findViewById(R.id.tv_yanzheng_code).performClick();
        toast("验证码发送成功");
        // the countdown reads on its grey
        TextView sms = (TextView) forget.findViewById(R.id.tv_yanzheng_code);
        assertTrue(sms.getText().toString().matches("\\d+s后重新获取"));
        assertEquals(0xFFE5E5E5, ((android.graphics.drawable.ColorDrawable) sms.getBackground()).getColor());
        ((EditText) forget.findViewById(R.id.et_yanzheng_code)).setText(server.web.gold.GoldTrade.sms("6200881234"));
        forget.findViewById(R.id.btn_next).performClick();
        toast("验证失败");
        ((EditText) forget.findViewById(R.id.et_certificate_number)).setText("110101198001011234");
        forget.findViewById(R.id.btn_next).performClick();
        password(TradeTestState.follow(forget), null, "864200", "密码设置成功，请重新登录");
        signIn("864200");
    }
}
