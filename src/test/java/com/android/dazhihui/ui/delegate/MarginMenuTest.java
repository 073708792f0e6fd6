package com.android.dazhihui.ui.delegate;

import static com.android.dazhihui.ui.delegate.TradeTestState.confirm;
import static com.android.dazhihui.ui.delegate.TradeTestState.open;
import static com.android.dazhihui.ui.delegate.TradeTestState.shows;
import static com.android.dazhihui.ui.delegate.TradeTestState.tapRow;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitDialog;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitFor;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.margin.MarColVerify;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.margin.MarginQuery;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The credit account's menu on the trade tab (880009), against the stand-in trade server: the entries that
 * its code handles (直接还款, 买券还券, 现券还券, 担保品划转) open their screens, a direct repayment gets the
 * server's answer, and the credit queries that it was missing (cash movements, repaid loans, collateral,
 * delivery notes …) list what the server computes from the account; a short sale is a debt that 买券还券 and
 * 现券还券 repay.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginMenuTest {

    @Before
    public void signIn() throws Exception {
        TradeTestState.start();
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("东岳证券融资融券", "880009", "123456", true)));
    }

    @After
    public void close() {
        TradeTestState.restart();
    }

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

    private static Button button(View v, String text) {
        if (v instanceof Button && v.isShown() && !(v instanceof android.widget.CompoundButton)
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

    /** A credit order page (MarginCommonScreen2) with the order typed and sent. */
    private static void order(int mode, String code, String price, String count, String action) throws Exception {
        MarginCommonScreen2 page = open(MarginCommonScreen2.class, new Intent().putExtra("mode", mode).putExtra("type", 0));
        List<EditText> fields = edits(page.getWindow().getDecorView(), new ArrayList<EditText>());
        fields.get(0).setText(code);
        waitShown(page, code.equals("600036") ? "招商银行" : "中国平安");
        fields.get(1).setText(price);
        fields.get(2).setText(count);
        button(page.getWindow().getDecorView(), action).performClick();
        confirm(page, code);
        waitDialog(page, "合同号");
    }

    /** The rows of a credit query, as the query menu opens it. */
    private static int rows(int category) throws Exception {
        MarginQuery query = open(MarginQuery.class, new Intent().putExtra("", category));
        final TableLayoutGroup table = (TableLayoutGroup) query.findViewById(R.id.ll_old_table);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table.getDataModel().size() > 0;
            }
        });
        return table.getDataModel().size();
    }

    @Test
    public void theCreditMenusEntriesOpenAndItsQueriesListTheServersRows() throws Exception {
        ActivityController<MainScreen> main = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        main.get().getMainContainer().getMBottomLayout().getButtons()[3].performClick();
        waitShown(main.get(), "担保品划转");
        // the account's gain, red, and the band's white figures read on their band
        TextView gain = (TextView) main.get().findViewById(R.id.tv_zyk), assets = (TextView) main.get().findViewById(R.id.tv_zzc);
        assertTrue(AppTestState.waitFor(() -> gain.getCurrentTextColor() == Color.RED));
        int band = ((ColorDrawable) ((View) gain.getParent().getParent().getParent()).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(gain.getCurrentTextColor(), band) >= 4.5 && ColorUtils.calculateContrast(assets.getCurrentTextColor(), band) >= 4.5);
        tapRow(main.get(), "担保品划转");
        Intent toVerify = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MarColVerify.class.getName(), toVerify.getComponent().getClassName());
        Activity verify = open(MarColVerify.class, toVerify);
        // its header on top, then its labelled fields
        View header = verify.findViewById(R.id.mainmenu_upbar);
        assertTrue(header.getHeight() > 0 && header.getBottom() <= verify.findViewById(R.id.editText1).getTop());
        assertTrue(shows(verify.getWindow().getDecorView(), "普通账号") && shows(verify.getWindow().getDecorView(), "交易密码"));
        for (String entry : new String[] {"买券还券", "现券还券"}) {
            tapRow(main.get(), entry);
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(MarginCommonScreen2.class.getName(), next.getComponent().getClassName());
            waitShown(open(MarginCommonScreen2.class, next), entry);
        }

        // a buy on credit of 62000.00 that fills at 30.75 borrows 11500.00 beyond the 50000.00 cash
        order(0, "600036", "31.00", "2000", "融资买入");
        tapRow(main.get(), "直接还款");
        Activity repay = open(MarginCommonScreen2.class, shadowOf(main.get()).getNextStartedActivity());
        edits(repay.getWindow().getDecorView(), new ArrayList<EditText>()).get(0).setText("1000");
        button(repay.getWindow().getDecorView(), "直接还款").performClick();
        confirm(repay, "1000");
        assertEquals("还款金额须大于零且不超过可用资金0.00元。", waitDialog(repay, "还款金额"));
        // a sale to repay (卖券还款) of 500 601318 at 47.05 repays the loan in full
        order(2, "601318", "47.00", "500", "卖券还款");

        assertEquals(1, rows(MarginQuery.CATEGORY_YLJRZFZ)); // 已了结融资负债: the loan repaid
        assertEquals(2, rows(MarginQuery.CATEGORY_ZJLS)); // 资金流水: the buy and the sale
        assertTrue(rows(MarginQuery.CATEGORY_DBPZQCX) > 1); // 可担保证券: the A-shares of the data
        assertEquals(3, rows(MarginQuery.CATEGORY_JGD)); // 交割单: today's two deals and the one of history.csv
    }

    @Test
    public void aShortSaleBorrowsWhatTheAccountMayBorrowAndStandsAsADebtUntilRepaid() throws Exception {
        ActivityController<MainScreen> main = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        main.get().getMainContainer().getMBottomLayout().getButtons()[3].performClick();
        waitShown(main.get(), "担保品划转");
        main.get().findViewById(R.id.ll_rqmc).performClick(); // 融券卖出
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MarginCommonScreen2.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("mode", -1));
        MarginCommonScreen2 page = open(MarginCommonScreen2.class, next);
        List<EditText> fields = edits(page.getWindow().getDecorView(), new ArrayList<EditText>());
        fields.get(0).setText("600036");
        waitShown(page, "可卖：3000"); // what the account may borrow
        fields.get(1).setText("30.00");
        fields.get(2).setText("3500");
        button(page.getWindow().getDecorView(), "融券卖出").performClick();
        confirm(page, "600036");
        assertEquals("可融券数量不足，可融3000股。", waitDialog(page, "可融券"));
        // 1000 sold at 30.00 fill at the last price, 30.75, and are owed
        order(1, "600036", "30.00", "1000", "融券卖出");
        assertEquals(1, rows(MarginQuery.CATEGORY_DRCJ)); // 当日成交: it filled
        assertEquals(1, rows(MarginQuery.CATEGORY_WLJRQFZ)); // 未了结融券负债

        // 买券还券 of 1200 repays the 1000 (200 are left held); 现券还券 repays a second short sale from them
        order(3, "600036", "31.00", "1200", "买券还券");
        order(1, "600036", "30.00", "200", "融券卖出");
        tapRow(main.get(), "现券还券");
        Activity repay = open(MarginCommonScreen2.class, shadowOf(main.get()).getNextStartedActivity());
        fields = edits(repay.getWindow().getDecorView(), new ArrayList<EditText>());
        fields.get(0).setText("600036");
        fields.get(1).setText("200");
        button(repay.getWindow().getDecorView(), "现券还券").performClick();
        confirm(repay, "600036");
        waitDialog(repay, "合同号");
        assertEquals(2, rows(MarginQuery.CATEGORY_YLJRQFZ)); // 已了结融券负债: both repaid
    }

    @Test
    public void aMarginBuysAvailableCountsTheCreditLineAsItsOrderDoes() throws Exception {
        MarginCommonScreen2 page = open(MarginCommonScreen2.class, new Intent().putExtra("mode", 0).putExtra("type", 0));
        List<EditText> fields = edits(page.getWindow().getDecorView(), new ArrayList<EditText>());
        fields.get(0).setText("600036");
        waitShown(page, "可买：8100"); // 50000.00 cash and 200000.00 of credit at the last price 30.75
        fields.get(2).setText("8200");
        button(page.getWindow().getDecorView(), "融资买入").performClick();
        confirm(page, "600036");
        assertEquals("可用资金不足，需要252150.00元，可用250000.00元。", waitDialog(page, "可用资金不足"));
    }

    @Test
    public void aContractToRepayInSharesShowsWhatItStillOwes() throws Exception {
        // 700 sold short, 200 bought on credit and handed back (现券还券): 500 still owed
        order(1, "600036", "30.00", "700", "融券卖出");
        order(0, "600036", "31.00", "200", "融资买入");
        MarginCommonScreen2 repay = open(MarginCommonScreen2.class, new Intent().putExtra("mode", 3).putExtra("type", 1));
        List<EditText> fields = edits(repay.getWindow().getDecorView(), new ArrayList<EditText>());
        fields.get(0).setText("600036");
        fields.get(1).setText("200");
        button(repay.getWindow().getDecorView(), "现券还券").performClick();
        confirm(repay, "600036");
        waitDialog(repay, "合同号");
        // its 指定合约 lists the contract with the quantity sold and what it still owes
        button(repay.getWindow().getDecorView(), "指定合约").performClick();
        Activity contracts = open(MarginCommonScreen2.class, shadowOf(repay).getNextStartedActivity());
        final View list = contracts.findViewById(R.id.list);
        waitFor(() -> shows(list, "700"));
        assertTrue(shows(contracts.getWindow().getDecorView(), "融券数量/应还数量") && shows(list, "500"));
    }
}
