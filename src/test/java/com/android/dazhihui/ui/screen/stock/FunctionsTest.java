/*
 * Drives the 功能 tab of MainScreen end to end against the local web and market servers. Each test
 * goes through functions(), which opens InitScreen to fetch the menu config, waits for the news
 * menu, opens MainScreen and switches to the third bottom button. page() then brings a named page
 * to the front. Helpers send touches, find the first shown view of a type, poll with a 60-second
 * waitFor that pumps the looper, and fetch a served URL to compare its body. Setup resets the
 * market server and the menu singletons, and teardown stops cloud push, clears the account and
 * resets app state, so no sign-in or socket carries over between tests.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.storage.file.StorageDirs;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.util.encrypt.EncryptTools;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspPostRequest;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.tencent.avsdk.activity.HotVideoListFragment;
import com.tencent.im.activity.IMContactListActivity;
import com.tencent.im.fragment.FindGroupFragment;
import com.tencent.im.fragment.RecommendFragment;
import com.pelnotra.FmPlayManager;
import com.welnonia.fragment.DistributeFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Servers;
import server.market.MarketServer;

/**
 * 功能, from the menu config that the start asks of the web server: the news list pages on at its
 * end and reloads when pulled down, a second and a third item each open their detail, each page
 * type of the config opens with its content, a web page's calls into the app answer it, a link of
 * each in-app form opens its screen, and an advert request is answered with no advert.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    /**
     * Set by functions(); tests read it for started intents and use it as a Context.
     */
    private ActivityController<MainScreen> main;

    @Before
    public void forgetTheMenus() {
        Servers.start();
        MarketServer.reset();
        AppTestState.clearInstance(MenuManager.class, "sInstance");
        AppTestState.clearInstance(FaXianMenuManager.class, "s_Instance");
    }

    @After
    public void closeScreens() {
        DzhCloudPushManager.getInstance().stop();
        SystemSetingScreen.clearAccountInfo(false);
        AppTestState.reset();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!done.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The first view of the type under root that is shown. */
    private static <T extends View> T find(View root, Class<T> type) {
        // The root is checked before its children, depth first, so the outermost shown match wins.
        // A hidden view of the type is passed over, but its children are still searched.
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

    /** The start, then the 功能 tab of MainScreen. */
    private ReMenTabFragment functions() throws Exception {
        AppTestState.open(InitScreen.class, new Intent());
        // MainScreen is opened only after InitScreen's fetch has set the news menu, because the
        // tab's pages come from that menu.
        waitFor(() -> MenuManager.getInstance().getNewsMenu() != null);
        main = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        MainContainer container = main.get().getMainContainer();
        // Button index 2 of the bottom bar is the 功能 tab; idling lets its fragment attach before
        // it is returned.
        container.getMBottomLayout().getButtons()[2].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ReMenTabFragment) container.getCurrentFragment();
    }

    /** The page of the tab named so, brought to the front. */
    private static Fragment page(ReMenTabFragment functions, String name) {
        MyViewPager pager = (MyViewPager) functions.getView().findViewById(R.id.remen_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Matched by the adapter's page title. setCurrentItem without smooth scrolling,
            // followed by an idle, makes the page's fragment current at once.
            if (name.equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                return ((ReMenTabFragment.PageAdapter) pager.getAdapter()).getCurrentFrament();
            }
        }
        throw new AssertionError("no tab " + name);
    }

    private static ListView newsList(View page, int rows) throws Exception {
        // Waits for an exact row count, so a page that has not yet loaded, or one with extra rows,
        // keeps the wait going.
        waitFor(() -> find(page, ListView.class) != null && find(page, ListView.class).getAdapter().getCount() == rows);
        return find(page, ListView.class);
    }

    private static String title(ListView list, int position) {
        // Asks the adapter for a fresh row view with no recycled view, so the title can be read
        // whatever is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.news_title)).getText().toString();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, and x is the middle of the view; only y
        // varies between calls.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger down and up at the middle of the view, sent through the window as the screen gets it. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Uses window coordinates because the events go to the root view and must pass through
        // every parent, as a real touch does.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event is stamped 50 ms after the down, so the pair reads as a short tap.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // the list's click follows the pressed state's moment on the looper's clock
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getPressedStateDuration() * 2, TimeUnit.MILLISECONDS);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner text = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // \A matches only at the start of the input, so the whole body comes back as one
            // token.
            return text.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theNewsListPagesOnAtItsEndAndReloadsWhenPulledDown() throws Exception {
        View page = functions().getView();
        ListView list = newsList(page, 10);
        // The first page holds 10 rows, numbered 0 to 9.
        assertEquals("沪指收涨1%，两市成交额回升", title(list, 0));
        assertEquals("人民币汇率小幅走强", title(list, 9));

        list.setSelection(9);
        // Selecting the last row and laying the list out 4000 px tall brings row 9 on screen. The
        // fragment's idle-scroll handler then sees the end of the list and asks for the next page.
        list.layout(0, 0, list.getWidth(), 4000);
        ((NewsListFragment) ((NewsTabFragment) ((ReMenTabFragment.PageAdapter) ((MyViewPager) page.findViewById(R.id.remen_pager))
                .getAdapter()).getCurrentFrament()).getChildFragmentManager().findFragmentByTag("dzh:zixunTab:0"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next page adds two rows, making 12 in all.
        newsList(page, 12);
        assertEquals("证监会发布新规征求意见", title(list, 11));

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        LoadAndRefreshView pull = (LoadAndRefreshView) list.getParent().getParent();
        // Down at y 50, moves from 70 to 870 in 40 px steps, then up at 900: a pull long enough to
        // start a refresh.
        touch(pull, MotionEvent.ACTION_DOWN, 50);
        for (int y = 70; y <= 900; y += 40) {
            touch(pull, MotionEvent.ACTION_MOVE, y);
        }
        touch(pull, MotionEvent.ACTION_UP, 900);
        assertTrue(pull.isRefreshing());
        // The refresh reloads only the first page, so the count drops back to 10 and the first
        // title returns.
        newsList(page, 10);
        assertEquals("沪指收涨1%，两市成交额回升", title(list, 0));
    }

    @Test
    public void aSecondAndAThirdItemEachOpenTheirDetail() throws Exception {
        ListView list = newsList(functions().getView(), 10);

        // the row of 央行开展逆回购操作 carries its stocks' tags: a finger on a tag opens its stock,
        // one on the row's title its article (the row scrolled to the list's top on this short screen)
        list.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // With row 1 selected at the top, child 0 of the list is that row.
        View row = list.getChildAt(0);
        View tag = row.findViewById(R.id.stock1);
        assertTrue(tag.isShown());
        tap(tag);
        // The tag opens StockChartScreen with a StockVo for SH601398.
        Intent stock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), stock.getComponent().getClassName());
        assertEquals("SH601398", ((StockVo) stock.getParcelableExtra("stock_vo")).getCode());
        tap(row.findViewById(R.id.news_title));
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewsDetailInfo.class.getName(), detail.getComponent().getClassName());
        // The article's JSON address is passed in the url extra.
        assertEquals(NetworkConfig.SERVER_ROOT + "/news/detail/yaowen/102.json", detail.getStringExtra("url"));
        final NewsDetailInfo article = AppTestState.open(NewsDetailInfo.class, detail).get();
        final NewsBBSFrament comments = (NewsBBSFrament) article.getSupportFragmentManager().findFragmentByTag("dzh:newsDetail:1");
        // Child 2 of the comments view is its reply list, and child 1 is the line of related stock
        // names.
        ListView replies = (ListView) ((ViewGroup) comments.getView()).getChildAt(2);
        waitFor(() -> replies.getCount() == 2);
        // Each reply shows its author and text, then its time on a second line.
        assertEquals("股友甲: 利好银行股\n2024-01-05 09:40:00", replies.getAdapter().getItem(0));
        assertEquals("工商银行  招商银行", ((TextView) ((ViewGroup) comments.getView()).getChildAt(1)).getText().toString());
        NewsDetailFragment text = (NewsDetailFragment) article.getSupportFragmentManager().findFragmentByTag("dzh:newsDetail:0");
        // The article body is loaded into the web view as data with a base URL rather than fetched
        // by address.
        assertTrue(shadowOf((WebView) text.getScroolView()).getLastLoadDataWithBaseURL().data.contains("央行今日开展7天期逆回购操作"));

        // back from the article, the list takes the next tap
        main.pause().resume();
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 2 is an item that opens BrowserActivity with its page address in nexturl.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(NetworkConfig.SERVER_ROOT + "/news/yaowen/103.html", page.getStringExtra("nexturl"));
        WebView web = find(AppTestState.open(BrowserActivity.class, page).get().getWindow().getDecorView(), WebView.class);
        assertEquals(NetworkConfig.SERVER_ROOT + "/news/yaowen/103.html", shadowOf(web).getLastLoadedUrl());
        // The served page is fetched as well, to check its content.
        assertTrue(get(page.getStringExtra("nexturl")).contains("光伏、储能方向领涨"));
    }

    @Test
    public void eachPageTypeOfTheConfigOpensWithItsContent() throws Exception {
        // the host runs the service that the start starts: it connects the push socket
        Robolectric.buildService(DzhService.class).create();
        ReMenTabFragment functions = functions();

        // Each name is a page title from the config; the class of the returned fragment shows
        // which page type that title maps to.
        Fragment reqCun = page(functions, "热群");
        assertTrue(reqCun instanceof ReQunNewsTabFragment);
        assertEquals("沪指收涨1%，两市成交额回升", title(newsList(reqCun.getView(), 10), 0));
        assertTrue(page(functions, "圈子") instanceof AttentionTabFragment);
        assertTrue(page(functions, "关注") instanceof AttentionTabFragment);
        BrowserFragment game = (BrowserFragment) page(functions, "游戏");
        String visitor = shadowOf((WebView) game.getScroolView()).getLastLoadedUrl();
        // The 游戏 page loads the web login address with a visitor openid, and fetching that address
        // returns the visitor page.
        assertTrue(visitor.startsWith(NetworkConfig.webLoginUrl + "openid=demo"));
        assertTrue(get(visitor).contains("游客 示例游客"));
        assertTrue(page(functions, "直播") instanceof LiveListFragment);
        final Fragment distribute = page(functions, "分销");
        assertTrue(distribute instanceof DistributeFragment);
        // the feed comes over the market push socket, which the service connects; until then the page offers a refresh
        final android.support.v7.widget.RecyclerView feed = ((com.welnonia.widget.PullToRefreshRecyclerView) distribute.getView()
                .findViewById(R.id.refreshrecyclerview)).getRefreshableView();
        // The empty view is clicked whenever it shows, retrying until the socket has delivered at
        // least 10 items.
        waitFor(() -> {
            if (distribute.getView().findViewById(R.id.rl_empty).isShown()) {
                distribute.getView().findViewById(R.id.rl_empty).performClick();
            }
            return feed.getAdapter().getItemCount() >= 10;
        });
        final Fragment pushed = page(functions, "推荐");
        // The load tip is clicked once if it shows, to ask again.
        if (pushed.getView().findViewById(R.id.pageLoadTip).isShown()) {
            pushed.getView().findViewById(R.id.pageLoadTip).performClick();
        }
        // Waits for 1 + 3 rows; the title of item 1 is checked next.
        waitFor(() -> find(pushed.getView(), ListView.class).getCount() == 1 + 3);
        ListView pushedNews = find(pushed.getView(), ListView.class);
        assertEquals("两市成交额连续放大", ((TextView) pushedNews.getAdapter().getView(1, null, pushedNews).findViewById(R.id.title)).getText().toString());
        HotVideoListFragment videos = (HotVideoListFragment) page(functions, "视频");
        waitFor(() -> find(videos.getView(), android.support.v7.widget.RecyclerView.class).getAdapter().getItemCount() == 2);
        assertTrue(page(functions, "找群") instanceof FindGroupFragment);
        assertTrue(page(functions, "群推荐") instanceof RecommendFragment);
        assertTrue(page(functions, "股友") instanceof RecommendFragment);
        // Each listed page, brought to the front again, still shows its view, so switching away
        // did not drop it.
        for (String name : new String[] {"圈子", "直播", "分销", "推荐", "找群", "股友"}) {
            assertTrue(name, page(functions, name).getView().isShown());
        }
    }

    @Test
    public void aWebPageCallingTheAppGetsTheSignedInUserSetsItsTitleAndPlaysItsProgramme() throws Exception {
        ReMenTabFragment functions = functions();
        // a user of the server's data signs in, over the market socket
        UserManager.getInstance().setLogin("lisi", EncryptTools.genMD5DigestInHex("ls654321"));
        waitFor(() -> UserManager.getInstance().isLogin());
        BrowserFragment account = (BrowserFragment) page(functions, "账户");
        WebView web = (WebView) account.getScroolView();
        assertEquals(NetworkConfig.SERVER_ROOT + "/pages/user.html", shadowOf(web).getLastLoadedUrl());
        // The served page itself calls DzhAppJs.getUserInfo().
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("DzhAppJs.getUserInfo()"));

        // The object bound under DzhAppJs is called by reflection on its method names, just as the
        // page's script calls them.
        Object app = shadowOf(web).getJavascriptInterface("DzhAppJs");
        JSONObject user = new JSONObject((String) app.getClass().getMethod("getUserInfo").invoke(app));
        assertEquals(1, user.getInt("islogin"));
        assertEquals("lisi", user.getString("username"));
        // The token must match UserManager's token and must not be empty.
        assertEquals(UserManager.getInstance().getToken(), user.getString("token"));
        assertTrue(user.getString("token").length() > 0);
        app.getClass().getMethod("setPageTitle", String.class).invoke(app, "lisi的账户");
        String programme = "{\"id\":7,\"url\":\"" + NetworkConfig.SERVER_ROOT + "/fm/7.wav\",\"type\":0,\"name\":\"早间播报\"}";
        // The programme JSON names id 7 and a WAV file on the server; download saves the file and
        // playOrPause starts it.
        app.getClass().getMethod("download", String.class).invoke(app, programme);
        app.getClass().getMethod("playOrPause", String.class).invoke(app, programme);
        // The download is saved as 7.wav in the fm subdirectory.
        final File saved = new File(StorageDirs.getSubDir(main.get(), "fm"), "7.wav");
        // Waits for the file to reach 44 + 3 × 8000 = 24044 bytes and for the player to report id
        // 7.
        waitFor(() -> saved.length() == 44 + 3 * 8000 && FmPlayManager.getInstance().getCurrentFmId() == 7);
        // Idled so that any main-thread work the calls posted has run before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("lisi的账户", ((TextView) ((ViewGroup) account.getView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void aLinkOfEachInAppFormOpensItsScreen() throws Exception {
        BrowserFragment account = (BrowserFragment) page(functions(), "账户");
        WebView web = (WebView) account.getScroolView();
        String[][] links = {
                {"dzh_browser_url&goto=0&screen=280", IMContactListActivity.class.getName()},
                {"dzh_browser_url&goto=0&type=2938&kind=32864&title=能源中心", MarketListScreenActivity.class.getName()},
                {NetworkConfig.SERVER_ROOT + "/pages/notice.html", BrowserActivity.class.getName()},
        };
        for (String[] link : links) {
            // a link of the page, as the page's address resolves it
            String href = link[0].startsWith("http") ? link[0] : NetworkConfig.SERVER_ROOT + "/pages/" + link[0];
            // A true result means the app handled the link itself instead of loading it in the web
            // view.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href));
            Intent opened = shadowOf(main.get()).getNextStartedActivity();
            // The link is the failure message, so a failing row names itself.
            assertEquals(link[0], link[1], opened.getComponent().getClassName());
        }
        // a screen id the program defines no screen for opens nothing
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dzh_browser_url&goto=0&screen=1&kind=0");
        // No intent was started for it.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void anAdvertRequestIsAnsweredWithNoAdvert() throws Exception {
        final boolean[] answered = new boolean[1];
        // Starts non-null, so the assertNull below shows that the callback handed over null rather
        // than never setting the value.
        final AdvertVo.AdvertData[] advert = {new AdvertVo.AdvertData()};
        SSPManager.getInstance().requestAd(176, new SspPostRequest.AdvertCallback() {
            @Override
            public void onCallBack(AdvertVo.AdvertData data) {
                answered[0] = true;
                advert[0] = data;
            }
        });
        // answered turns true only inside the callback.
        waitFor(() -> answered[0]);
        assertNull(advert[0]);
    }
}
