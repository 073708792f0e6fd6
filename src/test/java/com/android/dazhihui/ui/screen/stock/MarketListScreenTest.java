/*
 * Robolectric tests of MarketListScreenActivity against the market server that
 * server.Servers.start brings up. One test opens the screen for a 综合分析 MarketVo and checks the
 * three bond rows it gets: names in column 0 and codes in extraData[0]. The other opens 沪深市场's
 * first tab, taps two tabs at once, and checks that the table holds only 上证A股's rows, both after
 * the answers arrive and after the list's timed refresh. The helpers tab and withText find a tab's
 * clickable view by its label.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A market list screen (the convertible-bond analysis list) asks the market server for its 3328
 * list and shows one table row per bond of the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketListScreenTest {

    @Before
    public void startServers() {
        server.Servers.start();
    }

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    @Test
    public void theListShowsARowPerBond() throws Exception {
        Intent intent = new Intent().putExtra("market_vo", new MarketVo("综合分析", false, false, 0));
        MarketListScreenActivity screen = AppTestState.open(MarketListScreenActivity.class, intent).get();
        TableLayoutGroup table = (TableLayoutGroup) screen.findViewById(R.id.table_tableLayout);

        // Polls for up to 60 real seconds, advancing the looper 50 ms each round. The loop stops
        // at three rows, and the assertion then needs exactly three.
        long end = System.currentTimeMillis() + 60000;
        while (table.getDataModel().size() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        List<TableLayoutGroup.TableRow2> rows = table.getDataModel();
        assertEquals(3, rows.size());
        // The rows are compared as sets because the server's order is not fixed.
        assertEquals(new HashSet<String>(Arrays.asList("浦发转债", "平银转债", "中信转债")),
                new HashSet<String>(Arrays.asList(rows.get(0).data[0], rows.get(1).data[0], rows.get(2).data[0])));
        for (TableLayoutGroup.TableRow2 row : rows) {
            // Each row's code must match its name: 浦发 gives SH110059, 平银 gives SZ127018, and the
            // remaining bond gives SH113050.
            assertEquals(row.data[0].startsWith("浦发") ? "SH110059" : row.data[0].startsWith("平银") ? "SZ127018" : "SH113050",
                    row.extraData[0]);
        }
    }

    @Test
    public void aTabShowsItsOwnRowsAtEachRefresh() throws Exception {
        com.android.dazhihui.ui.model.stock.MarketVo market = com.android.dazhihui.ui.model.stock.MarketManager.get().getMarketVo("沪深市场");
        // The shared MarketVo from MarketManager is set to its first child before opening, so the
        // screen starts on 沪深A股.
        market.setCurrentChild(0);
        MarketListScreenActivity screen = AppTestState.open(MarketListScreenActivity.class, new Intent().putExtra("market_vo", market)).get();
        final TableLayoutGroup table = (TableLayoutGroup) screen.findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> table.getDataModel().size() >= 20));
        // a tap on the shown tab and at once on 上证A股 (the first tab's answer still on its way): 上证A股's 18
        // stocks, and after the list's timed refresh still only those
        tab(screen, "沪深A股").performClick();
        tab(screen, "上证A股").performClick();
        // Every row must carry an SH code, and there must be 18 of them: the late answer for 沪深A股
        // must not replace them.
        assertTrue(AppTestState.waitFor(() -> shanghai(table) && table.getDataModel().size() == 18));
        // The first row object is kept so that a refresh can be told apart by a new object in the
        // model.
        final Object shown = table.getDataModel().get(0);
        // Ten seconds of looper time are run so that the list's timed refresh fires.
        shadowOf(Looper.getMainLooper()).idleFor(10000, TimeUnit.MILLISECONDS);
        assertTrue(AppTestState.waitFor(() -> table.getDataModel().get(0) != shown));
        // For 1.5 seconds the table must never leave 18 SH rows, so this waitFor has to time out
        // and return false.
        assertFalse(AppTestState.waitFor(() -> !shanghai(table) || table.getDataModel().size() != 18, 1500));
    }

    /**
     * An empty table counts as 上证. String.valueOf turns a null code into "null", which fails the
     * check.
     */
    private static boolean shanghai(TableLayoutGroup table) {
        for (TableLayoutGroup.TableRow2 row : table.getDataModel()) {
            if (!String.valueOf(row.extraData[0]).startsWith("SH")) {
                return false;
            }
        }
        return true;
    }

    private static View tab(MarketListScreenActivity screen, String name) {
        View tab = withText(screen.findViewById(R.id.title_indicator), name);
        // Walks up from the label to the nearest ancestor with a click listener, which is the view
        // a user's tap reaches.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        return tab;
    }

    /**
     * Depth-first, with the view tested before its children. TextUtils.equals compares characters,
     * so a styled label still matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && TextUtils.equals(text, ((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
