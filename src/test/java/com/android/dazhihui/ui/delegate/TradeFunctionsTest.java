/*
 * Drives the trade screens end to end under Robolectric. Each test opens an activity with the
 * intent extras its menu entry would pass, types into its fields, taps its buttons, and then waits
 * for the dialogs or shown text that the trade server's replies produce. Shared helpers find shown
 * EditTexts and Buttons by walking the view tree depth first, send an order from TradeCommonStock,
 * open a TradeQueryActivity query, and read price levels from the market server's book.csv.
 * Account state carries from one step of a test to the next: an open buy holds cash and a cancel
 * gives it back. Tests that change the default time zone or the signed-in account put it back or
 * log out before going on.
 */
package com.android.dazhihui.ui.delegate;

import static com.android.dazhihui.ui.delegate.TradeTestState.confirm;
import static com.android.dazhihui.ui.delegate.TradeTestState.open;
import static com.android.dazhihui.ui.delegate.TradeTestState.shows;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitDialog;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitFor;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.PortfolioScreen;
import com.android.dazhihui.ui.delegate.screen.EntrustTable_history;
import com.android.dazhihui.ui.delegate.screen.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtEntrust;
import com.android.dazhihui.ui.delegate.screen.ggt.BehaviorDeclare;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQuiryActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.VoteDeclare;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.newstockthree.TimeClockApplyActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.delegate.screen.threetrade.NewThreeMarketCaptialHoldActivity;
import com.android.dazhihui.ui.delegate.screen.xc.trade.CapitalHoldActivity;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeCancel;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeQueryActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 交易's functions, each opened as its menu entry opens it, against the stand-in trade server: a buy that
 * fills and shows in today's orders and the holdings, a refused sell, a cancel, a bank transfer, the
 * queries in the dictionary's columns, and a margin, fund, new-share and Hong Kong connect order that each
 * come back in their query; a new-share reminder that names the day's new shares at its minute.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeFunctionsTest {

    /**
     * Every test starts from TradeTestState.start, but signs in on its own with signedIn or
     * signIn, because some tests need the credit account instead of the cash one.
     */
    @Before
    public void start() throws Exception {
        TradeTestState.start();
    }

    /**
     * JUnit runs this after every test, passed or failed, so TradeTestState.restart is reached
     * even when an assertion throws halfway.
     */
    @After
    public void close() {
        TradeTestState.restart();
    }

    /**
     * Adds the shown EditTexts below v to out, depth first in child order, and returns that same
     * list. Tests index the result with get(0), get(1) and get(2), so the layout's field order
     * decides which field each index means. Hidden fields are skipped and do not shift the
     * indexes.
     */
    private static List<EditText> edits(View v, List<EditText> out) {
        if (v instanceof EditText && v.isShown()) {
            out.add((EditText) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                edits(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Starts the walk at the window's decor view, so every shown field of the activity's window is
     * found in layout order.
     */
    private static List<EditText> edits(Activity a) {
        return edits(a.getWindow().getDecorView(), new ArrayList<EditText>());
    }

    /**
     * Returns the first shown Button, depth first, whose text equals text exactly, or null.
     * CheckBox, RadioButton and the other CompoundButtons also extend Button, so they are
     * excluded. A radio tab labelled 买入 is therefore never returned in place of the action button
     * with the same label.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && !(v instanceof android.widget.CompoundButton) && v.isShown()
                && text.equals(((TextView) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The order page as the menu's 买入 (0) or 卖出 (1) opens it, with an order typed and sent. */
    private static TradeCommonStock order(int type, String code, String price, String count) throws Exception {
        // The type extra picks the screen, 0 for 买入 and 1 for 卖出. The page fills the price field
        // itself once the code's quote has come, so waiting for it keeps the order from being sent
        // before the quote lands.
        final TradeCommonStock page = open(TradeCommonStock.class, new Intent().putExtra("type", type));
        ((EditText) page.findViewById(R.id.et_code)).setText(code);
        final EditText priceField = (EditText) page.findViewById(R.id.et_price);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return priceField.getText().length() > 0;
            }
        });
        // With a null price the page's own filled price is sent; otherwise the typed price
        // replaces it.
        if (price != null) {
            priceField.setText(price);
        }
        ((EditText) page.findViewById(R.id.et_num)).setText(count);
        // The entrust button raises a confirmation, and confirm accepts the one whose text
        // contains the code. The server's reply dialog is left for the caller to wait on.
        page.findViewById(R.id.btn_entrust).performClick();
        confirm(page, code);
        return page;
    }

    /** A screen of the trade menu's queries. */
    private static TradeQueryActivity query(int id, String name) {
        // id_Mark picks which query the screen asks the server for; mark_type 1 and name_Mark are
        // the other extras a menu query entry passes.
        return open(TradeQueryActivity.class, new Intent().putExtra("id_Mark", id).putExtra("mark_type", 1)
                .putExtra("name_Mark", name));
    }

    @Test
    public void aBuyAtTheServersPriceFillsAndShowsInTodaysOrdersAndTheHoldings() throws Exception {
        TradeTestState.signedIn();
        // A null price sends the price the page offers.
        TradeCommonStock page = order(TradeCommonStock.COMMON_BUY_SCREEN, "600000", null, "100");
        // the page offers the best ask (8.22); the order fills at the last price (8.21)
        assertEquals("委托请求提交成功。合同号为：7001", waitDialog(page, "合同号"));

        // 11134 is 当日委托. The filled order is listed with its order price 8.22 and the state 已成.
        TradeQueryActivity orders = query(11134, "当日委托");
        waitShown(orders, "浦发银行");
        assertTrue(shows(orders.getWindow().getDecorView(), "已成"));
        assertTrue(shows(orders.getWindow().getDecorView(), "8.22"));

        TradeCommonStock holdings = open(TradeCommonStock.class, new Intent().putExtra("type", TradeCommonStock.COMMON_CAPTIAL_SCREEN));
        // 1100 is the 1000 shares of 600000 already held plus the 100 just bought.
        waitShown(holdings, "1100");
        waitShown(holdings, "99179.00"); // 100000.00 less 100 × 8.21
    }

    @Test
    public void theHoldingsTablesSortByMarketValueAlsoWhenTwoDifferByLessThanOneAndAPlaceholderLast() {
        // Three rows keyed by 1065: two values only 0.6 apart and a "--" placeholder.
        Hashtable<String, String> low = new Hashtable<String, String>(), high = new Hashtable<String, String>(),
                none = new Hashtable<String, String>();
        low.put("1065", "6500.2");
        high.put("1065", "6500.8");
        none.put("1065", "--");
        // The rows go in as low, none, high, so the sort has to move the larger value to the front
        // and the placeholder to the end.
        List<Hashtable<String, String>> rows = new ArrayList<Hashtable<String, String>>(Arrays.asList(low, none, high));
        // VECTOR_COMPARATOR is a static member read from the class. VECTOR_COMPARATOR2 below is an
        // instance field, so the next lines build one activity of each kind to reach it.
        Collections.sort(rows, CapitalHoldActivity.VECTOR_COMPARATOR);
        // The expected order is descending with "--" last. 6500.8 and 6500.2 differ by less than
        // one, so a comparison of whole units would see them as equal.
        assertEquals(Arrays.asList(high, low, none), rows);
        // the older table and the share transfer system's, whose 市值 here is their column 0
        List<Comparator<TableLayoutGroup.TableRow2>> tables = Arrays.asList(new CapitalHoldActivity().VECTOR_COMPARATOR2,
                new NewThreeMarketCaptialHoldActivity().VECTOR_COMPARATOR2);
        // Each comparator sorts TableRow2 rows whose values array holds only the market value,
        // given in the same mixed order as above.
        for (Comparator<TableLayoutGroup.TableRow2> table : tables) {
            List<TableLayoutGroup.TableRow2> cells = new ArrayList<TableLayoutGroup.TableRow2>();
            for (String value : new String[] {"6500.2", "--", "6500.8"}) {
                TableLayoutGroup.TableRow2 row = new TableLayoutGroup.TableRow2();
                row.values = new String[] {value};
                cells.add(row);
            }
            Collections.sort(cells, table);
            // The three sorted values are joined with spaces so one assertion checks the whole
            // order.
            assertEquals("6500.8 6500.2 --", cells.get(0).values[0] + " " + cells.get(1).values[0] + " " + cells.get(2).values[0]);
        }
    }

    /** The text of a view of the activity. */
    private static String text(Activity a, int id) {
        // Reads the current text of the view with this id; the cast throws if that view is not a
        // TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void withAnOpenBuyTheTabTheHoldingsAndTheMarginMenuAgreeOnTheAvailableAndWithdrawableCash() throws Exception {
        // Checks the cash account first. The same test then signs in to the credit account and
        // checks the tab again.
        TradeTestState.signedIn();
        // 30.00 is below the last price 30.75: the buy stays open and holds 6000.00 of the 100000.00
        waitDialog(order(0, "600036", "30.00", "200"), "合同号为：7001");
        // Idling the main looper runs what MainScreen posted while starting, so its bottom buttons
        // exist before getButtons()[3], the 交易 tab, is clicked.
        ActivityController<MainScreen> main = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        main.get().getMainContainer().getMBottomLayout().getButtons()[3].performClick();
        // Waits until the capital answer is shown before reading the fields. tv_kyzj and tv_kqzj
        // both read 100000.00 less the 200 × 30.00 = 6000.00 that the open buy holds.
        waitShown(main.get(), "94000.00");
        assertEquals("94000.00", text(main.get(), R.id.tv_kyzj));
        assertEquals("94000.00", text(main.get(), R.id.tv_kqzj));
        assertEquals("122911.00", text(main.get(), R.id.tv_zzc)); // 94000.00 + 6000.00 held + 22911.00 of holdings
        // the loss's green, a gain's red and the white figures read on the band
        TextView loss = (TextView) main.get().findViewById(R.id.tv_zyk);
        // bule_color is the colour a loss is drawn in. The wait lasts until the loss figure takes
        // that colour, which shows the profit answer has been applied.
        int green = main.get().getResources().getColor(R.color.bule_color);
        waitFor(() -> loss.getCurrentTextColor() == green);
        // The band is the background of the loss view's great-grandparent, read as a
        // ColorDrawable; the cast throws if that background is any other drawable.
        int band = ((android.graphics.drawable.ColorDrawable) ((View) loss.getParent().getParent().getParent()).getBackground()).getColor();
        // The loss colour, Color.RED for a gain, and the 总资产 colour must each reach a contrast
        // ratio of at least 4.5 against the band.
        for (int color : new int[] {loss.getCurrentTextColor(), android.graphics.Color.RED, ((TextView) main.get().findViewById(R.id.tv_zzc)).getCurrentTextColor()}) {
            assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(color, band) >= 4.5);
        }

        // The holdings page must agree with the tab: the same total, and 94000.00 both available
        // and withdrawable.
        final TradeCommonStock holdings = open(TradeCommonStock.class, new Intent().putExtra("type", TradeCommonStock.COMMON_CAPTIAL_SCREEN));
        waitShown(holdings, "122911.00");
        assertEquals("94000.00", text(holdings, R.id.avaliable_text));
        assertEquals("94000.00", text(holdings, R.id.take_text));
        // Tears down the main screen, logs out and resets AccountManager, so the next signIn is a
        // fresh login to the credit account and not a return to 880001.
        main.pause().stop().destroy();
        TradeHelper.logout();
        AccountManager.getInstance().reset();

        // the credit account: an open margin buy of 60000.00 takes its 50000.00 cash and 10000.00 of credit
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("东岳证券融资融券", "880009", "123456", true)));
        // mode 0 and type 0 are the extras the margin menu passes for 融资买入. The form's fields are
        // code, price and count, in that layout order.
        MarginCommonScreen2 page = open(MarginCommonScreen2.class, new Intent().putExtra("mode", 0).putExtra("type", 0));
        List<EditText> fields = edits(page);
        fields.get(0).setText("600036");
        waitShown(page, "招商银行");
        fields.get(1).setText("30.00");
        fields.get(2).setText("2000");
        button(page.getWindow().getDecorView(), "融资买入").performClick();
        confirm(page, "招商银行");
        waitDialog(page, "合同号");
        // A new MainScreen is opened for the credit account. Its 交易 tab shows the margin menu,
        // which is recognised by its 融资买入 entry.
        main = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        main.get().getMainContainer().getMBottomLayout().getButtons()[3].performClick();
        waitShown(main.get(), "融资买入");
        final MainScreen screen = main.get();
        // The tab shows before its figures are refreshed, so the test polls until the available
        // cash drops to 0.00.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, R.id.tv_kyzj).equals("0.00");
            }
        });
        // Withdrawable cash also reads 0.00, because the 60000.00 buy uses all 50000.00 of the
        // cash.
        assertEquals("0.00", text(screen, R.id.tv_kqzj));
    }

    @Test
    public void aPasswordChangedFromTheMenuSignsInAndTheOldOneIsRefused() throws Exception {
        // The password page's three fields are, in layout order, the old password, the new one and
        // its repeat.
        TradeTestState.signedIn();
        ActivityController<MainScreen> main = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        main.get().getMainContainer().getMBottomLayout().getButtons()[3].performClick();
        waitShown(main.get(), "修改密码");
        // tapRow taps the menu row labelled 修改密码, and follow returns the activity that the tap
        // starts.
        TradeTestState.tapRow(main.get(), "修改密码");
        Activity page = TradeTestState.follow(main.get());
        List<EditText> fields = edits(page);
        fields.get(0).setText("123456");
        fields.get(1).setText("246810");
        fields.get(2).setText("246810");
        button(page.getWindow().getDecorView(), "确定").performClick();
        waitDialog(page, "密码修改成功。");

        // After logout and reset, the old password is refused and the new one accepted. This shows
        // the change reached the server and not only the page.
        TradeHelper.logout();
        AccountManager.getInstance().reset();
        assertEquals("failed", TradeTestState.signIn(TradeTestState.form("东岳证券", "880001", "123456", false)));
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("东岳证券", "880001", "246810", false)));
    }

    @Test
    public void aSellOfMoreThanIsHeldShowsTheServersRefusal() throws Exception {
        TradeTestState.signedIn();
        // Asks to sell 1000 shares of 000001 at the page's price, while the server's refusal says
        // only 500 can be sold.
        TradeCommonStock page = order(TradeCommonStock.COMMON_SELL_SCREEN, "000001", null, "1000");
        assertEquals("可用股份不足，可卖500股。", waitDialog(page, "可卖"));
    }

    @Test
    public void theOrderPageShowsTheTypedStocksFiveLevelBookAndAnETFsOwnLimitsAndAmountAndHoldsItAtItsPrice() throws Exception {
        // One page is used for two codes, so each wait below has to tell the second stock's values
        // from the first one's.
        TradeTestState.signedIn();
        TradeCommonStock page = open(TradeCommonStock.class, new Intent().putExtra("type", TradeCommonStock.COMMON_BUY_SCREEN));
        ((EditText) page.findViewById(R.id.et_code)).setText("000002");
        waitShown(page, "万科A");
        // tv_sell1_price reads "--" until the book arrives, so the wait ends once the first ask is
        // shown.
        final TextView sell1 = (TextView) page.findViewById(R.id.tv_sell1_price);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"--".equals(sell1.getText().toString());
            }
        });
        // book.csv's levels of SZ000002, in its two decimals
        assertEquals(book("SZ000002", "S", 1), sell1.getText().toString());
        // Each level shown must equal book.csv's price string for the same side and level,
        // character for character.
        assertEquals(book("SZ000002", "S", 5), text(page, R.id.tv_sell5_price));
        assertEquals(book("SZ000002", "B", 1), text(page, R.id.tv_buy1_price));
        assertEquals(book("SZ000002", "B", 5), text(page, R.id.tv_buy5_price));
        // 折合金额 of 300 is the price times 300, once the unit (股) of 可买数量 has come
        final TextView unit = (TextView) page.findViewById(R.id.tv_ava_num_unit);
        // The count is typed only after the unit of 可买数量 has arrived, so the amount is computed
        // from the loaded price.
        waitFor(() -> "股".equals(unit.getText().toString()));
        ((EditText) page.findViewById(R.id.et_num)).setText("300");
        String price = text(page, R.id.et_price);
        // setScale(2) without a rounding mode throws if digits would be dropped. A two-decimal
        // price times 300 keeps two decimals; for example, 10.50 × 300 = 3150.00.
        assertEquals(new java.math.BigDecimal(price).multiply(new java.math.BigDecimal(300)).setScale(2).toString(), text(page, R.id.tv_tormb));

        // an ETF of the market's data typed next gets its own name, limits and unit; 4.10 is above its 涨停
        String vankeUp = text(page, R.id.tv_zt);
        ((EditText) page.findViewById(R.id.et_code)).setText("510300");
        waitShown(page, "沪深300ETF");
        // The 涨停 shown must differ from the value saved for 000002 and contain a decimal point
        // before the ETF's limits are read, so a leftover value of 000002 cannot pass.
        waitFor(() -> !vankeUp.equals(text(page, R.id.tv_zt)) && text(page, R.id.tv_zt).contains(".") && "股".equals(unit.getText().toString()));
        ((EditText) page.findViewById(R.id.et_price)).setText("4.10");
        ((EditText) page.findViewById(R.id.et_num)).setText("2000");
        // 4.10 × 2000 = 8200.00.
        assertEquals("8200.00", text(page, R.id.tv_tormb));
        // Takes the first four characters of 跌停 and 涨停 to build the range that the refusal quotes.
        // For example, a 涨停 of 4.185 would give 4.18.
        String limits = "（" + text(page, R.id.tv_dt).substring(0, 4) + "～" + text(page, R.id.tv_zt).substring(0, 4) + "）";
        page.findViewById(R.id.btn_entrust).performClick();
        // The confirmation accepted here is the one whose text contains 涨停. The server's refusal,
        // with the same limits, comes after it.
        confirm(page, "涨停");
        waitDialog(page, "委托价格超出涨跌停限制" + limits);
        // the sent order cleared the page: the code again, at a price within the limits
        ((EditText) page.findViewById(R.id.et_code)).setText("510300");
        // Sending the order cleared the form, so the code is typed again. The wait for 股 keeps the
        // price and count from being typed before the quote arrives.
        waitFor(() -> "股".equals(unit.getText().toString()));
        ((EditText) page.findViewById(R.id.et_price)).setText("3.90");
        ((EditText) page.findViewById(R.id.et_num)).setText("2000");
        // 3.90 × 2000 = 7800.00.
        assertEquals("7800.00", text(page, R.id.tv_tormb));
        page.findViewById(R.id.btn_entrust).performClick();
        confirm(page, "510300");
        waitDialog(page, "合同号为：7001");
        // it fills at its last price 3.804, the cost it is held at: no gain, and 880001's 浮动盈亏 stays -1489.00
        TradeCommonStock holdings = open(TradeCommonStock.class, new Intent().putExtra("type", TradeCommonStock.COMMON_CAPTIAL_SCREEN));
        waitShown(holdings, "沪深300ETF");
        waitShown(holdings, "30519.00"); // 总市值: 22911.00 + 2000 × 3.804
        assertEquals("-1489.00", text(holdings, R.id.profit_text));
        // Only the rows the ListView has laid out are its children, so the ETF's row must be among
        // them to be found.
        ListView rows = (ListView) holdings.findViewById(R.id.list);
        String etf = null; // its cost and gain
        // Keeps the cost (tv_5) and gain (tv_7) of the last row that shows 510300. If no row does,
        // etf stays null and the assertion below fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            etf = shows(row, "510300") ? ((TextView) row.findViewById(R.id.tv_5)).getText() + " " + ((TextView) row.findViewById(R.id.tv_7)).getText() : etf;
        }
        assertEquals("3.804 0.00", etf);
    }

    @Test
    public void theHoldingsQuickBuyOfAFundRowWithoutAMarketTypeOpensTheBuyPageWithItsCode() throws Exception {
        TradeTestState.signedIn();
        // 880001 holds the fund 110022 in no shareholder account of its market: its row's 1021 is empty
        TradeCommonStock holdings = open(TradeCommonStock.class, new Intent().putExtra("type", TradeCommonStock.COMMON_CAPTIAL_SCREEN));
        waitShown(holdings, "东岳消费行业");
        ListView rows = (ListView) holdings.findViewById(R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), "东岳消费行业")) {
                // Clicks ll_content first to open the row, then ll_festbuy in the same row.
                rows.getChildAt(i).findViewById(R.id.ll_content).performClick();
                rows.getChildAt(i).findViewById(R.id.ll_festbuy).performClick();
            }
        }
        // The buy page opens inside the same activity. The wait therefore first needs et_code to
        // exist and then to hold 110022.
        waitFor(() -> holdings.findViewById(R.id.et_code) != null && "110022".equals(text(holdings, R.id.et_code)));
    }

    @Test
    public void anOrderPageLeftByATabInTheEveningWhileItsStockLoadsIgnoresTheLateAnswerAndShowsTomorrowsLimitsReadably() throws Exception {
        TradeTestState.signedIn();
        // Keeps the current default zone so the finally block can restore it; setting the default
        // zone affects the whole test process.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // currentTimeMillis / 60000 % 1440 is the UTC minute of the day, and the result is an
        // offset from -720 to 719 minutes that makes local time 21:mm. For example, at 10:00 UTC
        // the minute is 600: 1260 − 600 = 660, (660 + 2160) % 1440 = 1380, and 1380 − 720 = 660,
        // so UTC+11:00 gives 21:00. Adding 2160 turns Java's negative remainder positive before
        // the final shift.
        long offset = ((21 * 60 - System.currentTimeMillis() / 60000 % 1440) % 1440 + 2160) % 1440 - 720; // 21:xx, an evening of the market's clock
        // SimpleTimeZone takes milliseconds, so the minute offset is multiplied by 60000.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) offset * 60000, "evening"));
        try {
            TradeCommonStock page = open(TradeCommonStock.class, new Intent().putExtra("type", TradeCommonStock.COMMON_BUY_SCREEN));
            ((EditText) page.findViewById(R.id.et_code)).setText("600000");
            // Closes the loading dialog while the stock's request is still out, and tab 4 is
            // clicked straight after.
            page.getLoadingDialog().onBackPressed(); // back closes the loading dialog, then 查询 at once
            ViewGroup tabs = (ViewGroup) page.findViewById(R.id.radioGroup);
            tabs.getChildAt(4).performClick();
            waitShown(page, "当日委托");
            // Tab 0 is 买入. Typing 600000 again sends a second request, so the page must apply the
            // second answer and ignore the first, late one.
            tabs.getChildAt(0).performClick(); // 买入 again: the stock's answer comes after the first one's
            ((EditText) page.findViewById(R.id.et_code)).setText("600000");
            waitFor(() -> "8.62".equals(text(page, R.id.tv_zt))); // tomorrow's 涨停 of the last price 8.21, as the page counts it
            // The label must be shown and read 明日涨跌停价, which marks the limits as the next trading
            // day's.
            assertTrue(page.findViewById(R.id.tv_tomorrow_zdt).isShown() && "明日涨跌停价".equals(text(page, R.id.tv_tomorrow_zdt)));
            for (int row : new int[] {R.id.ll_dt, R.id.ll_zt}) { // the words and figures read on the row's ground
                ViewGroup ground = (ViewGroup) page.findViewById(row);
                // The row's background is a GradientDrawable, and the default colour of its colour
                // list is taken as the ground. Each child TextView's current colour is compared
                // with it.
                double back = android.graphics.Color.luminance(((android.graphics.drawable.GradientDrawable) ground.getBackground()).getColor().getDefaultColor());
                for (int i = 0; i < ground.getChildCount(); i++) {
                    double fore = android.graphics.Color.luminance(((TextView) ground.getChildAt(i)).getCurrentTextColor());
                    // The contrast ratio is computed from relative luminances as (lighter + 0.05)
                    // / (darker + 0.05) and must be at least 3. White on black gives (1 + 0.05) /
                    // (0 + 0.05) = 21.
                    assertTrue((Math.max(back, fore) + 0.05) / (Math.min(back, fore) + 0.05) >= 3);
                }
            }
        } finally {
            // Restoring the zone in finally keeps the 21:xx clock out of later tests, even when an
            // assertion above fails.
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** A price level of the market server's book.csv. */
    private static String book(String code, String side, int level) throws Exception {
        // Reads market/book.csv under server.Servers.DIR on every call. Each line holds code, side
        // (S or B), level and price, separated by commas.
        for (String line : java.nio.file.Files.readAllLines(new java.io.File(server.Servers.DIR, "market/book.csv").toPath())) {
            String[] f = line.split(",");
            // The first line that matches code, side and level wins. If none matches, an
            // AssertionError names the missing level.
            if (f[0].equals(code) && f[1].equals(side) && f[2].equals(String.valueOf(level))) {
                return f[3];
            }
        }
        throw new AssertionError("no level " + side + level + " of " + code);
    }

    @Test
    public void anOpenOrderIsCancelledFromTheCancelPageAndGivesBackItsCash() throws Exception {
        TradeTestState.signedIn();
        // 30.00 is below the last price 30.75: the buy stays open and holds 6000.00
        TradeCommonStock page = order(TradeCommonStock.COMMON_BUY_SCREEN, "600036", "30.00", "200");
        // Contract 7001 identifies this order on the cancel page below.
        waitDialog(page, "合同号为：7001");

        // The cancel screen's list lives in a TradeCancel fragment, so the test looks for it
        // through the fragment manager.
        final TradeCommonStock cancelPage = open(TradeCommonStock.class, new Intent().putExtra("type", TradeCommonStock.COMMON_CANCEL_SCREEN));
        final View[] cancelView = new View[1];
        // Checks every fragment again on each poll and stops once a TradeCancel view shows the
        // order's stock. The one-element array lets the callable pass that view out.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : ((FragmentActivity) cancelPage).getSupportFragmentManager().getFragments()) {
                    if (f instanceof TradeCancel && f.getView() != null && shows(f.getView(), "招商银行")) {
                        cancelView[0] = f.getView();
                    }
                }
                return cancelView[0] != null;
            }
        });
        ListView list = (ListView) cancelView[0].findViewById(R.id.list);
        // Builds row 0 through the adapter with no convertView and clicks its ll_content. This
        // acts through the row's listener rather than a laid-out child, and needs at least one
        // order in the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_content).performClick();
        // The cancel confirmation names contract 7001.
        confirm(cancelPage, "7001");
        assertEquals("撤单请求已提交，合同号7001。", waitDialog(cancelPage, "撤单请求"));

        TradeCommonStock holdings = open(TradeCommonStock.class, new Intent().putExtra("type", TradeCommonStock.COMMON_CAPTIAL_SCREEN));
        // Cash back at 100000.00 shows that the 6000.00 held by the open buy was returned.
        waitShown(holdings, "100000.00");
    }

    @Test
    public void aBankTransferChangesTheTabsCapitalAndShowsInItsHistory() throws Exception {
        TradeTestState.signedIn();
        ActivityController<MainScreen> main = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        main.get().getMainContainer().getMBottomLayout().getButtons()[3].performClick();
        waitShown(main.get(), "100000.00");
        // btn_yzzz2 on the 交易 tab opens the bank transfer page. Its fields are the amount and the
        // password, in layout order.
        main.get().findViewById(R.id.btn_yzzz2).performClick();
        final TransferMenuNew page = (TransferMenuNew) TradeTestState.follow(main.get());
        List<EditText> fields = edits(page);
        fields.get(0).setText("5000");
        fields.get(1).setText("111111");
        button(page.getWindow().getDecorView(), "确定").performClick();
        assertEquals("银行转证券5000.00元已完成，可用资金105000.00元。", waitDialog(page, "银行转证券"));
        // The history list is looked up again on each poll and must hold exactly one entry, the
        // 银行转证券 just made.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView records = TradeTestState.listIn(page.getWindow().getDecorView());
                return records.getAdapter().getCount() == 1
                        && ((String) records.getAdapter().getItem(0)).contains("银行转证券");
            }
        });

        // Pausing and resuming the main screen makes the tab ask for its capital again, so
        // 105000.00 appears.
        main.pause().resume(); // back on the tab, which asks for the capital again
        waitShown(main.get(), "105000.00");

        // Clicking 交易 and then 首页 before the answer leaves a capital request in flight. The buy
        // then spends 100 × 8.21 = 821.00, so the last visit to 交易 must show 105000.00 − 821.00 =
        // 104179.00.
        View[] tabs = main.get().getMainContainer().getMBottomLayout().getButtons();
        tabs[0].performClick();
        tabs[3].performClick(); // 交易 asks for its capital again, and 首页 comes before the answer
        tabs[0].performClick();
        waitDialog(order(0, "600000", null, "100"), "合同号");
        tabs[3].performClick(); // 交易 again asks, and shows 105000.00 less 100 × 8.21
        waitShown(main.get(), "104179.00");
    }

    @Test
    public void aPageLeftByItsTabWhileItWaitsHearsItsAnswerAndNoTimeout() throws Exception {
        TradeTestState.signedIn();
        // Orders 800 shares of 601688 at 14.12.
        TradeCommonStock page = open(TradeCommonStock.class, new Intent().putExtra("type", TradeCommonStock.COMMON_BUY_SCREEN));
        ((EditText) page.findViewById(R.id.et_code)).setText("601688");
        waitFor(() -> text(page, R.id.et_price).length() > 0);
        ((EditText) page.findViewById(R.id.et_price)).setText("14.12");
        ((EditText) page.findViewById(R.id.et_num)).setText("800");
        page.findViewById(R.id.btn_entrust).performClick();
        ViewGroup tabs = (ViewGroup) page.findViewById(R.id.radioGroup);
        // confirm is given a step that clicks tab 2 (撤单), so the order's answer arrives while
        // another tab is in front.
        confirm(page, "601688", () -> tabs.getChildAt(2).performClick()); // 撤单 at once: the order's answer still comes
        assertEquals("委托请求提交成功。合同号为：7001", waitDialog(page, "合同号"));
        // Tabs 4, 2 and 4 are each clicked before the previous tab's answer, which leaves the 撤单
        // refresh outstanding while 查询 is shown.
        tabs.getChildAt(4).performClick();
        tabs.getChildAt(2).performClick(); // 撤单 again, which refreshes its list, and 查询 before the answer
        tabs.getChildAt(4).performClick();
        waitShown(page, "当日委托");
        // No toast with the network timeout text may have been shown at any point in the test.
        assertTrue(!org.robolectric.shadows.ShadowToast.showedToast("　　网络连接超时，请重试。"));
    }

    @Test
    public void theCapitalPopUpAskedOnTheTradeTabOpensNotOverTheHomeTabAndAgainOnTheTradeTab() throws Exception {
        TradeTestState.signedIn();
        ActivityController<MainScreen> main = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        View[] tabs = main.get().getMainContainer().getMBottomLayout().getButtons();
        tabs[3].performClick();
        waitShown(main.get(), "100000.00");
        // The 交易 tab's menu is the first child fragment of the current main fragment. Its private
        // mPopupWindow is read through reflection.
        Fragment menu = main.get().getMainContainer().getCurrentFragment().getChildFragmentManager().getFragments().get(0);
        java.lang.reflect.Field popup = menu.getClass().getDeclaredField("mPopupWindow");
        popup.setAccessible(true);
        main.get().findViewById(R.id.img_xiala).performClick(); // ▽, then 首页 with its answer queued: it runs before 首页 comes to the front
        java.lang.reflect.Field asked = menu.getClass().getDeclaredField("request_captial");
        // BaseRequest's private handler field gives the handler of the menu's request_captial
        // request.
        java.lang.reflect.Field handler = com.android.dazhihui.network.packet.BaseRequest.class.getDeclaredField("handler");
        asked.setAccessible(true);
        handler.setAccessible(true);
        android.os.Handler answers = (android.os.Handler) handler.get(asked.get(menu));
        // Polls up to 3000 × 10 ms = 30 s until that handler holds a message with what 2. The tab
        // change below then happens while that message is still queued.
        for (int i = 0; i < 3000 && !answers.hasMessages(2); i++) {
            Thread.sleep(10);
        }
        tabs[0].performClick();
        // Waits until the popup field has been set by the handled answer. While 首页 is in front,
        // the popup must not be showing.
        waitFor(() -> popup.get(menu) != null); // the answer has come
        assertTrue(!((android.widget.PopupWindow) popup.get(menu)).isShowing());
        tabs[3].performClick(); // back on 交易, which asks for its figures again: ▽ is taken once they have come
        // Ends when the popup shows; otherwise it clicks ▽ again on each poll. A click that finds
        // no listener, where performClick returns false, also ends the wait.
        waitFor(() -> ((android.widget.PopupWindow) popup.get(menu)).isShowing() || !main.get().findViewById(R.id.img_xiala).performClick());
    }

    @Test
    public void theHistoryQueriesListTheServersRowsInTheDictionarysColumns() throws Exception {
        TradeTestState.signedIn();
        // 11136 is 历史委托. Its table headers come from the dictionary's columns, with date and time
        // joined as 日期/时间.
        TradeQueryActivity orders = query(11136, "历史委托");
        waitShown(orders, "万科A");
        // the columns of 11137 in the dictionary: 日期, 时间, 名称, 代码, …
        waitShown(orders, "日期/时间");
        assertTrue(shows(orders.getWindow().getDecorView(), "卖出"));

        // 11142 is 历史成交 and must show the same joined header.
        TradeQueryActivity deals = query(11142, "历史成交");
        waitShown(deals, "平安银行");
        waitShown(deals, "日期/时间");
    }

    @Test
    public void thePortfolioTakesInTheTenLargestOfMoreThanTenHoldings() throws Exception {
        TradeTestState.signedIn();
        // seven buys of 100 shares at their last prices beside the four holdings, of which 浦发银行 (1000 at 8.21) is the largest
        String[][] buys = {{"000725", "4.37"}, {"000002", "7.56"}, {"601398", "6.61"}, {"601688", "14.12"},
                {"300059", "11.38"}, {"601166", "19.90"}, {"600036", "30.75"}};
        // The one-element array lets the anonymous listener count the answers; the wait below
        // reads that count.
        final int[] answered = new int[1];
        ResponseListener2 listener = new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request, Response2 response) {
                answered[0]++;
            }

            @Override
            public void handleTimeout(Request2 request) {
            }

            @Override
            public void netException(Request2 request, Exception exception) {
            }
        };
        // Each buy goes straight through NetworkManager as an 11116 packet, without the order
        // pages. Fields 1036, 1041 and 1040 carry the pair's code, its price and 100.
        for (String[] buy : buys) {
            RequestPacket order = new RequestPacket(new DelegatePacket[]{new DelegatePacket(TradeHelper.createRequest("11116")
                    .put("1026", "0").put("1036", buy[0]).put("1041", buy[1]).put("1040", "100").build())});
            order.setListener(listener);
            NetworkManager.getInstance().sendRequest(order);
        }
        // All seven answers must be back before the portfolio opens, so that it sees eleven
        // holdings.
        waitFor(() -> answered[0] == buys.length);

        // 投资组合, as the trade menu's entry opens it, fills its first configuration from the eleven holdings
        Activity portfolio = open(PortfolioScreen.class, new Intent());
        final ListView set = (ListView) portfolio.findViewById(R.id.posListView);
        // Eleven holdings are cut to ten. The smallest is 000725 at 100 × 4.37 = 437.00, below the
        // 661.00 of 601398, so 000725 is the one left out while SH600000 stays in.
        waitFor(() -> set.getAdapter() != null && set.getAdapter().getCount() == 10);
        assertTrue(shows(set, "SH600000"));
        assertTrue(!shows(set, "SZ000725"));
    }

    @Test
    public void aMarginBuyComesBackInTheCreditAccountsOpenOrders() throws Exception {
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("东岳证券融资融券", "880009", "123456", true)));
        // 融资买入, as the margin menu opens it
        final MarginCommonScreen2 page = open(MarginCommonScreen2.class, new Intent().putExtra("mode", 0).putExtra("type", 0));
        List<EditText> fields = edits(page);
        fields.get(0).setText("600036");
        ViewGroup tabs = (ViewGroup) page.findViewById(R.id.radioGroup);
        // Tab 1 is 撤单. Coming back to tab 0 must give an empty code field, even though the stock
        // was still loading.
        tabs.getChildAt(1).performClick(); // 撤单 while the stock loads, then 融资买入 again: an empty form
        tabs.getChildAt(0).performClick();
        assertEquals("", fields.get(0).getText().toString());
        fields.get(0).setText("600036");
        waitShown(page, "招商银行");
        fields.get(1).setText("30.00");
        fields.get(2).setText("1000");
        // Finds the 融资买入 action Button rather than a tab with the same text, because
        // CompoundButtons are skipped.
        button(page.getWindow().getDecorView(), "融资买入").performClick();
        confirm(page, "招商银行");
        assertEquals("委托请求提交成功。合同号为：7001", waitDialog(page, "合同号"));

        // 两融撤单 lists the open orders (12140); a tap on one confirms its cancel
        MarginCommonScreen open = open(MarginCommonScreen.class, new Intent().putExtra("type", MarginCommonScreen.COMMON_CANCEL_SCREEN));
        waitShown(open, "招商银行");
        assertTrue(shows(open.getWindow().getDecorView(), "已报"));
        ListView list = (ListView) open.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_content).performClick();
        // The cancel confirmation shows the price 30.00 of the order tapped.
        confirm(open, "30.00");
        assertEquals("撤单请求已提交，合同号7001。", waitDialog(open, "撤单请求"));
    }

    @Test
    public void aFundSubscriptionComesBackInTheFundOrders() throws Exception {
        TradeTestState.signedIn();
        // screenId 0 opens the subscription form. Its fields are the fund code and the amount.
        FundEntrust page = open(FundEntrust.class, new Intent().putExtra("screenId", 0));
        List<EditText> fields = edits(page);
        fields.get(0).setText("110022");
        // The info line must match exactly, double spaces included.
        waitShown(page, "基金名称：东岳消费行业  净值：2.351  状态：正常");
        fields.get(1).setText("10000");
        button(page.getWindow().getDecorView(), "基金认购").performClick();
        confirm(page, "110022");
        waitDialog(page, "合同号");

        EntrustTable_history orders = open(EntrustTable_history.class, new Intent().putExtra("type", "fundDeledate"));
        waitShown(orders, "东岳消费行业");
        assertTrue(shows(orders.getWindow().getDecorView(), "认购"));
    }

    @Test
    public void aNewShareSubscriptionComesBackInTheAllotmentsAndTheWinningLots() throws Exception {
        TradeTestState.signedIn();
        final NewStockTwoMainActivity page = open(NewStockTwoMainActivity.class, new Intent());
        waitShown(page, "东岳新材");
        CheckBox all = (CheckBox) page.findViewById(R.id.isallcheck);
        // Clicks only when the box is unchecked, so select-all ends up checked; clicking a checked
        // box would clear it.
        if (!all.isChecked()) {
            all.performClick();
        }
        page.findViewById(R.id.sendEntrust).performClick();
        confirm(page, "东岳新材");
        // One dialog lists the result of each share, and both codes must be reported as
        // successful.
        String result = waitDialog(page, "申购成功");
        assertTrue(result, result.contains("东岳新材(732001)    申购成功!"));
        assertTrue(result, result.contains("南山科技(301999)    申购成功!"));

        TradeQueryActivity allotments = query(11148, "新股配号");
        waitShown(allotments, "东岳新材");
        assertTrue(shows(allotments.getWindow().getDecorView(), "南山科技"));

        // 中签查询: 南山科技's contract 7002 wins a lot, 东岳新材's 7001 none
        String day = new java.text.SimpleDateFormat("MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        NewStockTwoMainActivity lots = open(NewStockTwoMainActivity.class, new Intent().putExtra("type", NewStockTwoMainActivity.COMMON_ZQCX_SCREEN));
        final TextView tip = (TextView) lots.findViewById(R.id.zqTip);
        // The tip must name 11400.0 as the cash to have ready for the winning lot.
        waitFor(() -> "今天有新股中签了！请在16:00前准备可用资金11400.0元。".equals(tip.getText().toString()));
        assertTrue(shows(lots.getWindow().getDecorView(), "中签 (" + day + ") : 未中签！"));
    }

    @Test
    public void theTradeMenuCountsTheDaysNewSharesAndTheGuideListsThemWithTheRules() throws Exception {
        TradeTestState.signedIn();
        ActivityController<MainScreen> main = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        main.get().getMainContainer().getMBottomLayout().getButtons()[3].performClick();
        // The 交易 tab counts the new shares open for subscription today, two here.
        waitShown(main.get(), "2只新股可以申购");
        NewStockTwoMainActivity page = open(NewStockTwoMainActivity.class, new Intent());
        waitShown(page, "东岳新材");
        page.findViewById(R.id.question).performClick(); // the 问号 instead of 购买指南: its note, then the guide
        // The 问号 shows a note dialog that must mention 申购额度.
        waitDialog(page, "申购额度");
        page.findViewById(R.id.buyHelp).performClick();
        // The guide's address is passed in the nexturl extra of the intent that 购买指南 starts, and
        // the page is fetched through java.net.URL.
        String url = shadowOf(page).getNextStartedActivity().getStringExtra("nexturl");
        // A Scanner with the \A delimiter returns the whole stream as one token, that is, the
        // page's full text.
        String guide = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(guide, guide.contains("<td>301999</td><td>南山科技</td><td>22.80</td><td>6000</td>"));
        assertTrue(guide, guide.contains("500股的整数倍"));
        main.pause().stop().destroy();
    }

    @Test
    public void aNewShareReminderSavedForNowTellsOfTheDaysNewSharesWhenItsMinuteComes() throws Exception {
        TradeTestState.signedIn();
        // AppTestState.open returns a controller, so the page can be resumed by hand later.
        ActivityController<NewStockTwoMainActivity> shares = AppTestState.open(NewStockTwoMainActivity.class, new Intent());
        waitShown(shares.get(), "东岳新材");
        shares.get().findViewById(R.id.set_clock).performClick();
        // Opens the clock page with the intent that set_clock started.
        ActivityController<TimeClockApplyActivity> clock = AppTestState.open(TimeClockApplyActivity.class,
                shadowOf(shares.get()).getNextStartedActivity());
        while (java.util.Calendar.getInstance().get(java.util.Calendar.SECOND) > 50) {
            Thread.sleep(500); // the minute saved stays the clock's until the check
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        android.widget.TimePicker time = (android.widget.TimePicker) clock.get().findViewById(R.id.timePicker);
        // Sets the picker to the present hour and minute, which becomes the reminder's minute.
        time.setCurrentHour(now.get(java.util.Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(now.get(java.util.Calendar.MINUTE));
        clock.get().findViewById(R.id.addTitle).findViewWithTag(com.android.dazhihui.ui.widget.DzhHeader.RIGHT_ID).performClick(); // 保存
        // Saving must finish the clock activity.
        assertTrue(clock.get().isFinishing());
        clock.pause().stop().destroy();
        shares.resume();
        // Advances the main looper's clock by one minute, so the reminder due in that minute runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        waitDialog(shares.get(), "当前有东岳新材(732001)等2只股票可以申购。");
    }

    @Test
    public void aHongKongConnectOrderComesBackInTodaysOrders() throws Exception {
        TradeTestState.signedIn();
        // type 0 with sh_sz_type 0 opens the buy form. Its fields are code, price and count, and
        // the price is left as the page fills it.
        GgtEntrust page = open(GgtEntrust.class, new Intent().putExtra("type", 0).putExtra("sh_sz_type", 0));
        List<EditText> fields = edits(page);
        fields.get(0).setText("00700");
        waitShown(page, "腾讯控股");
        fields.get(2).setText("200");
        button(page.getWindow().getDecorView(), "买入").performClick();
        waitDialog(page, "合同号");

        GgtQuiryActivity orders = open(GgtQuiryActivity.class, new Intent().putExtra("id_Mark", 12654)
                .putExtra("mark_type", 1).putExtra("name_Mark", "当日委托"));
        waitShown(orders, "腾讯控股");
        // The order is listed with its price 385.20.
        assertTrue(shows(orders.getWindow().getDecorView(), "385.20"));
    }

    /** 200 腾讯控股 bought through 港股通, which fill at once. */
    private static void tencentBought() throws Exception {
        // Repeats the order steps above so that 200 shares of 00700 are held before voting or
        // declaring.
        GgtEntrust page = open(GgtEntrust.class, new Intent().putExtra("type", 0).putExtra("sh_sz_type", 0));
        List<EditText> fields = edits(page);
        fields.get(0).setText("00700");
        waitShown(page, "腾讯控股");
        fields.get(2).setText("200");
        button(page.getWindow().getDecorView(), "买入").performClick();
        waitDialog(page, "合同号");
    }

    /** The vote form with a motion of 腾讯控股's meeting and the votes typed, sent. */
    private static void vote(VoteDeclare page, String votesFor) throws Exception {
        ((EditText) page.findViewById(R.id.vote_code)).setText("00700");
        waitShown(page, "腾讯控股");
        ((EditText) page.findViewById(R.id.vote_announceCode)).setText("HK20261201");
        ((EditText) page.findViewById(R.id.vote_proposalCode)).setText("1");
        ((EditText) page.findViewById(R.id.vote_prosNum)).setText(votesFor);
        ((EditText) page.findViewById(R.id.vote_conNum)).setText("50");
        ((EditText) page.findViewById(R.id.vote_abstentNum)).setText("0");
        page.findViewById(R.id.vote_ok).performClick();
        // The vote is sent once the 是否确认投票 confirmation is accepted.
        confirm(page, "是否确认投票");
    }

    @Test
    public void aVoteOnAHongKongMeetingOfNoMoreThanTheSharesHeldIsTaken() throws Exception {
        TradeTestState.signedIn();
        tencentBought();
        VoteDeclare page = open(VoteDeclare.class, new Intent().putExtra("sh_sz_type", 0));
        vote(page, "200"); // 250 votes of 200 shares
        waitDialog(page, "不超过持有的200股");
        // 150 for plus 50 against makes 200, equal to the shares held, so this vote is accepted.
        vote(page, "150");
        waitDialog(page, "投票已受理：议案1（审议及批准2026年度财务报告）赞成150股，反对50股，弃权0股。");

        // 查询 lists the meetings' motions; its code narrows them to 腾讯控股's two, and the motion voted on,
        // tapped, comes back into the form
        page.findViewById(R.id.vote_search).performClick();
        // follow returns the info screen that the search button started.
        Activity info = TradeTestState.follow(page);
        final com.android.dazhihui.ui.widget.TableLayoutGroup motions =
                (com.android.dazhihui.ui.widget.TableLayoutGroup) info.findViewById(R.id.voteInfo_framelayout);
        // The table first holds three motions. Typing 00700 narrows it to two.
        waitFor(() -> motions.getDataModel().size() == 3);
        ((EditText) info.findViewById(R.id.voteInfo_inputCodeEdt)).setText("00700");
        waitFor(() -> motions.getDataModel().size() == 2);
        float y = info.getResources().getDimension(R.dimen.dip30) + 5; // just below the header: the first row
        // A DOWN and then an UP at x 20 and that y are read by the table as a tap on its first
        // row, which finishes the screen with that motion.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            motions.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 20, y, 0));
        }
        assertTrue(info.isFinishing());
        // Hands the finished screen's result intent back to the vote page through Robolectric,
        // with result code 100. The page then fills code, announcement and motion from it.
        shadowOf(page).receiveResult(info.getIntent(), 100, shadowOf(info).getResultIntent());
        assertEquals("00700", ((EditText) page.findViewById(R.id.vote_code)).getText().toString());
        assertEquals("HK20261201", ((EditText) page.findViewById(R.id.vote_announceCode)).getText().toString());
        assertEquals("1", ((EditText) page.findViewById(R.id.vote_proposalCode)).getText().toString());
    }

    @Test
    public void aCorporateActionIsDeclaredForNoMoreThanTheSharesHeld() throws Exception {
        TradeTestState.signedIn();
        tencentBought();
        BehaviorDeclare page = open(BehaviorDeclare.class, new Intent().putExtra("sh_sz_type", 0));
        for (String count : new String[] {"300", "200"}) { // 300 of 200 shares first
            ((EditText) page.findViewById(R.id.behavior_code)).setText("00700");
            waitShown(page, "腾讯控股");
            ((android.widget.Spinner) page.findViewById(R.id.behavior_bussiness_type)).setSelection(3);
            ((EditText) page.findViewById(R.id.behavior_behaviorCode)).setText("700101");
            ((EditText) page.findViewById(R.id.behavior_declareNum)).setText(count);
            page.findViewById(R.id.behavior_ok).performClick();
            confirm(page, "是否确认申报");
        }
        // The first count, 300, is refused for exceeding the 200 shares held; the second, 200, is
        // accepted.
        waitDialog(page, "不超过可申报的200股");
        waitDialog(page, "红利现金选择权（700101）申报200股已受理。");
    }
}
