package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.LinkageJumpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock chart screen, opened for one stock the way the lists open it, asks the market server
 * for the stock's static data and fills its header from the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class StockChartScreenTest {

    @Before
    public void startServers() {
        server.Servers.start();
    }

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    @Test
    public void theHeaderTakesTheStocksStaticDataFromTheReply() throws Exception {
        Bundle extras = new Bundle();
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("浦发银行", "SH600000", 1, false), extras);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StockChartScreen screen = AppTestState.open(StockChartScreen.class, intent).get();
        StockChartFragment chart = (StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0);
        StockVo shown = chart.getStockVos().get(0);

        long end = System.currentTimeMillis() + 10000;
        while (shown.getmData2939() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertNotNull(shown.getmData2939());
        int close = shown.getmData2939()[3];
        assertEquals(close, shown.getCp());
        // the limits of a main-board stock: ten percent either side of the previous close
        assertEquals(Drawer.formatPrice(Math.round(close * 110 / 100.0), 2), shown.getRiseLimit());
        assertEquals(Drawer.formatPrice(Math.round(close * 90 / 100.0), 2), shown.getDownLimit());
    }
}
