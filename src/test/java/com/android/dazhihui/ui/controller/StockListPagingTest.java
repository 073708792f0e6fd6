/*
 * Opens the chart page from a three-stock list at index 1 through LinkageJumpUtil, then launches
 * StockChartScreen from the Intent that call started. After the fragments attach, it checks that
 * the page shows the second stock and holds the whole list. It also checks that ConfigController's
 * shared list is empty afterwards.
 */
package com.android.dazhihui.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A stock opened from a list: ConfigController hands the list and the chosen place to the chart
 * page, which opens on that stock and pages through the others; the shared list is used once.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListPagingTest {

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    @Test
    public void theChartPageOpensOnTheChosenStockOfTheList() {
        // Index 1 selects the second entry, SZ000001. The list order is what the later get(2)
        // check relies on.
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), Arrays.asList(
                new StockVo("浦发银行", "SH600000", 1, false),
                new StockVo("平安银行", "SZ000001", 1, false),
                new StockVo("工商银行", "SH601398", 1, false)), 1, null);
        // The start request is only recorded on the application's shadow, so the test builds the
        // screen itself from that Intent.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StockChartScreen screen = AppTestState.open(StockChartScreen.class, open).get();
        // Runs the fragment transactions posted on the main looper, so getFragments lists the
        // chart fragment.
        shadowOf(Looper.getMainLooper()).idle();
        StockChartFragment page = null;
        // Keeps the last StockChartFragment found. If there is none, page stays null and the first
        // assertion throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof StockChartFragment) {
                page = (StockChartFragment) f;
            }
        }

        assertEquals("SZ000001", page.getStockVo().getCode());
        assertEquals(3, page.getStockVos().size());
        assertEquals("SH601398", page.getStockVos().get(2).getCode());
        assertTrue(ConfigController.getInstance().getStockList().isEmpty());
    }
}
