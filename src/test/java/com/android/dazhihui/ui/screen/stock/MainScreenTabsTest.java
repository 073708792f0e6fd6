/*
 * Robolectric tests of MainScreen's bottom bar and the pages it brings forward, run against the
 * servers that Servers.start brings up before each test. Tests that need the menu config open
 * InitScreen first and wait until MenuManager holds a menu, then open MainScreen through start.
 * From there the helpers take over: show taps a bar button and idles the main looper, find picks
 * the shown view of a type out of the tree, and waitFor polls until the network's answers have
 * been applied. Private fields are read or replaced by reflection to see listeners, quotes and the
 * config.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.delegate.screen.TradeMainFragment;
import com.android.dazhihui.ui.huixinhome.HuiXinMsgRedManager;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.widget.DzhBottomLayout;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.ui.widget.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Servers;
import server.web.WebServer;

/**
 * MainScreen's bottom bar: a tapped tab brings its page to the front and marks itself, and the
 * bar shows the count of unread chat messages as the chat side reports it. 功能 and 我的 show the
 * pages of the menu config that the start asks of the web server; with the server down a tab shows
 * its retry, which fills the tab once the server is back. A link item of the 慧信 tab opens its link
 * when it is chosen, not when its page is made beside the one shown. A closed screen's chat pages no
 * longer hear the chat sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTabsTest {

    /**
     * Runs before each test: starts the servers and clears the static menu instances by their
     * field names, so a test sees only the config its own start asks for.
     */
    @Before
    public void forgetTheMenus() {
        Servers.start();
        AppTestState.clearInstance(MenuManager.class, "sInstance");
        AppTestState.clearInstance(FaXianMenuManager.class, "s_Instance");
    }

    /**
     * The web server is started again after each test because
     * withTheWebServerDownATabShowsItsRetryWhichFillsItOnceTheServerIsBack stops it.
     */
    @After
    public void closeScreens() throws Exception {
        AppTestState.reset();
        WebServer.start(NetworkConfig.WEB_PORT);
    }

    /**
     * Polls done, each round advancing the main looper's clock by 20 ms and sleeping 20 ms of real
     * time so that network threads can answer. It fails only after 60 real seconds.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!done.call()) {
            // Checked only while done is false, so a condition that turns true on the last round
            // still passes.
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The first view of the type under root that is shown. */
    private static <T extends View> T find(View root, Class<T> type) {
        // isShown also needs every ancestor to be visible, so the views of hidden fragments are
        // passed over. The search is depth-first, and root is tested before its children.
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the label at index of the remen_tab indicator. The cast holds only while the
     * indicator's item views are TextViews.
     */
    private static String tab(BaseFragment page, int index) {
        return ((TextView) ((TabPageIndicator) page.getView().findViewById(R.id.remen_tab)).getItemViewByIndex(index))
                .getText().toString();
    }

    /**
     * Button indexes used in these tests: 1 is the 慧信 tab, 2 is 功能, 3 is trading and 4 is 我的.
     * Idling runs the fragment transaction that the click posts, so getCurrentFragment is already
     * the new page.
     */
    private static BaseFragment show(MainContainer container, int button) {
        container.getMBottomLayout().getButtons()[button].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return container.getCurrentFragment();
    }

    @Test
    public void functionsAndMineShowThePagesOfTheServedConfig() throws Exception {
        // the start asks for the menu configs
        AppTestState.open(InitScreen.class, new Intent());
        // MainScreen builds its tabs from this menu, so it is opened only after InitScreen's
        // request has filled it.
        waitFor(() -> MenuManager.getInstance().getNewsMenu() != null);
        MainContainer container = start().getMainContainer();

        final BaseFragment functions = show(container, 2);
        assertEquals("要闻", tab(functions, 0));
        assertEquals("研报", tab(functions, 2));
        // Ten items is the first page of the news list.
        waitFor(() -> find(functions.getView(), ListView.class) != null
                && find(functions.getView(), ListView.class).getAdapter().getCount() == 10);
        ListView news = find(functions.getView(), ListView.class);
        // A null convertView makes the adapter inflate a fresh row.
        View row = news.getAdapter().getView(0, null, news);
        assertEquals("沪指收涨1%，两市成交额回升", ((TextView) row.findViewById(R.id.news_title)).getText().toString());

        BaseFragment mine = show(container, 4);
        assertEquals("我的服务", tab(mine, 0));
        assertEquals("直播", tab(mine, 4));
        WebView page = find(mine.getView(), WebView.class);
        assertEquals(NetworkConfig.SERVER_ROOT + "/wap/mine/index.html", shadowOf(page).getLastLoadedUrl());
    }

    /** The row of item i of the list, measured and laid out in the list's width as the list lays out its rows. */
    private static View row(ListView list, int i) {
        // A fresh row is measured at an exact 1080 px width and an unspecified height, then laid
        // out. Without layout, every child's getWidth and getHeight would stay 0 and the size
        // checks could not tell a shown tag from a missing one.
        View row = list.getAdapter().getView(i, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    /** 功能's news list, from the start, once its first page of ten items is in. */
    private ListView newsList() throws Exception {
        AppTestState.open(InitScreen.class, new Intent());
        waitFor(() -> MenuManager.getInstance().getNewsMenu() != null);
        final BaseFragment functions = show(start().getMainContainer(), 2);
        waitFor(() -> find(functions.getView(), ListView.class) != null
                && find(functions.getView(), ListView.class).getAdapter().getCount() == 10);
        return find(functions.getView(), ListView.class);
    }

    @Test
    public void aNewsRowShowsTheTagsOfTheStocksItNamesWithTheirQuotes() throws Exception {
        final ListView news = newsList();
        // 央行开展逆回购操作 names 工商银行 and 招商银行: two tags laid out in its row, the third left out
        View named = row(news, 1);
        assertEquals("央行开展逆回购操作", ((TextView) named.findViewById(R.id.news_title)).getText().toString());
        NewsStockView first = (NewsStockView) named.findViewById(R.id.stock1);
        assertEquals("SH601398", first.getStockCode());
        assertTrue(first.getHeight() > 0 && first.getWidth() > 0);
        assertTrue(named.findViewById(R.id.stock2).getHeight() > 0);
        // INVISIBLE rather than GONE: the third slot keeps its space.
        assertEquals(View.INVISIBLE, named.findViewById(R.id.stock3).getVisibility());
        // a row naming none shows none
        assertEquals(View.GONE, row(news, 0).findViewById(R.id.ll_stock).getVisibility());
        // the tags take their stocks' quotes from the market server: a row bound again shows them at once
        final Field stock = NewsStockView.class.getDeclaredField("stock");
        stock.setAccessible(true);
        // Each round binds a new row, because only a binding reads the quote that has come in
        // meanwhile.
        waitFor(() -> stock.get(row(news, 1).findViewById(R.id.stock1)) != null);
        assertEquals("工商银行", ((MarketStockVo) stock.get(row(news, 1).findViewById(R.id.stock1))).getStockName());
    }

    @Test
    public void aNewsRowNamingFourStocksShowsTheTagsOfItsFirstThree() throws Exception {
        final ListView news = newsList();
        // 央行开展逆回购操作 naming 贵州茅台 and 浦发银行 too: four stocks, the first three tagged
        KxNewsVo.KxItem item = (KxNewsVo.KxItem) news.getAdapter().getItem(1);
        for (String[] named : new String[][] {{"SH600519", "贵州茅台"}, {"SH600000", "浦发银行"}}) {
            KxNewsVo.NewsStock more = new KxNewsVo.NewsStock();
            more.code = named[0];
            more.name = named[1];
            item.stock.add(more);
        }
        View row = row(news, 1);
        assertEquals("SH601398", ((NewsStockView) row.findViewById(R.id.stock1)).getStockCode());
        // stock3 takes the third named stock (SH600519), so the fourth, SH600000, gets no tag.
        assertEquals("SH600519", ((NewsStockView) row.findViewById(R.id.stock3)).getStockCode());
    }

    /** The texts that view draws, in their order. */
    private static List<String> drawn(View view) {
        // Only the drawText(String, float, float, Paint) overload is recorded; text drawn through
        // other overloads is not seen. The view must already be laid out, because a bitmap of
        // width or height 0 cannot be made.
        final List<String> texts = new ArrayList<String>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void aTagWhoseRowIsBoundAgainToAnotherStockShowsNotTheChangeOfTheStockBefore() throws Exception {
        final ListView news = newsList();
        final Field stock = NewsStockView.class.getDeclaredField("stock");
        stock.setAccessible(true);
        waitFor(() -> stock.get(row(news, 1).findViewById(R.id.stock1)) != null);
        // 工商银行's tag reads its name and its change
        View row = row(news, 1);
        NewsStockView tag = (NewsStockView) row.findViewById(R.id.stock1);
        assertEquals("工商银行 ", drawn(tag).get(0));
        // After the quote is in, the second text is a real change, not the " --" that stands for
        // no quote.
        assertFalse(" --".equals(drawn(tag).get(1)));
        // the row's view taken again for the news, which now names 平安银行 first, whose quote is not in yet
        KxNewsVo.NewsStock other = new KxNewsVo.NewsStock();
        other.code = "SZ000001";
        other.name = "平安银行";
        ((KxNewsVo.KxItem) news.getAdapter().getItem(1)).stock.set(0, other);
        // Passing the old row as convertView rebinds the same views, so tag now shows 平安银行.
        news.getAdapter().getView(1, row, news);
        // Exactly two texts: the name and " --", with nothing left over from 工商银行's change.
        assertEquals(Arrays.asList("平安银行 ", " --"), drawn(tag));
    }

    /** The phone turned, as the system turns it: the screen is made again with the configuration. */
    private static MainContainer turn(ActivityController<MainScreen> screen, String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        // The screen is read again after the change, because the activity held by the controller
        // may be a new instance.
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get().getMainContainer();
    }

    @Test
    public void aTurnedPhoneKeepsTheTabInFrontAndItsRowsOpenTheirArticles() throws Exception {
        AppTestState.open(InitScreen.class, new Intent());
        waitFor(() -> MenuManager.getInstance().getNewsMenu() != null);
        ActivityController<MainScreen> screen = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        show(screen.get().getMainContainer(), 2);

        // Landscape and back, so that the page checked is the one in front after two configuration
        // changes.
        turn(screen, "+land");
        final MainContainer container = turn(screen, "+port");
        assertTrue(container.getCurrentFragment() instanceof ReMenTabFragment);
        assertTrue(container.getCurrentFragment().getView().isShown());
        assertTrue(container.getMBottomLayout().isShown() && container.getMBottomLayout().getButtons()[2].isSelected());
        assertEquals("要闻", tab(container.getCurrentFragment(), 0));
        waitFor(() -> find(container.getCurrentFragment().getView(), ListView.class) != null
                && find(container.getCurrentFragment().getView(), ListView.class).getAdapter().getCount() == 10);
        ListView news = find(container.getCurrentFragment().getView(), ListView.class);
        // The article screen gets its address in the nexturl extra.
        news.performItemClick(news.getChildAt(0), 0, 0);
        Intent article = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(NetworkConfig.SERVER_ROOT + "/news/yaowen/101.html", article.getStringExtra("nexturl"));
    }

    @Test
    public void aClosedScreensChatPagesNoLongerHearTheChatSignIn() throws Exception {
        AppTestState.open(InitScreen.class, new Intent());
        waitFor(() -> MenuManager.getInstance().getMarketMenu() != null);
        // The private list sdkLoginListeners holds the sign-in listeners; a null list counts as 0.
        Field heard = HuiXinLoginManager.class.getDeclaredField("sdkLoginListeners");
        heard.setAccessible(true);
        Callable<Integer> listening = () -> heard.get(HuiXinLoginManager.getInstance()) == null ? 0
                : ((List<?>) heard.get(HuiXinLoginManager.getInstance())).size();
        // The count before MainScreen opens is the baseline, so listeners added during the start
        // do not count.
        int before = listening.call();
        // the home tab's 慧信 page and the 慧信 tab, each hearing the sign-in
        ActivityController<MainScreen> screen = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) screen.get().getMainContainer().getCurrentFragment().getView().findViewById(R.id.browser_pager))
                .setCurrentItem(MarketManager.get().existHuixinInSelfMenuList(), false);
        show(screen.get().getMainContainer(), 1);
        // One listener for the home tab's 慧信 page and one for the 慧信 tab.
        assertEquals(before + 2, (int) listening.call());
        // Taking the screen through pause, stop and destroy must remove both listeners again.
        screen.pause().stop().destroy();
        assertEquals(before, (int) listening.call());
    }

    @Test
    public void withTheWebServerDownATabShowsItsRetryWhichFillsItOnceTheServerIsBack() throws Exception {
        // No InitScreen is opened here, so the 功能 tab's own request meets a stopped server and
        // shows pageLoadTip.
        WebServer.stop();
        MainContainer container = start().getMainContainer();
        BaseFragment functions = show(container, 2);
        final View retry = functions.getView().findViewById(R.id.pageLoadTip);
        assertTrue(retry.isShown());

        retry.performClick();
        // About one second (50 rounds of idle and a 20 ms sleep) for the retried request to fail.
        // There is no condition to wait on, since the tip stays as it was.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(retry.isShown());

        // With the server back, a second tap must hide the tip and fill the tabs and the market
        // menu.
        WebServer.start(NetworkConfig.WEB_PORT);
        retry.performClick();
        waitFor(() -> !retry.isShown());
        assertEquals("要闻", tab(functions, 0));
        assertTrue(MenuManager.getInstance().getMarketMenu().size() > 0);
    }

    /**
     * Idling after the open lets the container's first fragment attach and show.
     */
    private static MainScreen start() {
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void aNewerMenuConfigGivesEachHomeTabThePageOfItsItem() throws Exception {
        AppTestState.open(InitScreen.class, new Intent());
        waitFor(() -> MenuManager.getInstance().getMarketMenu() != null);
        // The home tab starts on its first item, whose page is a HomeViewFragment.
        SelfTabFragment home = (SelfTabFragment) start().getMainContainer().getCurrentFragment();
        assertTrue(home.getCurrentFrament() instanceof HomeViewFragment);

        // the newer config puts 板块 first and 自选 second; the home tab stays on 自选
        Collections.swap(MenuManager.getInstance().getMarketMenu(), 0, 1);
        home.onMenuConfigChange();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = (ViewPager) home.getView().findViewById(R.id.browser_pager);
        // The pager follows 自选 to index 1 instead of staying at index 0.
        assertEquals(1, pages.getCurrentItem());
        assertTrue(home.getCurrentFrament() instanceof HomeViewFragment);
        pages.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is now 板块's page, not a HomeViewFragment.
        assertFalse(home.getCurrentFrament() instanceof HomeViewFragment);
    }

    @Test
    public void theChatTabsLinkItemOpensItsLinkWhenChosenAndNotWhenItsNeighbourIsShown() throws Exception {
        AppTestState.open(InitScreen.class, new Intent());
        waitFor(() -> MenuManager.getInstance().getNewsMenu() != null);
        // the 慧信 menu of the config: 要闻, then item 1558, a link
        MenuConfigVo.FirstMenuItem link = new MenuConfigVo.FirstMenuItem();
        link.id = 1558;
        link.fname = "活动";
        link.urlPath = NetworkConfig.SERVER_ROOT + "/grade_url";
        // The private config is reached by reflection so that its 慧信 menu can be set to 要闻
        // followed by the link item.
        Field config = MenuManager.class.getDeclaredField("mMenuConfigVo");
        config.setAccessible(true);
        ((MenuConfigVo) config.get(MenuManager.getInstance())).data.hxIndex = Arrays.asList(MenuManager.getInstance().getNewsMenu().get(0), link);
        MainScreen main = start();
        // Empties the queue of started screens so that opened counts only the starts that come
        // after it.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens of the start are passed over
        }
        BaseFragment chat = show(main.getMainContainer(), 1);
        assertTrue(chat instanceof HuixinHomeTabFragment);
        // The pager has already made page 1 as the neighbour of page 0, and that alone must not
        // open the link.
        assertEquals(0, opened(main, link.urlPath));
        ViewPager pages = (ViewPager) chat.getView().findViewById(R.id.viewpager);
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing page 1 opens the link once, and the pager goes back to 要闻 at index 0.
        assertEquals(1, opened(main, link.urlPath));
        assertEquals(0, pages.getCurrentItem());
    }

    /** How many of the screens that the screen started since the last look open the link. */
    private static int opened(MainScreen main, String url) {
        // Each call takes the started intents out of the queue, so a second call counts only those
        // started after the first.
        int n = 0;
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            n += url.equals(i.getStringExtra("nexturl")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aTappedTabBringsItsPage() {
        MainContainer container = start().getMainContainer();
        DzhBottomLayout bar = container.getMBottomLayout();

        bar.getButtons()[3].performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(container.getCurrentFragment() instanceof TradeMainFragment);
        assertTrue(container.getCurrentFragment().getView().isShown());
        assertTrue(bar.getButtons()[3].isSelected());
        assertFalse(bar.getButtons()[0].isSelected());
        assertEquals(3, bar.getSelectedIndex());
        // The home page (tag "0") is hidden, not removed, when the trading tab comes to the front.
        assertTrue(container.getChildFragmentManager().findFragmentByTag("0").isHidden());
    }

    @Test
    public void theBarShowsTheUnreadChatCount() {
        DzhBottomLayout bar = start().getMainContainer().getMBottomLayout();
        TextView count = (TextView) bar.findViewById(R.id.huixin_red_num);

        // No looper idle is needed between set and check, so the badge is updated within the call.
        HuiXinMsgRedManager.getInstance().setUnreadNumC2C(7);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("7", count.getText().toString());

        HuiXinMsgRedManager.getInstance().setUnreadNumC2C(120);
        // Counts above 99 show as "99+": 120 gives "99+".
        assertEquals("99+", count.getText().toString());

        HuiXinMsgRedManager.getInstance().setUnreadNumC2C(0);
        // A count of 0 hides the badge entirely.
        assertEquals(View.GONE, count.getVisibility());
    }
}
