/*
 * Drives the fund screens of the trade tab against the trade server that TradeTestState starts and
 * signs into before each test and restarts after it. Widgets are found by walking the shown view
 * tree, so typed values land in fields by their order on screen. The tests cover the open-end
 * dividend, conversion and account-opening entries; an exchange purchase and the day lists it
 * appears in; a refused history query asked again; and an unreachable trade port reported by a
 * toast.
 */
package com.android.dazhihui.ui.delegate;

import static com.android.dazhihui.ui.delegate.TradeTestState.confirm;
import static com.android.dazhihui.ui.delegate.TradeTestState.follow;
import static com.android.dazhihui.ui.delegate.TradeTestState.open;
import static com.android.dazhihui.ui.delegate.TradeTestState.shows;
import static com.android.dazhihui.ui.delegate.TradeTestState.tapRow;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitDialog;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.ui.delegate.screen.EntrustTable_history;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.fund.IFundMenu;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundQuiry;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The fund menus of the trade tab, each entry opened as a user taps it, against the stand-in trade server:
 * 场外基金's dividend mode, conversion and account opening, and 场内基金's purchase; each order comes back in
 * the fund orders, and 场内基金's in the exchange's day orders and deals.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMenusTest {

    @Before
    public void start() throws Exception {
        TradeTestState.start();
        TradeTestState.signedIn();
    }

    @After
    public void close() {
        TradeTestState.restart();
    }

    /**
     * Walks the tree depth first, parents before children, collecting views of the type that are
     * shown. isShown also checks the ancestors, so anything under a hidden group is walked but
     * never collected.
     */
    private static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.isShown()) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * Returns the first match in tree order. With null text it returns the first shown view of the
     * type. Otherwise the view is cast to TextView, so the type must be a TextView subclass.
     * Having no match fails the test with an AssertionError instead of returning null.
     */
    private static <T extends View> T view(Activity a, Class<T> type, String text) {
        for (T v : views(a.getWindow().getDecorView(), type, new ArrayList<T>())) {
            if (text == null || text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    /** Types the values into the screen's fields, in order, and taps its button. */
    private static void fill(Activity a, String button, String... values) {
        // More values than shown fields throws IndexOutOfBoundsException. Fewer values leaves the
        // later fields untouched.
        List<EditText> fields = views(a.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        view(a, Button.class, button).performClick();
    }

    @Test
    public void theOpenEndFundMenuSetsTheDividendModeConvertsAFundAndOpensTheBrokerList() throws Exception {
        FundMenu menu = open(FundMenu.class, new Intent());
        tapRow(menu, "分红方式");
        Activity dividend = follow(menu);
        // Typing the code makes the screen look the fund up, and the next line waits for its name,
        // net value and status.
        view(dividend, EditText.class, null).setText("110022");
        waitShown(dividend, "基金名称：东岳消费行业  净值：2.351  状态：正常");
        view(dividend, RadioButton.class, "红利再投资").performClick();
        view(dividend, Button.class, "分红方式").performClick();
        confirm(dividend, "110022");
        waitDialog(dividend, "合同号");

        tapRow(menu, "基金转换");
        Activity convert = follow(menu);
        // The three fields in screen order take the source fund, the amount 400 and the target
        // fund.
        fill(convert, "基金转换", "110022", "400", "110025");
        confirm(convert, "110025");
        waitDialog(convert, "合同号");

        // The type extra "fundDeledate", spelled as the screen expects, opens the fund orders
        // list. Both the dividend change and the conversion are checked there.
        EntrustTable_history orders = open(EntrustTable_history.class, new Intent().putExtra("type", "fundDeledate"));
        waitShown(orders, "红利再投资");
        assertTrue(shows(orders.getWindow().getDecorView(), "转换为东岳稳健债券"));

        tapRow(menu, "基金开户");
        // This entry starts TradeOutsideScreen directly instead of a page that follow would pick
        // up, so the started Intent is read from the menu's shadow.
        assertEquals(TradeOutsideScreen.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExchangeFundPurchaseIsConfirmedAndComesBackInTheExchangesDayOrdersAndDeals() throws Exception {
        FundMenu outside = open(FundMenu.class, new Intent());
        tapRow(outside, "基金认购"); // an open-end subscription, which the exchange's lists leave out
        Activity subscribe = follow(outside);
        fill(subscribe, "基金认购", "110025", "1000");
        confirm(subscribe, "110025");
        waitDialog(subscribe, "合同号");

        IFundMenu menu = open(IFundMenu.class, new Intent());
        tapRow(menu, "场内申购");
        Activity page = follow(menu);
        // The code is typed once so the name lookup runs before fill types it again into the first
        // field along with the amount.
        view(page, EditText.class, null).setText("110022");
        waitShown(page, "基金名称：东岳消费行业");
        fill(page, "场内申购", "110022", "1000");
        confirm(page, "110022");
        waitDialog(page, "合同号");

        tapRow(menu, "当日委托");
        Activity orders = follow(menu);
        waitShown(orders, "东岳消费行业");
        assertTrue(shows(orders.getWindow().getDecorView(), "申购"));
        // The 110025 subscription placed at the start must be absent from this list.
        assertFalse(shows(orders.getWindow().getDecorView(), "东岳稳健债券"));
        tapRow(menu, "当日成交");
        waitShown(follow(menu), "东岳消费行业");
    }

    @Test
    public void theFundHistoryQueryAsksAgainAfterItsFirstQueryWasRefused() throws Exception {
        // the stand-in serves no 12346: the screen's first query comes back refused, and 查询 asks again
        Activity history = open(TianfuFundQuiry.class, new Intent().putExtra("mark_id", 12346).putExtra("mark_name", "历史资金查询"));
        // Dismisses the refusal of the screen's opening query. After that the dialog text is
        // empty, and the button below sends the same query and gets the same refusal.
        confirm(history, "不支持的功能（12346）。");
        assertEquals("", TradeTestState.dialogText(history));
        history.findViewById(R.id.historysearch_button1).performClick();
        waitDialog(history, "不支持的功能（12346）。");
    }

    @Test
    public void aQueryThatCannotReachTheTradeServerIsToldAsANetworkFailure() throws Exception {
        // the trade connection goes to a port where nothing listens
        AppSettings2 settings = AppSettings2.getInstance();
        // The configured host and port are saved so the finally block can restore them for the
        // tests that follow.
        String host = settings.getTradeHost();
        int port = settings.getTradePort();
        // Binding to port 0 on loopback gets a free port. Closing the socket right after leaves
        // that port with no listener.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        settings.setTradeHost(InetAddress.getLoopbackAddress().getHostAddress());
        settings.setTradePort(gone.getLocalPort());
        gone.close();
        // Marking the trade link as down makes the next query connect again, this time to the dead
        // port.
        NetworkManager.getInstance().setTradeConnected(false);
        try {
            open(TianfuFundQuiry.class, new Intent().putExtra("mark_id", 12346).putExtra("mark_name", "历史资金查询"));
            // The toast text is compared exactly, including its two leading full-width spaces.
            TradeTestState.waitFor(() -> "　　网络连接异常，请重试。".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            settings.setTradeHost(host);
            settings.setTradePort(port);
            // Marked down again, so the next connection goes to the restored host and port.
            NetworkManager.getInstance().setTradeConnected(false);
        }
    }
}
