package com.android.dazhihui.ui.screen.stock.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.TradeTestState;
import com.android.dazhihui.ui.model.stock.HSListLableVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.HomeViewFragment;
import com.android.dazhihui.ui.screen.stock.IndexTabFragment;
import com.android.dazhihui.ui.screen.stock.MarketLiCaiFragment;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.SelfStockEditScreen;
import com.android.dazhihui.ui.huixinhome.screen.SelfMoreActivity;
import com.android.dazhihui.ui.widget.HomeListView;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.PlateAbnormalChangeActivity;
import com.android.dazhihui.ui.screen.stock.PublicScreenActivity;
import com.android.dazhihui.ui.screen.stock.SelfStockMoreListScreen;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.screen.stock.NewOptionListActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The 首页 market pages against the market server: a market list's rows sorted by the column the
 * user taps, a row opening its stock with the list; own stocks added and removed on the stock
 * screen, kept over a restart and shown with their quotes; a page's timed refresh asking again; from
 * the start, the 沪深 page's index strip and ranking lists and the 板块 page's plates, each opening its
 * whole list with each stock's price, and the plates' abnormal moves with the stocks that led them;
 * the 自选 page sorting the own stocks, its edit screen reordering and deleting them, its 更多 the
 * served more menu; the market pages that the served menu names, each showing the server's quotes.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketPagesTest {

    @Before
    public void startServers() {
        server.Servers.start();
        server.market.MarketServer.reset();
        SelfSelectedStockManager manager = SelfSelectedStockManager.getInstance();
        for (String code : manager.getSelfStockCodeVector()) {
            manager.removeSelfStock(code);
        }
    }

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    private static double percent(String text) {
        return Double.parseDouble(text.replace("%", "").replace("+", ""));
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    /** Taps the table at the middle of a column's header, or of a row when row >= 0. */
    private static void tap(TableLayoutGroup table, int column, int row) throws Exception {
        int[] widths = (int[]) field(table, "mColumnWidths");
        int x = 0;
        for (int i = 0; i < column; i++) {
            x += widths[i];
        }
        x += widths[column] / 2 - (column < (Integer) field(table, "mFixedColumnSize") ? 0 : (Integer) field(table, "mScrollX"));
        int rowHeight = (Integer) field(table, "mRowHeight");
        int y = row < 0 ? table.getHeaderHeight() / 2 : table.getHeaderHeight() + row * rowHeight + rowHeight / 2;
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = TableLayoutGroup.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void aMarketListShowsTheServersRowsSortedByTheTappedColumnAndARowOpensItsStock() throws Exception {
        // what the 沪深 page's "more" of its rise ranking opens
        MarketVo market = MarketManager.get().getMarketVo("沪深市场");
        market.setCurrentChild(0);
        Intent intent = new Intent().putExtra("market_vo", market).putExtra("SortType", (byte) 0);
        MarketListScreenActivity screen = AppTestState.open(MarketListScreenActivity.class, intent).get();
        final TableLayoutGroup table = (TableLayoutGroup) screen.findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> table.getDataModel().size() >= 20));
        List<TableLayoutGroup.TableRow2> rows = table.getDataModel();
        // the highest change first (column 2 is 涨幅%)
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(percent(rows.get(i - 1).data[2]) >= percent(rows.get(i).data[2]));
        }

        final String first = rows.get(0).data[0];
        tap(table, 3, -1);
        assertTrue(AppTestState.waitFor(() -> table.getDataModel().size() > 0 && !table.getDataModel().get(0).data[0].equals(first)));
        rows = table.getDataModel();
        // now the highest change first (column 3 is 涨跌)
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(number(rows.get(i - 1).data[3]) >= number(rows.get(i).data[3]));
        }

        tap(table, 0, 2);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), opened.getComponent().getClassName());
        List<StockVo> list = ConfigController.getInstance().getStockList();
        assertEquals(rows.size(), list.size());
        assertEquals(rows.get(2).extraData[0], list.get(ConfigController.getInstance().getStockListIndex()).getCode());

        // the stock screen shows the third row's stock on screen, and a swipe its neighbour
        StockChartScreen stock = AppTestState.open(StockChartScreen.class, opened).get();
        final StockChartFragment chart = (StockChartFragment) stock.getSupportFragmentManager().getFragments().get(0);
        final ViewPager pager = chart.getViewPaper();
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getmData2939() != null && chart.getStockVo().getMinLength() > 0));
        assertEquals(rows.get(2).extraData[0], chart.getStockVo().getCode());
        assertEquals(pager.getScrollX(), chart.getCurrentContainer().getLeft());
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth();
        float y = pager.getHeight() / 3f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.08f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        final Object next = rows.get(3).extraData[0];
        assertTrue(AppTestState.waitFor(() -> next.equals(chart.getStockVo().getCode()) && chart.getStockVo().getmData2939() != null));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && TextUtils.equals(text, ((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the control that shows the text. */
    private static void tapText(View root, String text) {
        View view = withText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        view.performClick();
    }

    private static StockChartScreen openStock(String name, String code) {
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo(name, code, 1, false), null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final StockChartScreen screen = AppTestState.open(StockChartScreen.class, open).get();
        AppTestState.waitFor(() -> withText(screen.getWindow().getDecorView(), "贵州茅台") != null, 20000);
        return screen;
    }

    /** The own-stock list page (the own stocks of 自选股's more screen) after a restart. */
    private static SelfStockMoreListFragment ownStockPageAfterARestart() {
        AppTestState.clearInstance(SelfSelectedStockManager.class, "sInstance");
        Intent intent = new Intent().putExtra(SelfStockMoreListScreen.BUNDLE_KEY_MODE, SelfStockMoreListScreen.MODE_TYPE_STOCK);
        SelfStockMoreListScreen screen = AppTestState.open(SelfStockMoreListScreen.class, intent).get();
        AppTestState.waitFor(() -> false, 500);
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof SelfStockMoreListFragment) {
                    return (SelfStockMoreListFragment) page;
                }
            }
        }
        throw new AssertionError("no own-stock list");
    }

    @Test
    public void aStockAddedOnTheStockScreenIsListedAfterARestartUntilItIsRemoved() throws Exception {
        StockChartScreen stock = openStock("贵州茅台", "SH600519");
        tapText(stock.getWindow().getDecorView(), "加自选");
        assertTrue(SelfSelectedStockManager.getInstance().isSelfStock("SH600519"));
        assertEquals(SelfSelectedStockManager.ACTION_SELF_STOCK_ADD_OR_DEL,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                        shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());

        final SelfStockMoreListFragment list = ownStockPageAfterARestart();
        assertTrue(AppTestState.waitFor(() -> list.mQuotes.size() == 1));
        Stock2955Vo quote = list.mQuotes.get(0);
        assertEquals("SH600519", quote.code);
        assertEquals("贵州茅台", quote.name);
        assertTrue(quote.zx > 0 && quote.zshou > 0);

        // on the stock screen again: its button now takes the stock off
        stock = openStock("贵州茅台", "SH600519");
        tapText(stock.getWindow().getDecorView(), "删自选");
        stock.findViewById(R.id.stock_del_btn_id).performClick();
        assertFalse(SelfSelectedStockManager.getInstance().isSelfStock("SH600519"));
        AppTestState.clearInstance(SelfSelectedStockManager.class, "sInstance");
        assertFalse(SelfSelectedStockManager.getInstance().isSelfStock("SH600519"));
    }

    @Test
    public void aPagesTimedRefreshAsksAgainWithItsRequest() throws Exception {
        SelfSelectedStockManager.getInstance().addSelfStock("SH600036", "招商银行", 0);
        final SelfStockMoreListFragment list = ownStockPageAfterARestart();
        assertTrue(AppTestState.waitFor(() -> list.mQuotes.size() == 1));
        list.mQuotes.clear();
        // the page's request is sent again each period (on the looper's clock) and answered in full again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(SelfStockMoreListFragment.REFRESH_PERIOD, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(AppTestState.waitFor(() -> list.mQuotes.size() == 1));
    }

    /** MainScreen as the start opens it, through the launcher's InitScreen. */
    private static MainScreen start() {
        InitScreen init = AppTestState.open(InitScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        AppTestState.waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
        return AppTestState.open(MainScreen.class, shadowOf(init).getNextStartedActivity()).get();
    }

    private static <T extends android.support.v4.app.Fragment> T page(android.support.v4.app.FragmentManager manager, Class<T> type) {
        for (android.support.v4.app.Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T found = page(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the 首页 tab of the text and waits until its page is shown. */
    private static <T extends android.support.v4.app.Fragment> T homeTab(final MainScreen main, String tab, final Class<T> type) {
        assertTrue(AppTestState.waitFor(() -> withText(main.getWindow().getDecorView(), tab) != null));
        tapText(main.getWindow().getDecorView(), tab);
        assertTrue(AppTestState.waitFor(() -> page(main.getSupportFragmentManager(), type) != null
                && page(main.getSupportFragmentManager(), type).getView() != null
                && page(main.getSupportFragmentManager(), type).getView().isShown()));
        return page(main.getSupportFragmentManager(), type);
    }

    /** The list screen that the page started, opened. */
    private static MarketListScreenActivity openStarted(MainScreen main) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketListScreenActivity.class.getName(), started.getComponent().getClassName());
        return AppTestState.open(MarketListScreenActivity.class, started).get();
    }

    @Test
    public void theHsPageShowsItsRankingListsAndMoreOpensTheWholeListUnderItsTitleAndTabs() throws Exception {
        MainScreen main = start();
        MarketHSFragment3 hs = homeTab(main, "沪深", MarketHSFragment3.class);
        final ListView list = (ListView) hs.getView().findViewById(R.id.list_view);
        // the rise ranking: its label, then ten rows of the server's stocks, the highest change first
        assertTrue(AppTestState.waitFor(() -> list.getAdapter().getCount() > 11));
        List<String> labels = new ArrayList<String>();
        List<MarketStockVo> rises = new ArrayList<MarketStockVo>();
        List<MarketStockVo> falls = new ArrayList<MarketStockVo>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof HSListLableVo) {
                labels.add(((HSListLableVo) item).getLabel());
            } else if (item instanceof MarketStockVo && labels.size() <= 2) {
                (labels.size() == 1 ? rises : falls).add((MarketStockVo) item);
            }
        }
        assertEquals(Arrays.asList("涨幅榜", "跌幅榜"), labels.subList(0, 2));
        assertEquals(10, rises.size());
        for (int i = 1; i < rises.size(); i++) {
            assertTrue(percent(rises.get(i - 1).getZf()) >= percent(rises.get(i).getZf()));
            // the fall ranking, the lowest change shown first
            assertTrue(falls.get(i - 1).getZf() + " " + falls.get(i).getZf(), percent(falls.get(i - 1).getZf()) <= percent(falls.get(i).getZf()));
        }

        // the index strip lies whole below the label that floats over the top of the list
        assertTrue(AppTestState.waitFor(() -> list.getChildCount() > 0));
        View stick = hs.getView().findViewById(R.id.rl_stick);
        int[] stickAt = new int[2];
        int[] stripAt = new int[2];
        stick.getLocationInWindow(stickAt);
        hs.getView().findViewById(R.id.vp_index).getLocationInWindow(stripAt);
        assertTrue(stick.isShown() + " " + stick.getHeight() + " " + stripAt[1] + " " + stickAt[1], stick.isShown() && stick.getHeight() > 0 && stripAt[1] >= stickAt[1] + stick.getHeight());

        list.setSelection(1);
        assertTrue(AppTestState.waitFor(() -> withText(list, "涨幅榜") != null));
        // its label band: the title, and its 更多 mark beside it on the same line
        View title = withText(list, "涨幅榜");
        View mark = ((View) title.getParent()).findViewById(R.id.img_arrow);
        // in the black skin its title reads on the band
        assertTrue(contrast((TextView) title) >= 4.5);
        assertTrue(mark.getLeft() >= title.getRight() && mark.getTop() < title.getBottom() && title.getTop() < mark.getBottom());
        // the side bar's open handle, over the list's right edge, leaves each row's change in sight
        View handle = hs.getView().findViewById(R.id.imageview);
        int[] handleAt = new int[2];
        handle.getLocationInWindow(handleAt);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View change = list.getChildAt(i).findViewById(R.id.stock_zf);
            int[] changeAt = new int[2];
            if (change != null) {
                change.getLocationInWindow(changeAt);
                assertTrue(handleAt[0] + " " + changeAt[0], handleAt[0] >= changeAt[0] + change.getWidth());
                rows++;
            }
        }
        assertTrue(handle.isShown() && handle.getWidth() > 0 && rows > 0);
        // its 更多 opens the whole 沪深A股 list, with the screen's title, back button and tabs
        tapText(list, "涨幅榜");
        MarketListScreenActivity screen = openStarted(main);
        final TableLayoutGroup table = (TableLayoutGroup) screen.findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> table.getDataModel().size() >= 20));
        assertEquals(rises.get(0).getStockCode(), table.getDataModel().get(0).extraData[0]);
        // 最新, the second column, in sight with each stock's price
        assertEquals("最新", ((String[]) field(table, "mHeaders"))[1]);
        assertEquals(0, field(table, "mScrollX"));
        assertEquals(rises.get(0).getZx(), table.getDataModel().get(0).data[1]);
        View header = screen.findViewById(R.id.tablelayout_title);
        View tabs = screen.findViewById(R.id.title_indicator);
        assertTrue(header.isShown() && header.getHeight() > 0 && header.getBottom() <= tabs.getTop());
        assertTrue(tabs.isShown() && tabs.getHeight() > 0 && tabs.getBottom() <= screen.findViewById(R.id.fragment_container).getTop());
        assertTrue(withText(tabs, "沪深A股") != null && withText(tabs, "上证A股") != null);
        screen.findViewById(R.id.head_left).performClick();
        assertTrue(screen.isFinishing());
    }

    /** A money figure as the lists show it (3.84亿, -8280.48万), in yuan. */
    private static double money(String text) {
        double unit = text.endsWith("亿") ? 1e8 : text.endsWith("万") ? 1e4 : 1;
        return Double.parseDouble(text.replaceAll("[+亿万]", "")) * unit;
    }

    /** The texts the view draws. */
    private static List<String> drawn(View table) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(table.getWidth(), table.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        table.draw(canvas);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void theHsPagesMoneyFlowMoreListsTheStocksByTheirNetMoneyInUnderAnArrowThatPointsAsTheyRun() throws Exception {
        MainScreen main = start();
        MarketHSFragment3 hs = homeTab(main, "沪深", MarketHSFragment3.class);
        final ListView list = (ListView) hs.getView().findViewById(R.id.list_view);
        assertTrue(AppTestState.waitFor(() -> scrolledTo(list, "资金流")));
        // the section's first stock, the most money in
        MarketStockVo first = null;
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof HSListLableVo && "资金流".equals(((HSListLableVo) item).getLabel())) {
                first = (MarketStockVo) list.getAdapter().getItem(i + 1);
            }
        }
        tapText(list, "资金流");
        final TableLayoutGroup table = (TableLayoutGroup) openStarted(main).findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> table.getDataModel().size() >= 20));
        // 主力净额, each stock's money figure, the most money in first, as the section shows it
        assertEquals("主力净额", ((String[]) field(table, "mHeaders"))[3]);
        List<TableLayoutGroup.TableRow2> rows = table.getDataModel();
        assertEquals(first.getStockCode(), rows.get(0).extraData[0]);
        assertEquals(first.getJe().replace("+", ""), rows.get(0).data[3]);
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(money(rows.get(i - 1).data[3]) >= money(rows.get(i).data[3]));
        }
        // its arrow points down, as the figures run; tapped, the least first under an arrow up
        assertTrue(drawn(table).contains("主力净额↓"));
        tap(table, 3, -1);
        assertTrue(AppTestState.waitFor(() -> !table.getDataModel().isEmpty() && money(table.getDataModel().get(0).data[3]) < 0));
        assertTrue(drawn(table).contains("主力净额↑"));
    }

    @Test
    public void thePlatePageListsThePlatesWithTheirChangeAndItsAbnormalMovesAndAllOpensTheirList() throws Exception {
        MainScreen main = start();
        MarketPlateNewFragment plates = homeTab(main, "板块", MarketPlateNewFragment.class);
        final ListView list = ((DzhRefreshListView) plates.getView().findViewById(R.id.dzh_listview)).getRefreshableView();
        // four plates a row, the highest change first; each with its leading stock
        assertTrue(AppTestState.waitFor(() -> list.getAdapter().getCount() > 3));
        View row = list.getAdapter().getView(2, null, list);
        List<String> names = new ArrayList<String>();
        double last = Double.MAX_VALUE;
        for (int i = 1; i <= 4; i++) {
            names.add(text(row, "plate_name" + i));
            double change = percent(text(row, "plate_value" + i));
            assertTrue(change <= last);
            last = change;
            assertTrue(text(row, "stock_name" + i).length() > 0);
        }
        assertTrue(names.containsAll(Arrays.asList("半导体", "银行")));

        // the abnormal moves: four plates, each with its change and the minute of its move
        final GridView abnormal = (GridView) plates.getView().findViewById(R.id.abnormal_gridview);
        assertTrue(AppTestState.waitFor(() -> abnormal.getAdapter().getCount() == 4
                && !"--".equals(text(abnormal.getAdapter().getView(0, null, abnormal), "plate_name"))));
        View move = abnormal.getAdapter().getView(0, null, abnormal);
        assertTrue(text(move, "plate_value").endsWith("%"));
        assertTrue(text(move, "time_value").matches("\\d\\d:\\d\\d"));
        // its 更多 lists the moves, each with the stocks that led it
        plates.getView().findViewById(R.id.rl_abnormal_more).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlateAbnormalChangeActivity.class.getName(), started.getComponent().getClassName());
        PlateAbnormalChangeActivity changes = AppTestState.open(PlateAbnormalChangeActivity.class, started).get();
        final View moves = changes.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> withText(moves, "半导体") != null && withText(moves, "中芯国际") != null
                && withText(moves, "银行") != null && withText(moves, "兴业银行") != null));
        // under its title bar the day's date and chart, then the moves, the newest first
        assertTrue(moves.findViewById(R.id.title).getHeight() > 0 && moves.findViewById(R.id.chart_view).getHeight() > 0);
        assertTrue(text(moves, "date_tv").matches("\\d{4}-\\d\\d-\\d\\d") && moves.findViewById(R.id.date_tv).getHeight() > 0);
        List<String> times = new ArrayList<String>();
        times(moves.findViewById(R.id.change_list_layout), times);
        assertTrue(times.toString(), times.size() > 3);
        for (int i = 1; i < times.size(); i++) {
            assertTrue(times.toString(), times.get(i - 1).compareTo(times.get(i)) >= 0);
        }
        // a day a week back, picked in the date's calendar, shows that day's line, not today's
        final View chart = moves.findViewById(R.id.chart_view);
        final List<String> today = drawn(chart);
        assertTrue(today.toString(), today.toString().contains("%"));
        moves.findViewById(R.id.date_tv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.Calendar week = java.util.Calendar.getInstance();
        week.add(java.util.Calendar.DATE, -7);
        day(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                com.prolificinteractive.materialcalendarview.CalendarDay.from(week)).performClick();
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(week.getTime()), text(moves, "date_tv"));
        assertTrue(AppTestState.waitFor(() -> drawn(chart).toString().contains("%") && !drawn(chart).equals(today)));
        moves.findViewById(R.id.head_left).performClick();
        assertTrue(changes.isFinishing());

        // 查看全部, under the rows, opens the list of all plates
        list.setSelection(list.getAdapter().getCount() - 1);
        assertTrue(AppTestState.waitFor(() -> withText(list, "查看全部") != null));
        tapText(list, "查看全部");
        MarketListScreenActivity screen = openStarted(main);
        final TableLayoutGroup table = (TableLayoutGroup) screen.findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> table.getDataModel().size() == 8));
        assertTrue(withText(screen.findViewById(R.id.title_indicator), "行业") != null);
    }

    /** The third column of the first row of a page's section, as its list shows it. */
    private static String third(MarketBaseFragment page, int section) {
        return text(page.mMListAdapters[section].getView(0, null, page.mListView), "market_list_item_zf");
    }

    /** Whether a section holds rows of the given count, ordered by their change, the highest first or last. */
    private static boolean ranked(MarketBaseFragment page, int section, int rows, boolean highestFirst) {
        List<MarketStockVo> list = page.mAllDataLiat.get(section);
        if (list == null || list.size() != rows) {
            return false;
        }
        for (int i = 1; i < rows; i++) {
            double before = percent(list.get(i - 1).getZf());
            double after = percent(list.get(i).getZf());
            if (highestFirst ? before < after : before > after) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void theGrowthAndTransferBoardsRankingsListTheirStocksInOrderAndTheSectionsFiguresShow() throws Exception {
        MainScreen main = start();
        // 创业板: 涨幅榜 and 跌幅榜 (asked for 10 and 11 rows, shown 10) hold its stocks in their order
        final MarketChuangYeBanFragment growth = homeTab(main, "创业板", MarketChuangYeBanFragment.class);
        assertTrue(AppTestState.waitFor(() -> ranked(growth, 0, 10, true) && ranked(growth, 1, 10, false)
                && growth.mAllDataLiat.get(6) != null && growth.mAllDataLiat.get(7) != null));
        // 量比 and 成交额 show their figures in the third column
        assertTrue(third(growth, 6), third(growth, 6).matches("\\d+\\.\\d\\d"));
        assertTrue(third(growth, 7), third(growth, 7).matches("[\\d.]+[万亿]"));
        // 新三板: 涨幅榜 of the 挂牌公司, and 成交榜's amounts
        final MarketXinSanBanFragment board = homeTab(main, "新三板", MarketXinSanBanFragment.class);
        assertTrue(AppTestState.waitFor(() -> ranked(board, 0, 10, true) && board.mAllDataLiat.get(2) != null));
        assertTrue(third(board, 2), third(board, 2).matches("[\\d.]+[万亿]?"));
    }

    /** The calendar's view of the day. */
    private static View day(View view, Object day) throws Exception {
        if (view.getClass().getSimpleName().equals("DayView")) {
            java.lang.reflect.Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            return day.equals(date.invoke(view)) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = day(((ViewGroup) view).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void times(View view, List<String> times) {
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d\\d:\\d\\d")) {
            times.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                times(((ViewGroup) view).getChildAt(i), times);
            }
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMarketPagesRowsShowAStockALineAndOpenItAndASectionLabelOpensItsMoreList() throws Exception {
        MainScreen main = start();
        MarketChuangYeBanFragment growth = homeTab(main, "创业板", MarketChuangYeBanFragment.class);
        shows(main, MarketChuangYeBanFragment.class, "迈瑞医疗");
        View name = withText(growth.getView(), "迈瑞医疗");
        View row = (View) name.getParent();
        View price = row.findViewById(R.id.market_list_item_zx);
        View change = row.findViewById(R.id.market_list_item_zf);
        // name, price and change side by side on the row
        assertTrue(name.getRight() <= price.getLeft() && price.getRight() <= change.getLeft()
                && name.getTop() < price.getBottom() && price.getTop() < name.getBottom());
        // a finger on 涨幅榜's title bar, beside its title, opens nothing: only the row then tapped opens its stock
        View titleBar = (View) withText(growth.mListView, "涨幅榜").getParent();
        float middle = ((View) titleBar.getParent()).getTop() + titleBar.getTop() + titleBar.getHeight() / 2f;
        touch(growth.mListView, MotionEvent.ACTION_DOWN, titleBar.getWidth() * 0.6f, middle);
        touch(growth.mListView, MotionEvent.ACTION_UP, titleBar.getWidth() * 0.6f, middle);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(android.view.ViewConfiguration.getPressedStateDuration(), java.util.concurrent.TimeUnit.MILLISECONDS);
        row.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("迈瑞医疗", ConfigController.getInstance().getStockList().get(ConfigController.getInstance().getStockListIndex()).getName());

        // 商品's 上海金 label, tapped beside its title, opens the 上海黄金 screen
        homeTab(main, "期货", IndexTabFragment.class);
        MarketGoodsFragment goods = shows(main, MarketGoodsFragment.class, "沪深300期指");
        final ListView list = ((DzhRefreshListView) goods.getView().findViewById(R.id.dzh_listview)).getRefreshableView();
        list.setSelection(list.getAdapter().getCount() - 1);
        assertTrue(AppTestState.waitFor(() -> withText(list, "上海金") != null));
        View label = (View) withText(list, "上海金").getParent().getParent();
        View bar = label.findViewById(R.id.label_ll);
        float x = label.getWidth() * 0.6f;
        float y = bar.getTop() + bar.getHeight() / 2f;
        touch(label, MotionEvent.ACTION_DOWN, x, y);
        touch(label, MotionEvent.ACTION_UP, x, y);
        assertTrue(AppTestState.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(PublicScreenActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(PublicScreenActivity.TYPE_SHANGHAI_GOLD, more.getIntExtra("type", -1));
        // the 上海黄金 screen's index strip holds its pages of the contracts' quotes whole
        PublicScreenActivity gold = AppTestState.open(PublicScreenActivity.class, more).get();
        final ViewPager goldStrip = (ViewPager) gold.findViewById(R.id.vp_index);
        assertTrue(AppTestState.waitFor(() -> goldStrip.getChildCount() > 0 && goldStrip.getChildAt(0).getHeight() > 0
                && goldStrip.getHeight() >= goldStrip.getChildAt(0).getHeight()));
    }

    /** A finger's tap at the middle of the view, sent to the list or row that holds it, once the tabs' pager has settled. */
    private static void finger(View holder, View view) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        // a second after the tab's tap, which the app's one-tap-a-second check would drop
        AppTestState.waitFor(() -> false, 1100);
        int[] at = new int[2], in = new int[2];
        view.getLocationInWindow(at);
        holder.getLocationInWindow(in);
        float x = at[0] - in[0] + view.getWidth() / 2f, y = at[1] - in[1] + view.getHeight() / 2f;
        touch(holder, MotionEvent.ACTION_DOWN, x, y);
        touch(holder, MotionEvent.ACTION_UP, x, y);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theScienceBoardsRowOpensItsStock() throws Exception {
        MainScreen main = start();
        homeTab(main, "科创板", MarketKCFragment2.class);
        View name = withText(shows(main, MarketKCFragment2.class, "中芯国际").getView(), "中芯国际");
        finger((View) name.getParent().getParent(), (View) name.getParent());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("中芯国际", ConfigController.getInstance().getStockList().get(ConfigController.getInstance().getStockListIndex()).getName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLondonConnectPagesRowsLieInALineAndItsGdrMoreOpensTheGdrList() throws Exception {
        MainScreen main = start();
        homeTab(main, "沪伦通", MarketHLTFragment.class);
        View page = shows(main, MarketHLTFragment.class, "九号公司").getView();
        View name = withText(page, "九号公司");
        View row = (View) name.getParent();
        View change = row.findViewById(R.id.market_list_item_zf);
        View price = row.findViewById(R.id.market_list_item_zx);
        // name, change and price side by side
        assertTrue(name.getRight() <= change.getLeft() && change.getRight() <= price.getLeft() && name.getTop() < price.getBottom() && price.getTop() < name.getBottom());
        // the page stands on the black skin's dark ground
        assertTrue(android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) page.getBackground()).getColor()) < 0.1f);
        // 沪伦通GDR's 更多, seen and tapped, opens the GDR list
        View label = (View) withText(page, "沪伦通GDR").getParent();
        View more = label.findViewById(R.id.moreTv);
        assertTrue(more.isShown() && more.getHeight() > 0);
        finger(label, more);
        MarketListScreenActivity list = openStarted(main);
        assertEquals("沪伦通GDR", ((MarketVo) list.getIntent().getParcelableExtra("market_vo")).getName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theLondonConnectPagesLabelsReadInTheWhiteSkinItsListStartsWithTheCdrLabelAndItsMoreListsTheCdrs() throws Exception {
        com.android.dazhihui.ui.screen.ColorScheme skin = com.android.dazhihui.AppSettings2.getInstance().getLookFace();
        com.android.dazhihui.AppSettings2.getInstance().setLookFace(com.android.dazhihui.ui.screen.ColorScheme.WHITE);
        try {
            MainScreen main = start();
            homeTab(main, "沪伦通", MarketHLTFragment.class);
            View page = shows(main, MarketHLTFragment.class, "九号公司").getView();
            TextView cdr = (TextView) withText(page, "沪伦通CDR");
            assertTrue(contrast(cdr) >= 4.5 && contrast((TextView) withText(page, "沪伦通GDR")) >= 4.5);
            // no empty block above it: the list's first row is 沪伦通CDR's label, under the headers' dividers only
            View row = cdr;
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            assertTrue(row.getTop() + " " + row.getHeight(), row.getTop() < row.getHeight() / 4);
            // its 更多 lists the CDRs
            finger((View) cdr.getParent(), ((View) cdr.getParent()).findViewById(R.id.moreTv));
            final TableLayoutGroup table = (TableLayoutGroup) openStarted(main).findViewById(R.id.table_tableLayout);
            assertTrue(AppTestState.waitFor(() -> table.getDataModel().size() == 1));
            assertEquals("SH689009", table.getDataModel().get(0).extraData[0]);
        } finally {
            com.android.dazhihui.AppSettings2.getInstance().setLookFace(skin);
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theIndexPagesMoreListsTheIndexesItsBTabTheBSharesAndTheFundPagesSectionsAndMoreListTheirFunds() throws Exception {
        MainScreen main = start();
        // 指数's A股指数 更多: 沪深市场 on its 沪深指数 tab, the indexes
        tapLabel(main, homeTab(main, "指数", MarketIndexFragment.class).getView(), "A股指数");
        MarketListScreenActivity list = openStarted(main);
        final TableLayoutGroup rows = (TableLayoutGroup) list.findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> names(rows).equals(names("上证指数", "深证成指", "创业板指", "沪深300", "科创50", "中小100"))));
        assertEquals("沪深指数", ((String[]) field(rows, "mHeaders"))[0]);
        // its B股 tab, tapped twice, the B shares
        tapText(list.getWindow().getDecorView(), "B股");
        tapText(list.getWindow().getDecorView(), "B股");
        assertTrue(AppTestState.waitFor(() -> names(rows).equals(names("古井贡B", "粤高速B", "张裕B", "老凤祥B", "锦旅B股", "陆家B股"))));
        // 理财's 基金: 分级B, 分级A and LOF list their funds, and each 更多 all of them
        homeTab(main, "理财", MarketLiCaiFragment.class);
        MarketFundFragment funds = shows(main, MarketFundFragment.class, "证券B");
        ListView page = ((DzhRefreshListView) funds.getView().findViewById(R.id.dzh_listview)).getRefreshableView();
        String[][] sections = {{"分级B", "证券B", "券商B", "银华锐进", "军工B", "深成指B"}, {"分级A", "证券A", "券商A", "银华稳进", "军工A", "深成指A"},
                {"LOF", "富国天惠", "兴全合润", "景顺鼎益", "嘉实300"}};
        for (int i = 0; i < sections.length; i++) {
            String[] section = sections[i];
            int at = i + 1;
            assertTrue(section[0], AppTestState.waitFor(() -> funds.mAllDataLiat.get(at) != null && names(Arrays.copyOfRange(section, 1, section.length))
                    .equals(funds.mAllDataLiat.get(at).stream().map(MarketStockVo::getStockName).collect(java.util.stream.Collectors.toSet()))));
            assertTrue(AppTestState.waitFor(() -> scrolledTo(page, section[0])));
            tapLabel(main, funds.getView(), section[0]);
            final TableLayoutGroup fundRows = (TableLayoutGroup) openStarted(main).findViewById(R.id.table_tableLayout);
            assertTrue(section[0], AppTestState.waitFor(() -> names(fundRows).equals(names(Arrays.copyOfRange(section, 1, section.length)))));
        }
    }

    /** The contrast of a text's colour on the colour of the ground it stands on (1 none, 21 black on white). */
    private static double contrast(TextView text) {
        View ground = text;
        while (!(ground.getBackground() instanceof android.graphics.drawable.ColorDrawable)) {
            ground = (View) ground.getParent();
        }
        double a = android.graphics.Color.luminance(text.getCurrentTextColor());
        double b = android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) ground.getBackground()).getColor());
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theScienceBoardsFiveMinuteMoreListsItsStocksByTheirFiveMinuteChange() throws Exception {
        MainScreen main = start();
        MarketKCFragment2 science = homeTab(main, "科创板", MarketKCFragment2.class);
        final ListView list = ((DzhRefreshListView) science.getView().findViewById(R.id.dzh_listview)).getRefreshableView();
        // scrolled down to its 5分钟涨跌幅 label, whose 更多 opens the five-minute list on its 科创板 tab
        assertTrue(AppTestState.waitFor(() -> scrolledTo(list, "5分钟涨跌幅")));
        View label = withText(list, "5分钟涨跌幅");
        while (label.findViewById(R.id.moreTv) == null) {
            label = (View) label.getParent();
        }
        finger(label, label.findViewById(R.id.moreTv));
        final TableLayoutGroup table = (TableLayoutGroup) openStarted(main).findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> table.getDataModel().size() == 3));
        assertEquals("科创板", ((String[]) field(table, "mHeaders"))[0]);
        for (int i = 0; i < 3; i++) {
            assertTrue(((String) table.getDataModel().get(i).extraData[0]).startsWith("SH688"));
            assertTrue(i == 0 || percent(table.getDataModel().get(i - 1).data[2]) >= percent(table.getDataModel().get(i).data[2]));
        }
    }

    /** Whether the list shows the text; if not, scrolls it a row on. */
    private static boolean scrolledTo(ListView list, String text) {
        if (withText(list, text) == null && list.getCount() > 0) {
            list.setSelection((list.getFirstVisiblePosition() + 1) % list.getCount());
        }
        return withText(list, text) != null;
    }

    /** Taps a market page's section label beside its title, and waits for the screen it starts. */
    private static void tapLabel(MainScreen main, View page, String label) {
        final ListView list = ((DzhRefreshListView) page.findViewById(R.id.dzh_listview)).getRefreshableView();
        assertTrue(AppTestState.waitFor(() -> withText(list, label) != null));
        View row = (View) withText(list, label).getParent().getParent();
        View bar = row.findViewById(R.id.label_ll);
        float x = row.getWidth() * 0.6f;
        float y = bar.getTop() + bar.getHeight() / 2f;
        touch(row, MotionEvent.ACTION_DOWN, x, y);
        touch(row, MotionEvent.ACTION_UP, x, y);
        assertTrue(AppTestState.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
    }

    private static String text(View root, String id) {
        View view = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
        return ((TextView) view).getText().toString();
    }

    /** The codes of the 自选 page's rows, top down. */
    private static List<String> rows(HomeListView list) {
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
            codes.add(((Stock2955Vo) list.getExpandableListAdapter().getChild(0, i)).code);
        }
        return codes;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theOwnStocksPageSortsThemItsMoreOpensTheServedMenuAndItsEditScreenReordersAndDeletesThem() throws Exception {
        SelfSelectedStockManager manager = SelfSelectedStockManager.getInstance();
        manager.addSelfStock("SH600519", "贵州茅台", 0);
        manager.addSelfStock("SZ002475", "立讯精密", 0);
        manager.addSelfStock("SH600036", "招商银行", 0);
        final List<String> own = new ArrayList<String>(manager.getSelfStockCodeVector());
        MainScreen main = start();
        // the index strip of the 自选 page, which the start shows, reads the indexes' quotes
        assertTrue(AppTestState.waitFor(() -> page(main.getSupportFragmentManager(), HomeViewFragment.class) != null
                && page(main.getSupportFragmentManager(), HomeViewFragment.class).getView() != null
                && text(page(main.getSupportFragmentManager(), HomeViewFragment.class).getView(), "indexPrice").matches("\\d+\\.\\d\\d")));
        HomeViewFragment home = homeTab(main, "自选", HomeViewFragment.class);
        final HomeListView list = (HomeListView) home.getScroolView();
        assertTrue(AppTestState.waitFor(() -> rows(list).equals(own)));

        // 涨跌幅 sorts the rows by their change rate, down and then up; 取消排序 gives the own order back
        home.getView().findViewById(R.id.zf_sort).performClick();
        assertEquals(Arrays.asList("SZ002475", "SH600036", "SH600519"), rows(list));
        home.getView().findViewById(R.id.zf_sort).performClick();
        assertEquals(Arrays.asList("SH600519", "SH600036", "SZ002475"), rows(list));
        home.getView().findViewById(R.id.cancel_sort).performClick();
        assertEquals(own, rows(list));
        // 最新 sorts them by their price, down and then up
        home.getView().findViewById(R.id.zx_sort).performClick();
        assertEquals(Arrays.asList("SH600519", "SZ002475", "SH600036"), rows(list));
        home.getView().findViewById(R.id.zx_sort).performClick();
        assertEquals(Arrays.asList("SH600036", "SZ002475", "SH600519"), rows(list));
        home.getView().findViewById(R.id.cancel_sort).performClick();

        // the index strip's 更多 opens the more menu that the server serves
        home.getView().findViewById(R.id.rl_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfMoreActivity.class.getName(), more.getComponent().getClassName());
        final SelfMoreActivity menu = AppTestState.open(SelfMoreActivity.class, more).get();
        assertTrue(AppTestState.waitFor(() -> withText(menu.getWindow().getDecorView(), "持仓诊断") != null
                && withText(menu.getWindow().getDecorView(), "股价提醒") != null));

        // 编辑: the last stock dragged by its handle to the top, the first two ticked and deleted
        home.getView().findViewById(R.id.edit_selfstock).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfStockEditScreen.class.getName(), edit.getComponent().getClassName());
        SelfStockEditScreen screen = AppTestState.open(SelfStockEditScreen.class, edit).get();
        final ListView stocks = (ListView) screen.findViewById(R.id.self_stock_edit_list);
        assertTrue(AppTestState.waitFor(() -> stocks.getChildCount() == 3));
        View last = stocks.getChildAt(2);
        View handle = last.findViewById(R.id.move_item);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        touch(stocks, MotionEvent.ACTION_DOWN, x, last.getTop() + last.getHeight() / 2f);
        touch(stocks, MotionEvent.ACTION_MOVE, x, stocks.getChildAt(1).getTop() + 2);
        touch(stocks, MotionEvent.ACTION_MOVE, x, stocks.getChildAt(0).getTop() + 2);
        touch(stocks, MotionEvent.ACTION_UP, x, stocks.getChildAt(0).getTop() + 2);
        AppTestState.waitFor(() -> false, 200);
        stocks.getChildAt(0).findViewById(R.id.self_stock_edit_check).performClick();
        stocks.getChildAt(1).findViewById(R.id.self_stock_edit_check).performClick();
        TextView delete = (TextView) screen.findViewById(R.id.self_stock_edit_delete);
        assertEquals("删除(2)", delete.getText().toString());
        delete.performClick();
        screen.finish();
        AppTestState.reset();
        assertEquals(Arrays.asList(own.get(1)), manager.getSelfStockCodeVector());
        AppTestState.clearInstance(SelfSelectedStockManager.class, "sInstance");
        assertEquals(Arrays.asList(own.get(1)), SelfSelectedStockManager.getInstance().getSelfStockCodeVector());
    }

    @Test
    public void theMoneyScreensStatisticsListTheStocksAtANewHighFromTheServer() throws Exception {
        MainScreen main = start();
        HomeViewFragment home = homeTab(main, "自选", HomeViewFragment.class);
        home.getView().findViewById(R.id.selfstock_menu_money).performClick();
        SelfStockMoreListScreen screen = AppTestState.open(SelfStockMoreListScreen.class, shadowOf(main).getNextStartedActivity()).get();
        View statistics = screen.findViewById(R.id.mode_statistics);
        assertTrue(AppTestState.waitFor(() -> statistics.isShown() && statistics.getHeight() > 0));
        statistics.performClick();
        AppTestState.waitFor(() -> false, 300);
        // tapped again by mistake, the tab keeps its one page
        statistics.performClick();
        AppTestState.waitFor(() -> false, 300);
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> f.getTag().endsWith(":1007")).count());
        final TableLayoutGroup table = (TableLayoutGroup) page(screen.getSupportFragmentManager(), com.android.dazhihui.ui.screen.stock.StatisticsSecondFragment.class).getView().findViewById(R.id.tablelayout);
        // 盘中创新高: the stocks whose high today is above every daily bar's, the highest change first
        assertTrue(AppTestState.waitFor(() -> table.getDataModel().size() > 0 && withText(screen.getWindow().getDecorView(), "盘中创新高").getHeight() > 0));
        List<TableLayoutGroup.TableRow2> rows = table.getDataModel();
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(number(rows.get(i - 1).texts[2]) >= number(rows.get(i).texts[2]));
        }
        List<String> names = new ArrayList<String>();
        for (TableLayoutGroup.TableRow2 row : rows) {
            names.add(row.texts[0]);
        }
        assertTrue(names.toString(), names.contains("中国平安") && !names.contains("浦发银行"));
        // a tap on 中国平安's row opens its stock, with the list
        tap(table, 0, names.indexOf("中国平安"));
        assertEquals(StockChartScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(rows.size(), ConfigController.getInstance().getStockList().size());
        StockVo vo = ConfigController.getInstance().getStockList().get(ConfigController.getInstance().getStockListIndex());
        assertEquals("中国平安", vo.getName());
        assertEquals("SH601318", vo.getCode());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOptionUnderlyingsMoreShowsItsOpenInterestAndItsRowItsContractsInTheTQuote() throws Exception {
        MainScreen main = start();
        homeTab(main, "期权", MarketOptionsFragment.class);
        View row = withText(shows(main, MarketOptionsFragment.class, "沪深300ETF").getView(), "沪深300ETF");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        View more = row.findViewById(R.id.rl_more);
        assertTrue(more.getHeight() > 0);
        // tapped again while its dialog shows, the row's 更多 keeps one dialog, with the underlying's two strikes
        more.performClick();
        AppTestState.waitFor(() -> false, 1000);
        more.performClick();
        AppTestState.waitFor(() -> false, 1000);
        List<android.app.Fragment> dialogs = new ArrayList<android.app.Fragment>();
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof OptionDialog) {
                dialogs.add(f);
            }
        }
        assertEquals(1, dialogs.size());
        final ListView strikes = (ListView) dialogs.get(0).getView().findViewById(R.id.listview);
        assertTrue(AppTestState.waitFor(() -> strikes.getAdapter() != null && strikes.getAdapter().getCount() == 2 && strikes.getChildCount() == 2));
        // a strike's row lays its call's open interest, its price and its put's side by side
        int[] call = new int[2], price = new int[2], put = new int[2];
        strikes.getChildAt(0).findViewById(R.id.tv_left_top).getLocationOnScreen(call);
        strikes.getChildAt(0).findViewById(R.id.tv_center).getLocationOnScreen(price);
        strikes.getChildAt(0).findViewById(R.id.tv_right_top).getLocationOnScreen(put);
        assertTrue(call[1] == put[1] && call[0] < price[0] && price[0] < put[0]);

        // the row opens the T quote: each strike between its call and its put, the calls' column names in 行权价's row, side by side
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        final NewOptionListActivity quote = AppTestState.open(NewOptionListActivity.class, shadowOf(main).getNextStartedActivity()).get();
        assertTrue(AppTestState.waitFor(() -> withText(quote.getWindow().getDecorView(), "3.600") != null));
        int[] strike = new int[2], first = new int[2], second = new int[2];
        quote.findViewById(R.id.xqj_tv).getLocationOnScreen(strike);
        View column = quote.findViewById(R.id.option_list_left_item_1);
        column.getLocationOnScreen(first);
        quote.findViewById(R.id.option_list_left_item_2).getLocationOnScreen(second);
        assertTrue(column.getHeight() > 0 && first[1] == strike[1] && second[1] == strike[1] && second[0] + column.getWidth() <= first[0]);
        // on the black skin's dark ground its grey figures read
        int ground = ((android.graphics.drawable.ColorDrawable) quote.findViewById(R.id.title_layout).getBackground()).getColor();
        assertTrue(Integer.toHexString(ground), android.graphics.Color.luminance(ground) < 0.1f);

        // 认购期权 lists the underlying's calls, 认沽期权 (tapped twice) its puts
        final com.android.dazhihui.ui.screen.stock.OptionPagerAdapter pages = (com.android.dazhihui.ui.screen.stock.OptionPagerAdapter)
                ((ViewPager) quote.findViewById(R.id.view_pager)).getAdapter();
        tapText(quote.getWindow().getDecorView(), "认购期权");
        assertTrue(AppTestState.waitFor(() -> contracts(pages).equals(Arrays.asList("SH10007011", "SH10007013"))));
        tapText(quote.getWindow().getDecorView(), "认沽期权");
        tapText(quote.getWindow().getDecorView(), "认沽期权");
        assertTrue(AppTestState.waitFor(() -> contracts(pages).equals(Arrays.asList("SH10007012", "SH10007014"))));
        // under the screen's own title, the list's tab carries no title bar of its own
        assertFalse(pages.getCurrentFrament().getView().findViewById(R.id.tablelayout_title).isShown());
    }

    /** The contracts that the option list of the tab shown lists. */
    private static List<Object> contracts(com.android.dazhihui.ui.screen.stock.OptionPagerAdapter pages) {
        List<Object> codes = new ArrayList<Object>();
        android.support.v4.app.Fragment shown = pages.getCurrentFrament();
        TableLayoutGroup table = shown == null || shown.getView() == null ? null
                : (TableLayoutGroup) shown.getView().findViewById(R.id.table_tableLayout);
        if (table != null) {
            for (TableLayoutGroup.TableRow2 row : table.getDataModel()) {
                codes.add(row.extraData[0]);
            }
        }
        return codes;
    }

    /** The names of the table's rows, or the names given. */
    private static java.util.Set<String> names(TableLayoutGroup table) {
        return table.getDataModel().stream().map(row -> row.data[0]).collect(java.util.stream.Collectors.toSet());
    }

    private static java.util.Set<String> names(String... names) {
        return new java.util.HashSet<String>(Arrays.asList(names));
    }

    /** Waits until the page of the type is shown and shows the text. */
    private static <T extends android.support.v4.app.Fragment> T shows(final MainScreen main, final Class<T> type, final String text) {
        assertTrue(AppTestState.waitFor(() -> page(main.getSupportFragmentManager(), type) != null
                && page(main.getSupportFragmentManager(), type).getView() != null
                && page(main.getSupportFragmentManager(), type).getView().isShown()
                && withText(page(main.getSupportFragmentManager(), type).getView(), text) != null));
        return page(main.getSupportFragmentManager(), type);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMarketPagesThatTheMenuNamesShowTheirQuotesUnderTheirTabsAndSubTabs() throws Exception {
        MainScreen main = start();
        // 指数: its 美国市场 and 欧洲市场 sections show their indexes
        MarketIndexFragment index = homeTab(main, "指数", MarketIndexFragment.class);
        assertTrue(AppTestState.waitFor(() -> index.mAllDataLiat.get(3) != null && index.mAllDataLiat.get(4) != null));
        // 创业板 with the quote of the index that the left-menu config names; 新三板
        homeTab(main, "创业板", MarketChuangYeBanFragment.class);
        shows(main, MarketChuangYeBanFragment.class, "创业板指");
        MarketXinSanBanFragment board = homeTab(main, "新三板", MarketXinSanBanFragment.class);
        // its index strip shows 三板成指's quote on a page that it holds whole, with no empty minute chart
        final ViewPager boardStrip = (ViewPager) board.getView().findViewById(R.id.vp_index);
        assertTrue(AppTestState.waitFor(() -> boardStrip.getChildCount() > 0
                && ((GridView) boardStrip.getChildAt(0)).getAdapter().getItem(0) != null
                && ((MarketStockVo) ((GridView) boardStrip.getChildAt(0)).getAdapter().getItem(0)).getZx().matches("\\d+\\.\\d\\d")));
        assertEquals("三板成指", ((MarketStockVo) ((GridView) boardStrip.getChildAt(0)).getAdapter().getItem(0)).getStockName());
        assertTrue(AppTestState.waitFor(() -> boardStrip.getHeight() >= boardStrip.getChildAt(0).getHeight()));
        assertFalse(board.getView().findViewById(R.id.dp_index_view_minute).isShown());

        // 科创板's index strip shows 科创50, the index that the left-menu config names
        MarketKCFragment2 science = homeTab(main, "科创板", MarketKCFragment2.class);
        final View scienceIndex = science.getView().findViewById(R.id.dp_index_view_minute);
        assertTrue(AppTestState.waitFor(() -> scienceIndex.isShown() && scienceIndex.getHeight() > 0));

        // 期货: the tabs of its sub items, 商品 first
        IndexTabFragment futures = homeTab(main, "期货", IndexTabFragment.class);
        MarketGoodsFragment goods = shows(main, MarketGoodsFragment.class, "原油主连");
        // 大商所's and 郑商所's sections (told apart by their replies' row counts) list their own exchange's contracts
        assertTrue(AppTestState.waitFor(() -> goods.mAllDataLiat.get(4) != null && goods.mAllDataLiat.get(5) != null
                && goods.mAllDataLiat.get(4).get(0).getStockCode().startsWith("DC") && goods.mAllDataLiat.get(5).get(0).getStockCode().startsWith("ZC")));
        // its 国内商品 label opens 常用商品 on its 国内商品 tab: the commodities that its section lists, none of 国际商品's
        tapLabel(main, goods.getView(), "国内商品");
        MarketListScreenActivity common = openStarted(main);
        final TableLayoutGroup goodsRows = (TableLayoutGroup) common.findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> names(goodsRows).equals(names("原油主连", "螺纹钢主连", "焦炭主连", "铁矿石主连", "甲醇主连"))));
        // its 国际商品 tab, and 国际商品's label, list the international ones
        tapText(common.getWindow().getDecorView(), "国际商品");
        assertTrue(AppTestState.waitFor(() -> names(goodsRows).equals(names("美原油", "布伦特原油", "现货黄金", "美元指数"))));
        tapLabel(main, goods.getView(), "国际商品");
        final TableLayoutGroup worldRows = (TableLayoutGroup) openStarted(main).findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> names(worldRows).equals(names("美原油", "布伦特原油", "现货黄金", "美元指数"))));
        withText(futures.getView(), "期指").performClick();
        MarketQiZhiFragment indexFutures = shows(main, MarketQiZhiFragment.class, "沪深300期指");
        // its 股指期货 label, tapped beside its title, opens the list of the index futures
        tapLabel(main, indexFutures.getView(), "股指期货");
        MarketListScreenActivity futuresList = openStarted(main);
        final TableLayoutGroup futuresRows = (TableLayoutGroup) futuresList.findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> futuresRows.getDataModel().size() == 3));
        withText(futures.getView(), "外汇").performClick();
        shows(main, MarketForeignExchangeFragment.class, "美元人民币");

        // 理财: 基金's ETFs, then 债券's convertible bonds
        MarketLiCaiFragment wealth = homeTab(main, "理财", MarketLiCaiFragment.class);
        shows(main, MarketFundFragment.class, "沪深300ETF");
        withText(wealth.getView(), "债券").performClick();
        shows(main, MarketBondFragment.class, "浦发转债");
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void science50sMoneyAndMembersMoreListItsOwnStocksAndForeignExchangesMetalsStayTheMetals() throws Exception {
        MainScreen main = start();
        // 指数's A股指数 更多, its 科创50 row: 科创50's screen
        tapLabel(main, homeTab(main, "指数", MarketIndexFragment.class).getView(), "A股指数");
        final TableLayoutGroup indexes = (TableLayoutGroup) openStarted(main).findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> names(indexes).contains("科创50")));
        int at = 0;
        while (!"科创50".equals(indexes.getDataModel().get(at).data[0])) {
            at++;
        }
        tap(indexes, 0, at);
        StockChartScreen screen = (StockChartScreen) TradeTestState.follow(main, StockChartScreen.class);
        StockChartFragment chart = (StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0);
        final View money = chart.getCurrentContainer().getMinChartContainer().getmBottomView().getmMinChartListViewStub();
        final StockVo vo = chart.getStockVo();
        assertTrue(AppTestState.waitFor(() -> money.isShown() && !vo.getHsIndex2955Data().isEmpty() && !vo.getPlate2955Data().isEmpty()));
        // 个股资金's 更多 (its title row): 科创50's stocks by their money, under the 个股资金 columns
        int title = money.getResources().getDimensionPixelOffset(R.dimen.dip40);
        touch(money, MotionEvent.ACTION_DOWN, 100, title / 2);
        touch(money, MotionEvent.ACTION_UP, 100, title / 2);
        final TableLayoutGroup byMoney = (TableLayoutGroup) TradeTestState.follow(main, MarketListScreenActivity.class).findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> names(byMoney).equals(names("中芯国际", "金山办公", "天合光能"))));
        assertEquals("主力净额", ((String[]) field(byMoney, "mHeaders"))[3]);
        for (int i = 1; i < 3; i++) {
            assertTrue(money(byMoney.getDataModel().get(i - 1).data[3]) >= money(byMoney.getDataModel().get(i).data[3]));
        }
        // 指数成分股's 更多 (the title under 个股资金's rows): the same stocks under 科创50, a row its own stock
        int y = title * 2 + money.getResources().getDimensionPixelOffset(R.dimen.dip45) * vo.getHsIndex2955Data().size() + title / 2;
        touch(money, MotionEvent.ACTION_DOWN, 100, y);
        touch(money, MotionEvent.ACTION_UP, 100, y);
        MarketListScreenActivity members = (MarketListScreenActivity) TradeTestState.follow(main, MarketListScreenActivity.class);
        final TableLayoutGroup rows = (TableLayoutGroup) members.findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> names(rows).equals(names("中芯国际", "金山办公", "天合光能"))));
        com.android.dazhihui.ui.widget.DzhHeader header = (com.android.dazhihui.ui.widget.DzhHeader) members.findViewById(R.id.tablelayout_title);
        assertTrue(header.isShown() && "科创50".equals(header.getTitleObj().title));
        tap(rows, 0, 1);
        final StockChartFragment stock = (StockChartFragment) ((StockChartScreen) TradeTestState.follow(main, StockChartScreen.class))
                .getSupportFragmentManager().getFragments().get(0);
        assertEquals(rows.getDataModel().get(1).extraData[0], stock.getStockVo().getCode());
        // 外汇's 国际贵金属 更多 still lists the four metals
        IndexTabFragment futures = homeTab(main, "期货", IndexTabFragment.class);
        withText(futures.getView(), "外汇").performClick();
        tapLabel(main, shows(main, MarketForeignExchangeFragment.class, "国际贵金属").getView(), "国际贵金属");
        final TableLayoutGroup metals = (TableLayoutGroup) TradeTestState.follow(main, MarketListScreenActivity.class).findViewById(R.id.table_tableLayout);
        assertTrue(AppTestState.waitFor(() -> names(metals).equals(names("现货黄金", "现货白银", "现货钯金", "现货铂金"))));
    }

}
