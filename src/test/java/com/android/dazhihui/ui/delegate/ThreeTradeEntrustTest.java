package com.android.dazhihui.ui.delegate;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The share transfer system's order pages (ThreeTradeEntrust, ThreeTradeEntrustNew): each opens in
 * ThreeTradeFragmentActivity as its menu opens it, sends the typed order as 12526 to the trade server,
 * and the order comes back in the day's orders (12598).
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeTradeEntrustTest {

    @Before
    public void signIn() throws Exception {
        TradeTestState.start();
        TradeTestState.signedIn();
    }

    @After
    public void close() {
        TradeTestState.restart();
    }

    /** Opens the page, types the order, confirms it and returns the server's reply shown. */
    private static ThreeTradeFragmentActivity order(Intent intent, boolean typeCode, String price) throws Exception {
        final ThreeTradeFragmentActivity page = TradeTestState.open(ThreeTradeFragmentActivity.class, intent);
        if (typeCode) {
            ((EditText) page.findViewById(R.id.stock_code_et)).setText("430002");
        }
        // the share transfer account (type 9), the fourth of the shareholder accounts
        DropDownEditTextView accounts = (DropDownEditTextView) page.findViewById(R.id.account_spinner1);
        accounts.setDropDownListData(accounts.getDataList(), 3, true);
        ((EditText) page.findViewById(R.id.stock_price_et)).setText(price);
        ((EditText) page.findViewById(R.id.stock_operate_et)).setText("1000");
        page.findViewById(R.id.operate_btn).performClick();
        TradeTestState.confirm(page, "股东账号:A股特别转让 0801234567");
        TradeTestState.waitDialog(page, "合同号");
        return page;
    }

    /** The day's orders of the share transfer system, as its menu opens them. */
    private static ThreeTradeFragmentActivity todaysOrders() {
        return TradeTestState.open(ThreeTradeFragmentActivity.class, new Intent().putExtra("id_Mark", 12598)
                .putExtra("mark_type", 1).putExtra("name_Mark", "股转当日委托"));
    }

    @Test
    public void aTransferStockOfTheMarketGetsItsQuoteAndLevels() throws Exception {
        // as the menu (股转系统) opens its 买入 page; 430047 is a 三板 stock of the market's list
        ThreeTradeFragmentActivity page = TradeTestState.open(ThreeTradeFragmentActivity.class, new Intent()
                .putExtra("screenId", 0).putExtra("id_Mark", 22032).putExtra("mark_type", 9).putExtra("name_Mark", "买入"));
        ((EditText) page.findViewById(R.id.stock_code_et)).setText("430047");
        TradeTestState.waitShown(page, "诺思兰德");
        TradeTestState.waitShown(page, "7.61"); // the third ask, the highest of the page's levels
        assertTrue(TradeTestState.shows(page.getWindow().getDecorView(), "7.56")); // the third bid
        // 830001, a transfer stock of the trade server's prices, has its quote and levels too
        ((EditText) page.findViewById(R.id.stock_code_et)).setText("830001");
        TradeTestState.waitShown(page, "东岳环保");
        TradeTestState.waitShown(page, "4.91");
        assertTrue(TradeTestState.shows(page.getWindow().getDecorView(), "4.86"));
    }

    @Test
    public void aFixedPriceSellTypedOnTheTransferPageComesBackInTheDaysOrders() throws Exception {
        // as OrderTransferMenu opens its fixed-price sell item; 3.30 is above the last price, so it stays open
        order(new Intent().putExtra("screenId", 3).putExtra("id_Mark", 11146).putExtra("mark_type", 2)
                .putExtra("name_Mark", "定价卖出"), true, "3.30");
        ThreeTradeFragmentActivity orders = todaysOrders();
        TradeTestState.waitShown(orders, "中科软件");
        assertTrue(TradeTestState.shows(orders.getWindow().getDecorView(), "已报"));
        assertTrue(TradeTestState.shows(orders.getWindow().getDecorView(), "3.30"));
    }

    @Test
    public void aLimitSellFromTheHoldingsPageFillsAtTheLastPrice() throws Exception {
        // as NewThreeMarketCaptialHoldActivity.goSell opens it for a held stock; 3.20 is below the last price 3.25
        order(new Intent().putExtra("screenId", 1).putExtra("id_Mark", 22032).putExtra("mark_type", 9)
                .putExtra("name_Mark", "限价卖出").putExtra("scode", "430002").putExtra("saccount", "0801234567"),
                false, "3.20");
        ThreeTradeFragmentActivity orders = todaysOrders();
        TradeTestState.waitShown(orders, "中科软件");
        assertTrue(TradeTestState.shows(orders.getWindow().getDecorView(), "已成"));
    }

    /** The shown text view of the page that reads the text. */
    private static android.view.View label(android.app.Activity page, String text) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<android.view.View>();
        views.add(page.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof android.widget.TextView && v.isShown() && text.equals(((android.widget.TextView) v).getText().toString())) {
                return v;
            }
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no " + text);
    }

    private static int middle(android.view.View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1] + v.getHeight() / 2;
    }

    @Test
    public void aBidForANewTransferShareComesBackInTheDaysBidsOnAFormThatReadsAsItsLabels() throws Exception {
        // as 新股申购询价's list opens its 立即询价 page, which asks the code's issue (22076)
        final android.app.Activity page = TradeTestState.open(com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeIPOPurchase.class,
                new Intent().putExtra("first_show_position", 1));
        for (String count : new String[] {"1500", "5000"}) { // 1500 is not in lots of 1000
            ((EditText) page.findViewById(R.id.etCode)).setText("838001");
            TradeTestState.waitShown(page, "东岳精工");
            TradeTestState.waitFor(() -> page.findViewById(R.id.tvPrice).isShown()); // the price range
            ((EditText) page.findViewById(R.id.etPrice)).setText("7.00");
            final android.widget.TextView available = (android.widget.TextView) page.findViewById(R.id.tvAvailable);
            TradeTestState.waitFor(() -> !"--".equals(available.getText().toString())); // the count the price allows
            assertTrue(available.getText() + " in " + available.getWidth(), available.getWidth() >= available.getPaint().measureText(available.getText().toString()));
            ((EditText) page.findViewById(R.id.etCount)).setText(count);
            // the form reads as its labels say: each label beside its field, the price's row above the count's
            android.view.View[][] rows = {{label(page, "证券代码"), page.findViewById(R.id.etCode)},
                    {page.findViewById(R.id.tvPriceName), page.findViewById(R.id.tvPrice)},
                    {label(page, "价格"), page.findViewById(R.id.etPrice)}, {label(page, "数量"), page.findViewById(R.id.etCount)},
                    {label(page, "可申报数量"), page.findViewById(R.id.tvAvailable)}};
            for (int i = 0; i < rows.length; i++) {
                assertTrue(i + " beside", rows[i][0].isShown() && rows[i][1].isShown() && Math.abs(middle(rows[i][0]) - middle(rows[i][1])) <= 2);
                assertTrue(i + " below", i == 0 || middle(rows[i][0]) > middle(rows[i - 1][0]));
            }
            assertTrue(TradeTestState.shows(page.getWindow().getDecorView(), "价格区间(元)"));
            page.findViewById(R.id.btnOperate).performClick();
            TradeTestState.confirm(page, "询价数量:" + count);
        }
        TradeTestState.waitDialog(page, "数量须为1000股的整数倍");
        TradeTestState.waitDialog(page, "合同号为：9001");
        ThreeTradeFragmentActivity bids = TradeTestState.open(ThreeTradeFragmentActivity.class, new Intent()
                .putExtra("id_Mark", 22078).putExtra("mark_type", 1).putExtra("name_Mark", "当日询价查询"));
        TradeTestState.waitShown(bids, "东岳精工");
        assertTrue(TradeTestState.shows(bids.getWindow().getDecorView(), "5000"));
    }
}
