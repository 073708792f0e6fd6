package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.network.MarketServer;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A stock's chart page opens, and its K-line chart works the indicator lines out of the K-line
 * rows of the market server's 2944 reply:
 * the moving averages of the close and the averages of the volume pane shown by default.
 */
@RunWith(RobolectricTestRunner.class)
public class KChartIndicatorTest {

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    @Test
    public void movingAveragesComeFromTheKLineReply() throws Exception {
        int n = 40;
        PacketWriter rows = new PacketWriter();
        rows.writeByte(0);
        rows.writeShort(n);
        for (int i = 0; i < n; i++) {
            int close = 1000 + 10 * i;
            // day, open, high, low, close, volume, amount
            for (int v : new int[] {20240101 + i, close - 5, close + 20, close - 20, close, 1000000 + 10000 * i, 500000}) {
                rows.writeInt(v);
            }
        }
        try (MarketServer server = new MarketServer()) {
            // the page's first quote request (2940 ... 2963) is answered with the K-line rows
            server.serve(2963, MarketServer.frame(2944, rows.getBytes()));
            StockVo stock = new StockVo("浦发银行", "SH600000", 1, false);
            LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), stock, null);
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            StockChartScreen screen = AppTestState.open(StockChartScreen.class, open).get();
            StockChartFragment page = null;
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof StockChartFragment) {
                    page = (StockChartFragment) f;
                }
            }
            assertNotNull(page);
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (page.getStockVo().getKData() == null && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            assertNotNull("no K-line data from the reply", page.getStockVo().getKData());
            KChartContainer chart = page.getCurrentContainer().getKChartContainer();

            long[][] ma = chart.getAvgPrice();
            // MA5 on the last day: closes 1350..1390 average 1370, kept at ten times the price.
            assertEquals(13700, ma[n - 1][0]);
            assertEquals(0, ma[3][0]);
            // MA10 on day 10: closes 1000..1090 average 1045.
            assertEquals(10450, ma[9][1]);
            // The volume pane (shown by default) averages the volumes over 5 and 10 days.
            assertEquals(1370000L, chart.getAvgVol()[n - 1][0]);
            assertEquals(1345000L, chart.getAvgVol()[n - 1][1]);
        }
    }
}
