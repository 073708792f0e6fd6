package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.AppTestState;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.push.DzhMarketCloudPushManager;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WPDNResult;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout.KLinePeriodType;
import com.android.dazhihui.ui.widget.MinChartTabIndicator;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartIndexSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinShortThreadView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StockChartDetailsUtil;
import com.tencent.im.utils.TimeUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The stock chart screen, opened the way the lists open it: it asks the market server for the
 * stock's static data and fills its header from the reply; the K-line tab and each period the user
 * taps show the server's bars with their volume and amount, after the minute chart, its book and
 * details; the 资讯 tab lists the stock's news; a swipe shows the list's next stock; turned to
 * landscape the screen stays and shows its landscape bar, whose 五日 shows five days of minute lines;
 * the 指数贡献 title of the list under an index's minute chart opens its own screen, listing the index's stocks.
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

        long end = System.currentTimeMillis() + 60000;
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
        // 总市值 and 流通值: the stock's own shares of stocks.csv (29352170000 both) at its price, in 亿
        assertTrue(AppTestState.waitFor(() -> shown.getZxj() != 0));
        double value = 29352170000L * shown.getZxj() / 100.0 / 1e8;
        assertEquals(value, Double.parseDouble(StockChartDetailsUtil.getTotalMarketValue(shown).replace("亿", "")), 0.01);
        assertEquals(value, Double.parseDouble(StockChartDetailsUtil.getCirculationValue(shown).replace("亿", "")), 0.01);
        // the bottom bar's words read light on its dark bar
        TextView add = (TextView) withText(screen.getWindow().getDecorView(), "加自选");
        assertTrue(Integer.toHexString(add.getCurrentTextColor()), android.graphics.Color.red(add.getCurrentTextColor()) > 0xb0);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && TextUtils.equals(text, ((TextView) view).getText())) {
            return view;
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the period or tab that shows the text on the stock page shown, and waits for its bars. */
    private static int[][] show(final StockChartFragment chart, String text, final KLinePeriodType period) {
        final int[][] before = chart.getStockVo().getKData();
        withText(chart.getCurrentContainer(), text).performClick();
        assertTrue(text, AppTestState.waitFor(() -> chart.getStockVo().getKData() != null
                && chart.getStockVo().getKData() != before && chart.getStockVo().getPeriod() == period));
        int[][] bars = chart.getStockVo().getKData();
        long[] volumes = chart.getStockVo().getKVolData();
        long[] amounts = chart.getStockVo().getKAmountData();
        for (int i = 0; i < bars.length; i++) {
            // the amount of a bar over its volume in lots is a price of the bar, between its low and high
            long lotPrice = amounts[i] / volumes[i];
            assertTrue(text + " " + Arrays.toString(bars[i]) + " " + volumes[i] + " " + amounts[i],
                    bars[i][3] <= lotPrice && lotPrice <= bars[i][2]);
        }
        return bars;
    }

    @Test
    public void theMinuteChartBookKLinePeriodsAndNewsShowTheServersDataAndASwipeTheListsNextStock() throws Exception {
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), Arrays.asList(
                new StockVo("招商银行", "SH600036", 1, false), new StockVo("中信证券", "SH600030", 1, false)), 0, new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StockChartScreen screen = AppTestState.open(StockChartScreen.class, intent).get();
        final StockChartFragment chart = (StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getmData2939() != null));
        // the minute chart's line, its five-level book and its trade details
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getMinLength() > 0
                && chart.getStockVo().getMinFiveRange() != null && !chart.getStockVo().getMinDealData().isEmpty()));
        assertEquals(10, chart.getStockVo().getMinFiveRange().length);
        // 买卖队列 reads at the size of the book's words beside it
        assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth),
                intField(chart.getCurrentContainer().getMinChartContainer().getmBottomView().getmMintueTradeCtrl(), "mTextSize"));
        for (int[] level : chart.getStockVo().getMinFiveRange()) {
            assertTrue(level[0] > 0 && level[1] > 0);
        }

        int days = show(chart, "K线", KLinePeriodType.PERIOD_DAY).length;
        int weeks = show(chart, "周", KLinePeriodType.PERIOD_WEEK).length;
        int months = show(chart, "月", KLinePeriodType.PERIOD_MONTH).length;
        assertTrue(days + " " + weeks + " " + months, days > weeks && weeks > months && months > 1);
        assertEquals(days, show(chart, "日", KLinePeriodType.PERIOD_DAY).length);

        // the 资讯 tab lists the stock's news from the web server
        withText(chart.getCurrentContainer(), "资讯").performClick();
        assertTrue(AppTestState.waitFor(() -> chart.getCurrentContainer().getCurrentFragment() instanceof NewsStockTabFragment
                && withText(chart.getCurrentContainer(), "招商银行：零售业务优势稳固") != null));

        ViewPager pager = ((StockRefreshViewPager) screen.findViewById(R.id.srvp_stock_chart)).getRefreshableView();
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth();
        float y = pager.getHeight() / 3f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.08f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        assertTrue(AppTestState.waitFor(() -> "SH600030".equals(chart.getStockVo().getCode())
                && chart.getStockVo().getmData2939() != null));
        assertEquals("中信证券", chart.getStockVo().getName());
        // a stock without news: its 资讯 tab says so
        withText(chart.getCurrentContainer(), "资讯").performClick();
        assertTrue(AppTestState.waitFor(() -> withText(chart.getCurrentContainer(), "暂无数据") != null));
    }

    @Test
    public void theNewsTabTappedAsTheScreenOpensFillsAsSoonAsTheServerAnswers() throws Exception {
        // in the black skin too, the list keeps the light ground its dark titles are coloured for
        ColorScheme skin = AppSettings2.getInstance().getLookFace();
        AppSettings2.getInstance().setLookFace(ColorScheme.BLACK);
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("贵州茅台", "SH600519", 1, false), new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StockChartScreen screen = AppTestState.open(StockChartScreen.class, intent).get();
        final StockChartFragment chart = (StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0);
        withText(chart.getCurrentContainer(), "资讯").performClick();
        // the five items of the stock, well before a request's ten-second timeout could have passed
        assertTrue(AppTestState.waitFor(() -> chart.getCurrentContainer().getCurrentFragment() instanceof NewsStockTabFragment
                && withText(chart.getCurrentContainer(), "贵州茅台：2023年年度权益分派实施公告") != null, 5000));
        View list = withText(chart.getCurrentContainer(), "贵州茅台：2023年年度权益分派实施公告");
        while (!(list instanceof LoadAndRefreshView)) {
            list = (View) list.getParent();
        }
        assertEquals(0xFFFFFFFF, ((ColorDrawable) ((View) list.getParent()).getBackground()).getColor());
        // tapped again, and back from F10, the tab shows the list again, down to the page's foot (the bottom bar)
        withText(chart.getCurrentContainer(), "资讯").performClick();
        withText(chart.getCurrentContainer(), "F10").performClick();
        assertTrue(AppTestState.waitFor(() -> chart.getCurrentContainer().getCurrentFragment() instanceof FragmentDataTab
                && chart.getCurrentContainer().getCurrentFragment().isVisible()));
        withText(chart.getCurrentContainer(), "资讯").performClick();
        final View page = chart.getCurrentContainer().mStockLayout;
        assertTrue(AppTestState.waitFor(() -> withText(chart.getCurrentContainer(), "贵州茅台：2023年年度权益分派实施公告") != null
                && bottom(screen.findViewById(R.id.slidingtab_viewpager)) == bottom(page), 5000));
        AppSettings2.getInstance().setLookFace(skin);
        // 研报's row opens the report's page: its title and text
        withText(chart.getCurrentContainer(), "研报").performClick();
        final ViewGroup pages = (ViewGroup) screen.findViewById(R.id.slidingtab_viewpager);
        final View[] reports = new View[1];
        assertTrue(AppTestState.waitFor(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                // the page with the report and not the news beside it
                if (withText(pages.getChildAt(i), "贵州茅台：2023年年度权益分派实施公告") == null) {
                    reports[0] = withText(pages.getChildAt(i), "贵州茅台：高端白酒需求稳健，维持买入评级");
                }
            }
            return reports[0] != null;
        }));
        View row = reports[0];
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).getPositionForView(row), 0);
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), report.getComponent().getClassName());
        String text = get(report.getStringExtra("nexturl"));
        assertTrue(text, text.contains("<h3>贵州茅台：高端白酒需求稳健，维持买入评级</h3>") && text.contains("直销渠道占比持续提升"));
    }

    @Test
    public void turnedToLandscapeTheScreenStaysAndFiveDayShowsFiveDaysOfMinuteLines() throws Exception {
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("贵州茅台", "SH600519", 1, false), new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<StockChartScreen> controller = AppTestState.open(StockChartScreen.class, intent);
        StockChartScreen screen = controller.get();
        final StockChartFragment chart = (StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getmData2939() != null));

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        // the screen handles the turn itself: the same screen, with the landscape bar under the chart
        assertSame(screen, controller.get());
        final View pager = screen.findViewById(R.id.srvp_stock_chart);
        final View bar = screen.findViewById(R.id.stock_land_bottom);
        assertTrue(AppTestState.waitFor(() -> bar.isShown() && pager.getHeight() > 0 && bar.getHeight() < pager.getHeight()));

        screen.findViewById(R.id.ctrl_bottom_5day).performClick();
        assertTrue(AppTestState.waitFor(() -> {
            for (StockVo.FiveDayData day : chart.getStockVo().getFiveDayDatas()) {
                if (day == null) {
                    return false;
                }
            }
            return true;
        }));
        StockVo.FiveDayData[] days = chart.getStockVo().getFiveDayDatas();
        for (int i = 0; i < days.length; i++) {
            // a whole trading day of minutes each, the days in order
            assertEquals(241, days[i].minLen);
            assertTrue(i == 0 || days[i - 1].dateTime < days[i].dateTime);
        }
        assertTrue(chart.getCurrentContainer().getFiveDayChartLayout().isShown());

        // a screen that the system rebuilds takes back the state that this one kept
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        ActivityController<StockChartScreen> rebuilt = Robolectric.buildActivity(StockChartScreen.class, intent).setup(state);
        rebuilt.pause().stop().destroy();
    }

    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    private static String[] arrayField(Object view, String name) {
        try {
            java.lang.reflect.Field f = view.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (String[]) f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int intField(Object view, String name) throws Exception {
        java.lang.reflect.Field f = view.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(view);
    }

    /** The chart screen of a stock as a list opens it, once its minute line is in. */
    private static StockChartFragment chartOf(String name, String code) {
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo(name, code, 1, false), new Bundle());
        StockChartScreen screen = AppTestState.open(StockChartScreen.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        final StockChartFragment chart = (StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getmData2939() != null && chart.getStockVo().getMinLength() > 0));
        return chart;
    }

    /** The live room pointer that the stock page shown shows (its host's picture), or null. */
    private static View livepol(StockChartFragment chart) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        chart.getCurrentContainer().findViewsWithText(found, "正在直播", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() || !found.get(0).isShown() ? null : found.get(0);
    }

    /** The kind of mark on the 资讯 tab of the stock page shown (1 a red dot). */
    private static int newsDot(StockChartFragment chart) {
        return ((com.android.dazhihui.ui.widget.TabTextView) withText(chart.getCurrentContainer().getmTabLayout(), "资讯")).getType();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theMinuteChartsIndexStripShowsTheIndicatorOfTheTabTappedFromTheServedData() {
        final StockChartFragment chart = chartOf("贵州茅台", "SH600519");
        MinChartContainer min = chart.getCurrentContainer().getMinChartContainer();
        final MinChartIndexSwitchView strip = min.getIndexSwitchView();
        MinChartTabIndicator tabs = min.getMinChartTabIndicator();
        assertTrue(AppTestState.waitFor(() -> strip.isShown() && tabs.isShown() && tabs.getmArrayList().size() == 6));
        assertEquals(Arrays.asList("单数差", "买卖总量", "分时DDX", "资金搏击", "尾盘动能", "分时顶底"), tabs.getmArrayList());
        // 单数差 first, from the server's answer for each minute
        assertEquals(MinChartIndexSwitchView.IndexModel.DEAL_CHALIANG, strip.getMode());
        final StockVo stock = chart.getStockVo();
        assertTrue(AppTestState.waitFor(() -> stock.getMinDealChaLiang()[0] > 0));
        // 买卖总量, tapped twice: the day's bought and sold lots make the day's volume
        for (int n = 0; n < 2; n++) {
            withText(tabs, "买卖总量").performClick();
        }
        assertEquals(MinChartIndexSwitchView.IndexModel.BS_VOLUM, strip.getMode());
        final int last = stock.getMinLength() - 1;
        assertTrue(AppTestState.waitFor(() -> stock.getMinBSVol()[last][0] + stock.getMinBSVol()[last][1] == stock.getMinTradeVolum()[last]));
        withText(tabs, "分时DDX").performClick();
        assertEquals(MinChartIndexSwitchView.IndexModel.DDX, strip.getMode());
        assertEquals((stock.getMinBSVol()[last][0] - stock.getMinBSVol()[last][1]) * 1000L / stock.getMinTradeVolum()[last], stock.getMinDDX()[last]);
        // 资金搏击: the served 搏击线 of every minute, within ±100; the first minute fell below the previous close, so all
        // its money counts as sold: -100, crossing down through -30 (a 空 signal, 2). It comes over the push socket that the
        // app's start opens (its service starts the push, the launcher connects it).
        DzhMarketCloudPushManager.getInstance().start();
        DzhMarketCloudPushManager.getInstance().connect();
        withText(tabs, "资金搏击").performClick();
        assertEquals(MinChartIndexSwitchView.IndexModel.ZJLX, strip.getMode());
        assertTrue(AppTestState.waitFor(() -> stock.zjbjData != null && stock.zjbjData.data != null && stock.zjbjData.data[last][0] != 0));
        for (int i = 0; i <= last; i++) {
            assertTrue(stock.zjbjData.data[i][0] != 0 && Math.abs(stock.zjbjData.data[i][2]) <= 100);
        }
        assertTrue(stock.getMinData()[0][1] < stock.getCp());
        assertEquals(-100f, stock.zjbjData.data[0][2], 0f);
        assertEquals(2f, stock.zjbjData.data[0][4], 0f);
        // 分时顶底: each minute's served place in the day's range, under its cover (no right), whose tap opens its page
        withText(tabs, "分时顶底").performClick();
        assertEquals(MinChartIndexSwitchView.IndexModel.FSDD, strip.getMode());
        assertTrue(AppTestState.waitFor(() -> stock.getStock3015Vo1001FSDDMinDate().getItem(stock.getMinTime(last)) != null));
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, strip.getWidth() * 0.95f, strip.getHeight() - 5, 0));
        assertEquals(NetworkConfig.ADV_FSDD, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("nexturl"));
        // 尾盘动能: the served forecast goes on from the last traded minute (15:00) into the next day's 9:30, its 匹配率 a percent;
        // the page subscribed it on opening, and the socket sent the subscription once connected
        withText(tabs, "尾盘动能").performClick();
        assertEquals(MinChartIndexSwitchView.IndexModel.WPDN, strip.getMode());
        assertTrue(AppTestState.waitFor(() -> stock.getWPDNResult() != null));
        WPDNResult forecast = stock.getWPDNResult().get(0);
        assertTrue(forecast.CorrelationR >= 0 && forecast.CorrelationR <= 100);
        assertEquals(String.valueOf(stock.getMinTime(last)), TimeUtil.getMinString(forecast.FenshiZhangFu.get(0).Time * 1000L));
        assertEquals("0930", TimeUtil.getMinString(forecast.FenshiZhangFu.get(1).Time * 1000L));
        DzhMarketCloudPushManager.getInstance().stop();
    }

    @Test
    public void aGoldContractsIndexStripDrawsItsMainFundsFromTheServedData() {
        final StockChartFragment chart = chartOf("黄金延期", "SGAu(T+D)");
        MinChartContainer min = chart.getCurrentContainer().getMinChartContainer();
        final MinChartIndexSwitchView strip = min.getIndexSwitchView();
        MinChartTabIndicator tabs = min.getMinChartTabIndicator();
        assertTrue(AppTestState.waitFor(() -> strip.isShown() && tabs.getmArrayList().size() == 3));
        assertEquals(Arrays.asList("主力资金", "主力离场", "多空对比"), tabs.getmArrayList());
        // 主力资金 first, from the server's money of each minute: its bought and sold lots so far make the day's volume
        assertEquals(MinChartIndexSwitchView.IndexModel.ZLZJ, strip.getMode());
        final StockVo stock = chart.getStockVo();
        final int last = stock.getMinLength() - 1;
        assertTrue(AppTestState.waitFor(() -> stock.getStock3020Vo103Subtype().getItem(stock.getMinTime(last)) != null));
        java.util.List<Long> item = stock.getStock3020Vo103Subtype().getItem(stock.getMinTime(last));
        assertEquals(stock.getMinTradeVolum()[last], item.get(5) + item.get(6));
        // 主力离场, under its cover (no right), whose tap opens its page
        withText(tabs, "主力离场").performClick();
        assertEquals(MinChartIndexSwitchView.IndexModel.ZLLC, strip.getMode());
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, strip.getWidth() * 0.95f, strip.getHeight() - 5, 0));
        assertEquals(NetworkConfig.ADV_GOLD_ZLLC, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("nexturl"));
    }

    @Test
    public void shortThreadsShowAStocksMovesFromItsMinutesAndOpenTheirListOfAllStocks() throws Exception {
        // 浦发银行's price moved 0.6% or more in five minutes three times: 加速下跌 at 11:18 and 13:29, 火箭发射 at 11:28
        final MinShortThreadView block = chartOf("浦发银行", "SH600000").getCurrentContainer().getMinChartContainer()
                .getmBottomView().getShortThreadView();
        final ViewGroup rows = (ViewGroup) block.findViewById(R.id.listView_ll);
        assertTrue(AppTestState.waitFor(() -> block.isShown() && rows.getChildCount() == 3));
        assertEquals("13:29 加速下跌 -0.6%", text(rows.getChildAt(0), R.id.title_item_time) + " "
                + text(rows.getChildAt(0), R.id.title_item_type) + " " + text(rows.getChildAt(0), R.id.title_item_amount));
        assertEquals("11:28 火箭发射 0.7%", text(rows.getChildAt(1), R.id.title_item_time) + " "
                + text(rows.getChildAt(1), R.id.title_item_type) + " " + text(rows.getChildAt(1), R.id.title_item_amount));
        assertTrue(rows.getChildAt(2).getHeight() > 0);
        // its 更多 opens the full list on the stock; 沪市 lists the Shanghai stocks' signals, the latest first
        block.findViewById(R.id.short_thread_tv).performClick();
        ShortThreadListActivity list = AppTestState.open(ShortThreadListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        final ListView signals = (ListView) list.findViewById(R.id.listView);
        assertTrue(AppTestState.waitFor(() -> signals.getAdapter().getCount() == 3));
        list.findViewById(R.id.tab_hu_all).performClick();
        assertTrue(AppTestState.waitFor(() -> signals.getAdapter().getCount() > 3));
        ShortThreadVo latest = (ShortThreadVo) signals.getAdapter().getItem(0);
        for (int i = 0; i < signals.getAdapter().getCount(); i++) {
            ShortThreadVo signal = (ShortThreadVo) signals.getAdapter().getItem(i);
            assertTrue(signal.code, signal.code.startsWith("SH") && signal.time.compareTo(latest.time) <= 0);
        }
        // its settings' 关于短线精灵 opens the feature's page; 大笔买入 without the paid right opens it too and stays off
        list.findViewById(R.id.head_menu_set).performClick();
        ShortThreadSettingActivity settings = AppTestState.open(ShortThreadSettingActivity.class,
                shadowOf(list).getNextStartedActivity()).get();
        // under its header's back key and title, each switch sits on the row of its kind's words
        assertSame(settings.findViewById(R.id.header), settings.findViewById(R.id.head_menu_left).getParent());
        assertSame(settings.findViewById(R.id.header), settings.findViewById(R.id.activity_title).getParent());
        assertEquals("大笔买入", ((TextView) ((ViewGroup) settings.findViewById(R.id.dbmr_sw).getParent()).getChildAt(0)).getText());
        boolean bigBuys = ShortThreadSettings.getInstance().isDbmrEnabled();
        for (int id : new int[] {R.id.about, R.id.dbmr_sw}) {
            settings.findViewById(id).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(NetworkConfig.shortThreadPageUrl, page.getStringExtra("nexturl"));
        }
        assertEquals(bigBuys, ShortThreadSettings.getInstance().isDbmrEnabled());
        String text = get(NetworkConfig.shortThreadPageUrl);
        assertTrue(text, text.contains("<title>短线精灵</title>") && text.contains("您尚未开通"));
        // 格力电器's price never moved so fast: its block says it has none
        final MinShortThreadView quiet = chartOf("格力电器", "SZ000651").getCurrentContainer().getMinChartContainer()
                .getmBottomView().getShortThreadView();
        assertTrue(AppTestState.waitFor(() -> quiet.isShown() && quiet.findViewById(R.id.empty_layout).isShown()));
    }

    @Test
    public void aPlatesNewsTabListsTheAnnouncementsOfItsStocks() throws Exception {
        // 白酒 (BI000002): a plate's tabs; its 资讯 lists 贵州茅台's announcements, the latest first, and its stocks list under the minute chart
        final StockChartFragment chart = chartOf("白酒", "BI000002");
        assertNotNull(withText(chart.getCurrentContainer().getmTabLayout(), "股吧"));
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getPlate2955Data().size() == 2));
        withText(chart.getCurrentContainer().getmTabLayout(), "资讯").performClick();
        final View page = chart.getActivity().getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> withText(page, "贵州茅台：关于召开2023年年度股东大会的通知") != null));
        int[] latest = new int[2];
        int[] older = new int[2];
        withText(page, "贵州茅台：2023年年度权益分派实施公告").getLocationInWindow(latest);
        withText(page, "贵州茅台：关于召开2023年年度股东大会的通知").getLocationInWindow(older);
        assertTrue(latest[1] < older[1]);
    }

    @Test
    public void aFundsAnnouncementsTabListsItsAnnouncements() throws Exception {
        // 创业板ETF's tabs are a fund's (公告, no 资讯): its 公告 lists the fund's own announcements
        final StockChartFragment chart = chartOf("创业板ETF", "SZ159915");
        withText(chart.getCurrentContainer().getmTabLayout(), "公告").performClick();
        final View page = chart.getActivity().getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> withText(page, "创业板ETF：2024年第1季度报告") != null));
        // a row opens the announcement's page: its title and text
        View row = withText(page, "创业板ETF：2024年第1季度报告");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).getPositionForView(row), 0);
        NewsDetailInfo info = AppTestState.open(NewsDetailInfo.class, shadowOf(chart.getActivity()).getNextStartedActivity()).get();
        final android.webkit.WebView web = (android.webkit.WebView) info.findViewById(R.id.webview);
        assertTrue(AppTestState.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        String text = get(shadowOf(web).getLastLoadedUrl());
        assertTrue(text, text.contains("<h3>创业板ETF：2024年第1季度报告</h3>") && text.contains("同期业绩比较基准收益率为-3.87%"));
    }

    @Test
    public void theTitleAndTheBackArrowEachTakeTheirOwnFingerAndTheArrowClosesTheScreen() {
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("比亚迪", "SZ002594", 1, false), new Bundle());
        StockChartScreen screen = AppTestState.open(StockChartScreen.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        final View bar = screen.findViewById(R.id.titleLayout);
        View back = screen.findViewById(R.id.stockchart_back_img);
        assertTrue(AppTestState.waitFor(() -> bar.getWidth() > 0));
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        assertTrue(screen.findViewById(R.id.stockchart_info).isPressed());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, back.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, back.getWidth() / 2f, bar.getHeight() / 2f, 0));
        assertTrue(AppTestState.waitFor(screen::isFinishing));
    }

    @Test
    public void aScienceBoardStocksQueuesShowToALevel2UserWithItsAfterHoursFigures() {
        // signed out, 天合光能 shows its ended after-hours session (26 minutes, 16,600 shares at the close), but no queues
        final StockChartFragment chart = chartOf("天合光能", "SH688599");
        final StockVo vo = chart.getStockVo();
        assertTrue(AppTestState.waitFor(() -> vo.getStock3301Vo().getCount() == 26));
        assertEquals("盘后结束", vo.getStock3302Vo().getState());
        assertEquals(16600, vo.getStock3302Vo().getVolume());
        assertEquals(vo.getStock3302Vo().getPrice(), vo.getStock3301Vo().getPrice(25));
        assertEquals(null, vo.getApi2917Data().buyList);
        // 中芯国际's popup of figures ends with its after-hours volume (22,800 shares: 228 lots) and amount
        final StockVo science = chartOf("中芯国际", "SH688981").getStockVo();
        assertTrue(AppTestState.waitFor(() -> science.getStock3302Vo().getVolume() == 22800));
        String[] labels = science.getStockChartDetailLabels();
        assertEquals(Arrays.asList("盘后量", "盘后额"), Arrays.asList(labels).subList(labels.length - 2, labels.length));
        assertEquals("228", science.getDetailData()[labels.length - 2]);
        UserManager user = UserManager.getInstance();
        user.setUserName("wangwu");
        user.setUserPwd("ww112233");
        user.login(false);
        try {
            assertTrue(AppTestState.waitFor(user::isLogin));
            // with level-2 rights: the seven orders queued at its best bid and ask
            final StockChartFragment queuedChart = chartOf("天合光能", "SH688599");
            final StockVo queued = queuedChart.getStockVo();
            assertTrue(AppTestState.waitFor(() -> queued.getApi2917Data().buyList != null && queued.getApi2917Data().sellList != null));
            assertEquals(7, queued.getApi2917Data().buyList.length);
            // the 买卖队列 box under the chart holds them
            final View box = queuedChart.getCurrentContainer().getMinChartContainer().getmBottomView().getmMintueTradeCtrl();
            assertTrue(AppTestState.waitFor(() -> arrayField(box, "buyList") != null && arrayField(box, "buyList").length == 7
                    && arrayField(box, "sellList") != null));
            // 九号公司's session still trades: the asks left standing queue
            final StockVo trading = chartOf("九号公司", "SH689009").getStockVo();
            assertTrue(AppTestState.waitFor(() -> trading.getStock3305Vo().getCount() == 3));
            assertEquals("盘后交易", trading.getStock3302Vo().getState());
            assertEquals(3, trading.getStock3305Vo().getResult().sellList.length);
        } finally {
            user.logout();
        }
        // a GDR's popup: 10 A shares a receipt, its price converted at the day's rate under the base's
        final StockVo gdr = chartOf("华泰证券GDR", "LSHTSC").getStockVo();
        assertTrue(AppTestState.waitFor(() -> gdr.getmStock3216Vo() != null));
        assertEquals("10.00", gdr.getmStock3216Vo().getZhuanhuan());
        assertTrue(gdr.getmStock3216Vo().getyjl(), gdr.getmStock3216Vo().getyjl().startsWith("-"));
    }

    @Test
    public void theTicksPricesReadInTheirColourAgainstThePreviousClose() {
        // 中科软件's 成交明细, shown by a tap on its book: red above 昨收, green below it, grey at it
        final StockChartFragment chart = chartOf("中科软件", "SO430002");
        final StockVo vo = chart.getStockVo();
        assertTrue(AppTestState.waitFor(() -> vo.getMinDealData().size() > 1 && vo.getCp() != 0));
        View book = chart.getCurrentContainer().getMinChartContainer().getDetailSwitchView();
        long now = SystemClock.uptimeMillis();
        book.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, book.getWidth() / 2f, book.getHeight() / 2f, 0));
        book.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, book.getWidth() / 2f, book.getHeight() / 2f, 0));
        final int[] colours = {0xff4ca92a, 0xff7c8794, 0xffef3939};
        assertTrue(AppTestState.waitFor(() -> vo.getMinDealData().stream().allMatch(tick -> tick[3] == colours[1 + Integer.signum(tick[1] - vo.getCp())])));
    }

    @Test
    public void aStocksAnnouncementsShowAsItsMajorEventsAndItsNewsLightTheNewsTab() {
        final StockChartFragment chart = chartOf("贵州茅台", "SH600519");
        final ViewGroup events = (ViewGroup) chart.getCurrentContainer().getMinChartContainer().getmBottomView().getChildAt(0);
        assertTrue(AppTestState.waitFor(() -> events.isShown() && events.getChildCount() == 2));
        assertEquals("贵州茅台：2023年年度权益分派实施公告  每股派发现金红利30.876元", ((TextView) events.getChildAt(0)).getText().toString());
        // a tap on the strip opens them in a dialog, which its close icon closes
        events.performClick();
        final android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(AppTestState.waitFor(() -> dialog != null && dialog.isShowing()));
        final View close = dialog.findViewById(R.id.iv_close_dialog);
        assertTrue(AppTestState.waitFor(() -> close.getHeight() > 0));
        // each event reads its kind with its date on one line and its text under them, set off from the next
        final ListView list = (ListView) dialog.findViewById(R.id.listview);
        assertTrue(AppTestState.waitFor(() -> list.getChildCount() == 2));
        View title = list.getChildAt(0).findViewById(R.id.title);
        View time = list.getChildAt(0).findViewById(R.id.time);
        View content = list.getChildAt(0).findViewById(R.id.content);
        assertTrue(time.getParent() == title.getParent() && time.getLeft() >= title.getRight());
        assertTrue(content.getTop() >= ((View) title.getParent()).getBottom() && list.getChildAt(0).getPaddingBottom() > 0);
        close.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppTestState.waitFor(() -> newsDot(chart) == 1));
        // 张三's live room points at 贵州茅台: the screen shows its host's picture, whose tap (a second on) opens his page
        assertTrue(AppTestState.waitFor(() -> livepol(chart) != null));
        final View host = livepol(chart);
        // (the account check's listener is held only weakly by its request, so a collection before the reply loses
        // the tap; the user taps again)
        for (int i = 0; i < 3 && shadowOf(chart.getActivity()).peekNextStartedActivity() == null; i++) {
            AppTestState.waitFor(() -> SystemClock.uptimeMillis() - com.android.dazhihui.util.LivePolManager.mLastSwitchTime > 1000);
            host.performClick();
            AppTestState.waitFor(() -> shadowOf(chart.getActivity()).peekNextStartedActivity() != null, 5000);
        }
        Intent hostPage = shadowOf(chart.getActivity()).getNextStartedActivity();
        assertEquals("zhangsan", hostPage.getStringExtra("accid"));
        // signed out, his page opens and shows his follows and fans
        UserManager.getInstance().logout();
        final View page = AppTestState.open(com.tencent.im.activity.personalhome.HuixinPersonalScreen.class, hostPage).get().getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> ((TextView) page.findViewById(R.id.tv_fans)).getText().toString().matches("\\d+")));
        // 浦发银行's data has no news and no live room: no strip, no dot, no host
        final StockChartFragment plain = chartOf("浦发银行", "SH600000");
        final View none = plain.getCurrentContainer().getMinChartContainer().getmBottomView().getChildAt(0);
        assertFalse(AppTestState.waitFor(() -> none.isShown() || newsDot(plain) != 0 || livepol(plain) != null, 3000));
    }

    @Test
    public void theFiguresPopupReadsThePreviousCloseThatCameAfterTheQuote() throws Exception {
        chartOf("腾讯控股", "HK00700").getActivity().finish();
        // opened under an index's type, the screen asks the quote before the static data with the previous close
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("腾讯控股", "HK00700", 0, false), new Bundle());
        StockChartScreen screen = AppTestState.open(StockChartScreen.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        final StockChartFragment chart = (StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getZxj() != 0 && chart.getStockVo().getCp() != 0));
        chart.getCurrentContainer().getmDetailView().performClick();
        java.lang.reflect.Field f = StockChartFragment.class.getDeclaredField("mPopupWindow");
        f.setAccessible(true);
        android.widget.PopupWindow popup = (android.widget.PopupWindow) f.get(chart);
        ViewGroup line = (ViewGroup) withText(popup.getContentView(), "昨收").getParent();
        assertTrue(withText(line, Drawer.formatPrice(chart.getStockVo().getCp(), 2)) != null);
    }

    @Test
    public void theNorthboundChartShowsUnderANorthboundStocksMinuteChartDrawnFromItsHoldings() throws Exception {
        // 万华化学 is a 沪股通 stock: the chart shows once its days of holdings (3321) are in, drawn on its days'
        // bars (aligned with them), with the last day's change
        final StockChartFragment chart = chartOf("万华化学", "SH600309");
        final View ggt = chart.getCurrentContainer().getMinChartContainer().getmBottomView().getGGTMinView();
        assertTrue(AppTestState.waitFor(() -> ggt.isShown() && chart.getStockVo().getStock3321Vo().getAlignData() != null));
        TextView change = (TextView) ggt.findViewById(R.id.ggt_vol_label);
        assertTrue(change.isShown() && change.getText().toString().startsWith("近一日北向资金"));
        // the scale's five figures, between the bands kept for the dates, and the bars' two figures stand a line apart
        View kline = ggt.findViewById(R.id.ggt_kline);
        View bars = ggt.findViewById(R.id.ggt_vol_view);
        int line = intField(kline, "textHeight") - 10;
        assertTrue(kline.getHeight() + " " + line, (kline.getHeight() - 2 * intField(kline, "textHeight") - 2) / 4 >= line);
        assertTrue(bars.getHeight() + " " + line, bars.getHeight() - intField(bars, "textHeight") - 2 >= 2 * line);
        // ... its grid lines hairlines, not bands across the figures
        assertTrue(intField(kline, "lineStroke") + "", intField(kline, "lineStroke") <= kline.getResources().getDimensionPixelSize(R.dimen.dip1));
        // 浦发银行 is not one: nothing under its minute chart
        StockChartFragment other = chartOf("浦发银行", "SH600000");
        assertFalse(other.getCurrentContainer().getMinChartContainer().getmBottomView().getGGTMinView().isShown());
    }

    @Test
    public void aPlatesHeaderCountsItsOwnStocksInTheirUnit() throws Exception {
        // 证券 (BI000006): 中信证券 and 东方财富, about 5300亿 of shares, not the whole exchange (read as an index's, in whole 亿)
        final StockChartFragment chart = chartOf("证券", "BI000006");
        final StockVo.Api2206 values = chart.getStockVo().getApi2206Data();
        assertTrue(AppTestState.waitFor(() -> values.sumValue > 0));
        assertEquals(2, values.riseNum + values.equalNum + values.downNum);
        assertTrue(StockChartDetailsUtil.getTotalMarketValue(chart.getStockVo()), StockChartDetailsUtil.getTotalMarketValue(chart.getStockVo()).matches("5\\d\\d\\d亿"));
        // 银行's five stocks are worth more than 1万亿: read in 万亿
        final StockVo bank = chartOf("银行", "BI000001").getStockVo();
        assertTrue(AppTestState.waitFor(() -> bank.getApi2206Data().sumValue > 0));
        assertEquals("4.01万亿", StockChartDetailsUtil.getTotalMarketValue(bank));
        assertEquals("3.30万亿", StockChartDetailsUtil.getCirculationValue(bank));
    }

    @Test
    public void science50sScreenStaysAndListsItsStocks() {
        // 科创50 is no 大盘 index: its list under the minute chart holds the science board's stocks
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("科创50", "SH000688", 0, false), new Bundle());
        StockChartScreen screen = AppTestState.open(StockChartScreen.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        final StockVo vo = ((StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0)).getStockVo();
        assertTrue(AppTestState.waitFor(() -> vo.getMinLength() > 0 && !vo.getPlate2955Data().isEmpty()));
        for (TableLayoutGroup.TableRow2 row : vo.getPlate2955Data()) {
            assertTrue((String) row.tag[0], ((String) row.tag[0]).startsWith("SH688"));
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aGdrsPopupShowsItsBaseStockReadably() throws Exception {
        final StockChartFragment chart = chartOf("华泰证券GDR", "LSHTSC");
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getmStock3216Vo() != null));
        // a tap on the header's figures opens the popup, whose block names the GDR's base stock with its change
        chart.getCurrentContainer().getmDetailView().performClick();
        java.lang.reflect.Field f = StockChartFragment.class.getDeclaredField("mPopupWindow");
        f.setAccessible(true);
        final android.widget.PopupWindow popup = (android.widget.PopupWindow) f.get(chart);
        assertTrue(AppTestState.waitFor(() -> popup.isShowing()));
        TextView base = (TextView) withText(popup.getContentView(), "华泰证券");
        ViewGroup block = (ViewGroup) base.getParent();
        TextView rate = (TextView) block.getChildAt(1);
        assertEquals("0.85%", rate.getText().toString());
        // red on its dark block in the black skin
        android.graphics.Bitmap ground = android.graphics.Bitmap.createBitmap(400, 100, android.graphics.Bitmap.Config.ARGB_8888);
        block.getBackground().setBounds(0, 0, 400, 100);
        block.getBackground().draw(new android.graphics.Canvas(ground));
        int color = ground.getPixel(2, 2);
        assertTrue(Integer.toHexString(color), android.graphics.Color.green(color) < 0x60 && android.graphics.Color.red(rate.getCurrentTextColor()) > 0xc0);
        // a tap on the block opens the base stock's screen, with its quote and minutes
        block.performClick();
        StockChartScreen screen = AppTestState.open(StockChartScreen.class, shadowOf(chart.getActivity()).getNextStartedActivity()).get();
        final StockVo huatai = ((StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0)).getStockVo();
        assertTrue(AppTestState.waitFor(() -> "SH601688".equals(huatai.getCode()) && huatai.getZxj() == 1412 && huatai.getMinLength() > 0));
    }

    @Test
    public void anIndexsContributionsOpenTheirOwnScreenListingTheIndexsStocks() throws Exception {
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("上证指数", "SH000001", 0, false), new Bundle());
        StockChartScreen screen = AppTestState.open(StockChartScreen.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        final StockChartFragment chart = (StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // the list under the minute chart shows once the stocks that moved the index most (2929) are in
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getMaxContrs() != null && !chart.getStockVo().getMaxContrs().isEmpty()));
        // the quote's amount, in the 10,000 yuan that the header's 金额 counts it in, over its volume in lots is a level
        // of the index between its low and high
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getmVol() > 0 && chart.getStockVo().getmTotalAmount() > 0));
        double level = chart.getStockVo().getmTotalAmount() * 10000.0 / (chart.getStockVo().getmVol() * 100.0);
        assertTrue(level + "", chart.getStockVo().getmDp() / 100.0 <= level && level <= chart.getStockVo().getmUp() / 100.0);
        // the header's 流通值 (2206) is the value of the floating shares, within the 总市值 of all shares
        final StockVo.Api2206 values = chart.getStockVo().getApi2206Data();
        assertTrue(AppTestState.waitFor(() -> values.sumValue > 0));
        assertTrue(values.sumCirculationValue + " " + values.sumValue, 0 < values.sumCirculationValue && values.sumCirculationValue <= values.sumValue);
        final TableLayoutGroup table = contributions(chart);
        // the Shanghai stocks, the highest change first
        double last = Double.MAX_VALUE;
        for (TableLayoutGroup.TableRow2 row : table.getDataModel()) {
            String code = (String) row.extraData[0];
            assertTrue(code, code.startsWith("SH") && !code.equals("SH000001"));
            double rate = Double.parseDouble(row.data[2].replace("%", "").replace("+", ""));
            assertTrue(row.data[2], rate <= last);
            last = rate;
        }
        // 沪深300's: the Shanghai and Shenzhen stocks, none of 新三板
        for (TableLayoutGroup.TableRow2 row : contributions(chartOf("沪深300", "SH000300")).getDataModel()) {
            assertTrue((String) row.extraData[0], ((String) row.extraData[0]).matches("S[HZ]\\d+"));
        }
    }

    /** The 指数贡献 page that a tap on its title under an index's minute chart opens, once its rows are in. */
    private static TableLayoutGroup contributions(StockChartFragment chart) {
        final View list = chart.getCurrentContainer().getMinChartContainer().getmBottomView().getmMinChartListViewStub();
        assertTrue(AppTestState.waitFor(() -> list.isShown() && chart.getStockVo().getMaxContrs() != null && !chart.getStockVo().getMaxContrs().isEmpty()));
        // a tap on its 指数贡献 title, under the titles and rows of 板块资金 and 个股资金
        int title = list.getResources().getDimensionPixelOffset(R.dimen.dip40);
        int rows = chart.getStockVo().getPlate2955Data().size() + chart.getStockVo().getHsIndex2955Data().size();
        float y = title * 4.5f + list.getResources().getDimensionPixelOffset(R.dimen.dip45) * rows
                + list.getResources().getDimensionPixelOffset(R.dimen.dip5) * 2;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZSGXActivity.class.getName(), opened.getComponent().getClassName());
        ZSGXActivity page = AppTestState.open(ZSGXActivity.class, opened).get();
        assertTrue(withText(page.getWindow().getDecorView(), "指数贡献").isShown());
        final TableLayoutGroup table = (TableLayoutGroup) page.findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> table.getDataModel().size() > 1));
        return table;
    }
}
