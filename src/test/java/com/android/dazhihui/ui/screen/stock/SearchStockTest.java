/*
 * Tests the search screen reached from the main screen's search button, run against the market and
 * web test servers. Stock searches type into the edit field and poll the result list, reading each
 * row's code, name and kind label through rows and labels, which build a view for every adapter
 * position. The browse history those searches show is prepared by emptying
 * SelfSelectedStockManager's browse codes and then opening stock screens, at the start of the
 * tests that rely on it. Content searches switch to the 搜内容 tab through contentSearch, read items
 * straight from the list, lay out a row by hand to check its geometry with at, and open the items
 * on the news detail screen.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.huixinhome.model.ArticleVo;
import com.android.dazhihui.ui.model.stock.NewsDetailRelatedReadVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Search from the 首页 header's search button: a code and pinyin initials each list the market
 * server's matching stocks, an empty input lists the stocks last looked at on the stock screen
 * under 最近浏览, and a
 * row opens its stock with the listed ones to swipe through. 搜内容 lists the news, articles and circle posts
 * that hold the words typed, and a row opens its item.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStockTest {

    /**
     * Runs before each test: starts the servers and resets the market server's state.
     */
    @Before
    public void startServers() {
        server.Servers.start();
        server.market.MarketServer.reset();
    }

    /**
     * Runs after each test and closes every screen the test opened through AppTestState.
     */
    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    /**
     * Builds a fresh view for every adapter position with a null convertView, so rows off screen
     * are read too. Each entry is the code and name joined by one space, such as "600000 "
     * followed by the name. A list with no adapter gives an empty list.
     */
    private static List<String> rows(ListView list) {
        List<String> codes = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            codes.add(((TextView) row.findViewById(R.id.searchListStockCode)).getText() + " "
                    + ((TextView) row.findViewById(R.id.searchListStockName)).getText());
        }
        return codes;
    }

    /**
     * Order matters: the rows must equal the given ones one by one, no more and no fewer.
     */
    private static boolean shows(ListView list, String... rows) {
        return rows(list).equals(Arrays.asList(rows));
    }

    /** The search screen opened from MainScreen, after 五粮液 was looked at on the stock screen. */
    private static SearchStockScreen searchAfterLookingAtWuliangye() {
        // a stock looked at on the stock screen goes into the browse history
        AppTestState.clearInstance(SelfSelectedStockManager.class, "sInstance");
        // Removes every browse code, so the empty input later lists only the stock opened below.
        for (String code : SelfSelectedStockManager.getInstance().getBrowseStockCodeVector()) {
            SelfSelectedStockManager.getInstance().removeBrowseStock(code);
        }
        // gotoStockChart starts the stock screen from the application context, so its intent is
        // taken from the application's queue, not an activity's.
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("五粮液", "SZ000858", 1, false), new Bundle());
        final StockChartScreen stock = AppTestState.open(StockChartScreen.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        // Waits until the stock screen has put the code into the browse history before closing it.
        assertTrue(AppTestState.waitFor(() -> SelfSelectedStockManager.getInstance().getBrowseStockCodeVector().contains("SZ000858")));
        stock.finish();

        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        // The condition never holds, so this only lets the main screen settle for its given span
        // before its search button is tapped.
        AppTestState.waitFor(() -> false, 300);
        main.findViewById(R.id.searchBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The search button must start SearchStockScreen, which is then run as a real activity.
        assertEquals(SearchStockScreen.class.getName(), intent.getComponent().getClassName());
        return AppTestState.open(SearchStockScreen.class, intent).get();
    }

    @Test
    public void codesAndInitialsListTheirStocksAndAnEmptyInputTheLastLookedAt() {
        SearchStockScreen search = searchAfterLookingAtWuliangye();
        EditText input = (EditText) search.findViewById(R.id.edit);
        final ListView list = (ListView) search.findViewById(R.id.searchstock_listview);

        input.setText("6000");
        // A code prefix lists the matching stocks, and these three must come in exactly this
        // order.
        AppTestState.waitFor(() -> shows(list, "600000 浦发银行", "600036 招商银行", "600030 中信证券"));
        assertEquals(Arrays.asList("600000 浦发银行", "600036 招商银行", "600030 中信证券"), rows(list));
        // Initials list their stock alone.
        input.setText("ZSYH");
        AppTestState.waitFor(() -> shows(list, "600036 招商银行"));
        assertEquals(Arrays.asList("600036 招商银行"), rows(list));
        // Clearing the input switches the list to the browse history, shown under the
        // recent-stocks label.
        input.setText("");
        AppTestState.waitFor(() -> shows(list, "000858 五粮液"));
        assertEquals(Arrays.asList("000858 五粮液"), rows(list));
        assertTrue(search.findViewById(R.id.label_recent_stock).isShown());

        input.setText("6000");
        // The list must hold the three code matches again before a row is tapped.
        assertTrue(AppTestState.waitFor(() -> list.getAdapter().getCount() == 3));
        // Clicks position 1, the second row, through its laid-out child view with id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), opened.getComponent().getClassName());
        // The stock screen gets the listed stocks to swipe through. ConfigController holds all
        // three, and its index points at the tapped one. The stored code carries the SH market
        // prefix that the row does not show.
        List<StockVo> listed = ConfigController.getInstance().getStockList();
        assertEquals(3, listed.size());
        assertEquals("SH600036", listed.get(ConfigController.getInstance().getStockListIndex()).getCode());
    }

    @Test
    public void aLastLookedAtRowOpensItsStockAfterAPlateWasSearched() {
        SearchStockScreen search = searchAfterLookingAtWuliangye();
        EditText input = (EditText) search.findViewById(R.id.edit);
        final ListView list = (ListView) search.findViewById(R.id.searchstock_listview);
        // a plate found, then the input cleared: the last looked at stock's row opens that stock
        input.setText("000006");
        // 000006 finds only a plate, whose row reads its name with the 板块 label.
        assertTrue(AppTestState.waitFor(() -> labels(list).equals(Arrays.asList("证券 板块"))));
        input.setText("");
        assertTrue(AppTestState.waitFor(() -> shows(list, "000858 五粮液")));
        // After the plate result, the cleared input shows the history again, and a tap on its
        // first row must still start the stock screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), opened.getComponent().getClassName());
    }

    /** The rows' names with their kind's label. */
    private static List<String> labels(ListView list) {
        // Like rows, but pairs each name with its stockType label. A row with no label ends in a
        // trailing space, as the GDR case below shows.
        List<String> labels = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            labels.add(((TextView) row.findViewById(R.id.searchListStockName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.stockType)).getText());
        }
        return labels;
    }

    @Test
    public void theBrowseHistoryAndTheSearchLabelEachStockWithItsKind() {
        AppTestState.clearInstance(SelfSelectedStockManager.class, "sInstance");
        for (String code : SelfSelectedStockManager.getInstance().getBrowseStockCodeVector()) {
            SelfSelectedStockManager.getInstance().removeBrowseStock(code);
        }
        // Opens stock screens for four items of different kinds in turn, finishing each once its
        // code is in the history.
        for (String[] seen : new String[][] {{"汇丰控股", "HK00005"}, {"沪深300期指", "SFIF0001"}, {"300ETF沽6月3600", "SH10007014"}, {"证券", "BI000006"}}) {
            LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo(seen[0], seen[1], 1, false), new Bundle());
            StockChartScreen stock = AppTestState.open(StockChartScreen.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
            assertTrue(AppTestState.waitFor(() -> SelfSelectedStockManager.getInstance().getBrowseStockCodeVector().contains(seen[1])));
            stock.finish();
        }
        // The search screen opens straight on the browse history, since nothing has been typed
        // yet.
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        main.findViewById(R.id.searchBtn).performClick();
        SearchStockScreen search = AppTestState.open(SearchStockScreen.class, shadowOf(main).getNextStartedActivity()).get();
        final ListView list = (ListView) search.findViewById(R.id.searchstock_listview);
        // containsAll is used instead of equals, so the history's order and any other entries do
        // not matter here.
        assertTrue(AppTestState.waitFor(() -> labels(list).containsAll(Arrays.asList("汇丰控股 港股", "沪深300期指 期指", "300ETF沽6月3600 期权", "证券 板块"))));
        // 中国移动, listed in Shanghai and in Hong Kong
        ((EditText) search.findViewById(R.id.edit)).setText("ZGYD");
        // One set of initials finds the stock under both of its listings, each with its own label.
        assertTrue(AppTestState.waitFor(() -> labels(list).containsAll(Arrays.asList("中国移动 沪A", "中国移动 港股"))));
        // a GDR (no label, as the search labels none of London's) and 美元指数 (traded as forex), not 转债 and 权证
        ((EditText) search.findViewById(R.id.edit)).setText("HTZQGDR");
        assertTrue(AppTestState.waitFor(() -> labels(list).equals(Arrays.asList("华泰证券GDR "))));
        ((EditText) search.findViewById(R.id.edit)).setText("IXUDI");
        assertTrue(AppTestState.waitFor(() -> labels(list).equals(Arrays.asList("美元指数 外汇"))));
        // a plate, not a LOF
        ((EditText) search.findViewById(R.id.edit)).setText("000006");
        // The same code as a plate, labelled 板块.
        assertTrue(AppTestState.waitFor(() -> labels(list).equals(Arrays.asList("证券 板块"))));
    }

    @Test
    public void aTransferBoardsCodeOpensItsStockWithItsTicksItsPreviousCloseAndAStocksFigures() {
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        main.findViewById(R.id.searchBtn).performClick();
        SearchStockScreen search = AppTestState.open(SearchStockScreen.class, shadowOf(main).getNextStartedActivity()).get();
        EditText input = (EditText) search.findViewById(R.id.edit);
        final ListView list = (ListView) search.findViewById(R.id.searchstock_listview);
        // a code typed short of its last digit lists its stock but opens nothing
        input.setText("43004");
        // Five digits list the stock. The null checked next shows that nothing was started.
        assertTrue(AppTestState.waitFor(() -> rows(list).contains("430047 诺思兰德")));
        assertTrue(shadowOf(search).getNextStartedActivity() == null);
        // the whole code opens its stock at once
        input.setText("430047");
        // With all six digits, the screen starts the stock screen by itself with no row tapped.
        // peekNextStartedActivity waits without consuming the intent, which is opened next.
        assertTrue(AppTestState.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null));
        StockChartScreen screen = AppTestState.open(StockChartScreen.class, shadowOf(search).getNextStartedActivity()).get();
        // The stock screen's first fragment holds the StockVo, whose code carries the SO prefix.
        final StockVo vo = ((StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0)).getStockVo();
        assertEquals("SO430047", vo.getCode());
        // a 三板 stock: its ticks (3211), the last at its last minute (10:30, 7.58), and its previous close (7.56)
        assertTrue(AppTestState.waitFor(() -> !vo.getMinDealData().isEmpty() && vo.getCp() != 0));
        // Draws the whole window into a 1080×1920 bitmap after the data has come, so the chart
        // draws with the loaded ticks before their values are read.
        screen.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        // Each tick is an int array holding the time as hhmmss, so 10:30 reads 103000, and the
        // price in hundredths, as is the previous close.
        int[] last = vo.getMinDealData().get(vo.getMinDealData().size() - 1);
        assertEquals(103000, last[0]);
        assertEquals(758, last[1]);
        assertEquals(756, vo.getCp());
        // a stock, not a fund: with its minute line, which a fund's figures (2994) would come with, none came
        assertTrue(AppTestState.waitFor(() -> vo.getMinLength() > 0));
        assertEquals(null, vo.getApi2994Data().premiumPrice);
    }

    /** The view's place in the row. */
    private static int[] at(View row, View view) {
        // Sums getLeft and getTop from the view up to row, excluding row itself, which gives the
        // view's offset in row's coordinates. A view at left 12 inside a child at left 30 of the
        // row gives x = 42. The view must lie inside row.
        int[] xy = {0, 0};
        for (View v = view; v != row; v = (View) v.getParent()) {
            xy[0] += v.getLeft();
            xy[1] += v.getTop();
        }
        return xy;
    }

    /** The search screen opened from 首页's search button, on its 搜内容 tab. */
    private static SearchStockScreen contentSearch() {
        // Resets the web server first, so the content search starts from the server's initial
        // state.
        server.web.WebServer.reset();
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        // The condition never holds, so this only lets the main screen settle for its given span.
        AppTestState.waitFor(() -> false, 300);
        main.findViewById(R.id.searchBtn).performClick();
        SearchStockScreen search = AppTestState.open(SearchStockScreen.class, shadowOf(main).getNextStartedActivity()).get();
        android.view.ViewGroup tabs = (android.view.ViewGroup) search.findViewById(R.id.radioGroup);
        // Clicks each radio child whose text is 搜内容. The wait after it holds until that tab's
        // result list exists.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("搜内容".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        AppTestState.waitFor(() -> search.findViewById(R.id.listView) != null);
        return search;
    }

    @Test
    public void searchingContentListsTheNewsAndPostsThatHoldTheWordsAndARowOpensItsItem() {
        SearchStockScreen search = contentSearch();
        ((EditText) search.findViewById(R.id.searchEdit)).setText("银行");
        ListView list = (ListView) search.findViewById(R.id.listView);
        List<String> found = new ArrayList<String>();
        // Each poll rebuilds found from the list's items as the category plus the title, or plus
        // the summary when the title is empty.
        assertTrue(AppTestState.waitFor(() -> {
            found.clear();
            for (int i = 0; i < list.getCount(); i++) {
                ArticleVo.ResultBean item = (ArticleVo.ResultBean) list.getItemAtPosition(i);
                found.add(item.DisplayCategory + " " + (item.Title.isEmpty() ? item.Summary : item.Title));
            }
            return found.contains("快讯 多家银行下调存款利率") && found.contains("慧友圈 今天加仓了银行股");
        }));
        // A research report that holds the word is listed too, while a circle post without it is
        // not.
        assertTrue(found.contains("研报 银行业：息差企稳，资产质量向好"));
        assertTrue(!found.contains("慧友圈 科技板块回调，继续观望"));

        // a row reads inside its padding: the title over its tag and time, side by side
        View row = list.getAdapter().getView(found.indexOf("快讯 多家银行下调存款利率"), null, list);
        // Measures the row at the window's width with free height and lays it out at that size by
        // hand, so child positions can be read without the list's own layout.
        row.measure(View.MeasureSpec.makeMeasureSpec(search.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View title = row.findViewById(R.id.title), tag = row.findViewById(R.id.tag), time = row.findViewById(R.id.time);
        assertEquals("快讯", ((TextView) tag).getText().toString());
        // The title's offset equals the row's padding, and the left padding is above zero.
        assertTrue(row.getPaddingLeft() > 0 && at(row, title)[0] == row.getPaddingLeft() && at(row, title)[1] == row.getPaddingTop());
        // The tag and the time share a top, the tag starts at or below the title's bottom, and the
        // time starts at or after the tag's right edge.
        assertTrue(at(row, tag)[1] == at(row, time)[1] && at(row, tag)[1] >= at(row, title)[1] + title.getHeight() && at(row, time)[0] >= at(row, tag)[0] + tag.getWidth());
        // Tapping the row opens NewsDetailActivity with the item's title in the news_title extra.
        row.performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("多家银行下调存款利率", opened.getStringExtra("news_title"));
        // under it, as related reading, its list's other news, the newest first, read dark on the
        // article's white page in the black skin too
        ColorScheme skin = AppSettings2.getInstance().getLookFace();
        AppSettings2.getInstance().setLookFace(ColorScheme.BLACK);
        NewsDetailActivity article = AppTestState.open(NewsDetailActivity.class, opened).get();
        ListView below = (ListView) article.findViewById(R.id.commentlist);
        // Selecting position 2 of the article's list brings the related-reading list into view.
        // Each poll does this again until that list shows with five items.
        assertTrue(AppTestState.waitFor(() -> {
            below.setSelection(2);
            ListView reading = (ListView) article.findViewById(R.id.read_listview);
            return reading != null && reading.isShown() && reading.getAdapter().getCount() == 5;
        }));
        ListView reading = (ListView) article.findViewById(R.id.read_listview);
        // The newest related item comes first.
        assertEquals("A股三大指数集体高开", ((NewsDetailRelatedReadVo.DataBean.DocsBean) reading.getAdapter().getItem(0)).getTitle());
        // The title is the first child of the first child of the list's first row.
        TextView first = (TextView) ((ViewGroup) ((ViewGroup) reading.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("A股三大指数集体高开", first.getText().toString());
        // 0xff333333 is an opaque dark grey, kept even with the black skin on.
        assertEquals(0xff333333, first.getCurrentTextColor());
        // The custom header's parent is painted plain white.
        assertEquals(Color.WHITE, ((ColorDrawable) ((View) article.findViewById(R.id.customHeader).getParent()).getBackground()).getColor());
        AppSettings2.getInstance().setLookFace(skin);
    }

    @Test
    public void aFoundSpecialReportsRowOpensItsPage() throws Exception {
        SearchStockScreen search = contentSearch();
        ((EditText) search.findViewById(R.id.searchEdit)).setText("券商");
        ListView list = (ListView) search.findViewById(R.id.listView);
        // A one-element array carries the found position out of the lambda. -1 means not found
        // yet, and the last matching position wins.
        int[] at = {-1};
        assertTrue(AppTestState.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                at[0] = "券商板块集体拉升".equals(((ArticleVo.ResultBean) list.getItemAtPosition(i)).Title) ? i : at[0];
            }
            return at[0] >= 0;
        }));
        // Tapping the row's own view opens NewsDetailActivity, which is then run as a real
        // activity.
        list.getAdapter().getView(at[0], null, list).performClick();
        NewsDetailActivity article = AppTestState.open(NewsDetailActivity.class, shadowOf(search).getNextStartedActivity()).get();
        android.webkit.WebView web = (android.webkit.WebView) article.findViewById(R.id.myWeb);
        // Waits until the article's WebView has loaded a URL, then fetches that URL to see which
        // page it is.
        assertTrue(AppTestState.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        // the 专题's own page, its title over its text, not the data of its list
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8")) {
            String text = page.useDelimiter("\\A").next();
            // The page text is the assertion message, so a failure prints what was served.
            assertTrue(text, text.contains("<h3>券商板块集体拉升</h3>") && text.contains("券商板块专题：集体拉升背后的逻辑。"));
        }
    }
}
