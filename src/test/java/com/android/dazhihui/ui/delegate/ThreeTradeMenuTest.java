package com.android.dazhihui.ui.delegate;

import static com.android.dazhihui.ui.delegate.TradeTestState.follow;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitFor;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeMenu;
import com.android.dazhihui.ui.widget.DropDownEditTextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The share transfer system's menu (股转系统, as the trade tab opens it), its entries tapped as a user taps
 * them after a sell has filled: the history orders and deals, the delivery notes, the investor's details
 * and tradable tiers, all computed by the stand-in trade server from the account, and the holdings page
 * with its capital.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeTradeMenuTest {

    @Before
    public void signIn() throws Exception {
        TradeTestState.start();
        TradeTestState.signedIn();
    }

    @After
    public void close() {
        TradeTestState.restart();
    }

    private static TextView text(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the menu's entry (its label's clickable item) and opens the screen it starts. */
    private static Activity entry(Activity menu, int label) throws Exception {
        View v = text(menu.getWindow().getDecorView(), menu.getString(label));
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return follow(menu);
    }

    @Test
    public void theMenusQueriesListTheAccountsOrdersDealsAndRightsAndItsHoldingsShowTheCapital() throws Exception {
        // a limit sell from the menu's 卖出 page; 3.20 is below the last price 3.25, so it fills
        ThreeTradeMenu menu = TradeTestState.open(ThreeTradeMenu.class, new Intent().putExtra("new_version", true)
                .putExtra("title", "股转系统"));
        Activity sell = entry(menu, R.string.ThreeTradeMenu_MC);
        final DropDownEditTextView accounts = (DropDownEditTextView) sell.findViewById(R.id.account_spinner1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return accounts.getDataList() != null && accounts.getDataList().size() == 4;
            }
        });
        // the account field is one line high, not the page's height
        assertTrue(accounts.getHeight() > 0 && accounts.getHeight() < 300);
        accounts.setDropDownListData(accounts.getDataList(), 3, true);
        ((EditText) sell.findViewById(R.id.stock_code_et)).setText("430002");
        ((EditText) sell.findViewById(R.id.stock_price_et)).setText("3.20");
        ((EditText) sell.findViewById(R.id.stock_operate_et)).setText("1000");
        sell.findViewById(R.id.operate_btn).performClick();
        TradeTestState.confirm(sell, "股东账号:A股特别转让 0801234567");
        TradeTestState.waitDialog(sell, "合同号");

        Activity orders = entry(menu, R.string.ThreeTradeMenu_LSWT);
        waitShown(orders, "中科软件");
        assertTrue(TradeTestState.shows(orders.getWindow().getDecorView(), "卖出"));
        waitShown(entry(menu, R.string.ThreeTradeMenu_LSCJ), "中科软件");
        waitShown(entry(menu, R.string.ThreeTradeMenu_JGD), "中科软件");
        Activity investor = entry(menu, R.string.ThreeTradeMenu_TZZXXCX);
        waitShown(investor, "0801234567");
        assertTrue(TradeTestState.shows(investor.getWindow().getDecorView(), "张明"));
        waitShown(entry(menu, R.string.ThreeTradeMenu_TZZKJYSX), "创新层");

        final Activity holdings = entry(menu, R.string.ThreeTradeMenu_CCCX);
        // the capital block above the table: 100000.00 and 3250.00 of the sale at the last price
        waitShown(holdings, "103250.00");
        final View capital = holdings.findViewById(R.id.xc_viewpage);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return capital.getHeight() > 0;
            }
        });
        assertTrue(holdings instanceof com.android.dazhihui.ui.delegate.screen.threetrade.NewThreeMarketCaptialHoldActivity);
        assertTrue(orders instanceof ThreeTradeFragmentActivity);
    }

    @Test
    public void theBuyFormShowsItsFieldsAndLevelsAndItsOrderIsConfirmed() throws Exception {
        ThreeTradeMenu menu = TradeTestState.open(ThreeTradeMenu.class, new Intent().putExtra("new_version", true)
                .putExtra("title", "股转系统"));
        Activity buy = entry(menu, R.string.ThreeTradeMenu_MR);
        // the holdings listed under the form
        waitShown(buy, "中科软件");
        ((EditText) buy.findViewById(R.id.stock_code_et)).setText("430002");
        // the trade server's quote: the name, and the share transfer account picked for the code
        final TextView name = (TextView) buy.findViewById(R.id.stock_name_text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "中科软件".equals(name.getText().toString());
            }
        });
        // the five levels: the stock's book in the market data (SO430002), asked under the share transfer market's prefix
        final TextView sell1 = (TextView) buy.findViewById(R.id.sell01_price_text);
        final TextView buy1 = (TextView) buy.findViewById(R.id.buy01_price_text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3.26".equals(sell1.getText().toString()) && "3.25".equals(buy1.getText().toString());
            }
        });
        assertEquals("450", ((TextView) buy.findViewById(R.id.sell01_num_text)).getText().toString());
        // each field, the button and the levels' rows one line high and on the page, neither squeezed nor below it
        int[] shown = {R.id.account_spinner1, R.id.stock_code_et, R.id.stock_price_et, R.id.stock_operate_et,
                R.id.operate_btn, R.id.sall_1, R.id.buy_1};
        int[] at = new int[2];
        for (int id : shown) {
            View v = buy.findViewById(id);
            v.getLocationInWindow(at);
            assertTrue(v.isShown() && v.getHeight() > 0 && v.getHeight() < 300
                    && at[1] + v.getHeight() <= buy.getWindow().getDecorView().getHeight());
        }
        ((EditText) buy.findViewById(R.id.stock_price_et)).setText("3.30");
        ((EditText) buy.findViewById(R.id.stock_operate_et)).setText("1000");
        buy.findViewById(R.id.operate_btn).performClick();
        TradeTestState.confirm(buy, "股东账号:A股特别转让 0801234567");
        TradeTestState.waitDialog(buy, "合同号");
    }
}
