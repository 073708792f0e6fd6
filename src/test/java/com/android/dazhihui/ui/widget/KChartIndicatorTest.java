package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.util.LinkageJumpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A stock's chart page opens, its K-line tab asks for the K-line, and the chart works the indicator
 * lines out of the rows of the market server's 2944 reply (the server's daily bars):
 * the moving averages of the close and the averages of the volume pane shown by default.
 */
@RunWith(RobolectricTestRunner.class)
public class KChartIndicatorTest {

    @Before
    public void startServers() {
        server.Servers.start();
    }

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    @Test
    public void movingAveragesComeFromTheKLineReply() throws Exception {
        StockVo stock = new StockVo("招商银行", "SH600036", 1, false);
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
        final StockChartFragment chartPage = page;
        AppTestState.waitFor(() -> chartPage.getStockVo().getmData2939() != null);
        // the K-line tab of the chart's tab bar
        click(screen.getWindow().getDecorView(), "K线");
        AppTestState.waitFor(() -> chartPage.getStockVo().getKData() != null);
        int[][] rows = page.getStockVo().getKData();
        assertNotNull("no K-line data from the reply", rows);
        KChartContainer chart = page.getCurrentContainer().getKChartContainer();
        int n = rows.length;

        long[][] ma = chart.getAvgPrice();
        // MA5 and MA10 of the close on the last day, kept at ten times the price
        assertEquals(Math.round(average(rows, 4, n - 5, n) * 10), ma[n - 1][0], 1);
        assertEquals(Math.round(average(rows, 4, n - 10, n) * 10), ma[n - 1][1], 1);
        assertEquals(0, ma[3][0]);
        // The volume pane (shown by default) averages the volumes over 5 and 10 days.
        long[] volumes = page.getStockVo().getKVolData();
        long five = 0;
        for (int i = n - 5; i < n; i++) {
            five += volumes[i];
        }
        assertEquals(five / 5, chart.getAvgVol()[n - 1][0], 1);
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && TextUtils.equals(text, ((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static double average(int[][] rows, int column, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            sum += rows[i][column];
        }
        return sum / (to - from);
    }
}
