/*
 * Starts the servers with fresh market and web state and opens the main screen. Each page is then
 * driven through its button, a changeToMore index or a gotoPageAdv link string. After each step
 * the test checks which activity was started next and what its Intent carries. The opened helper
 * takes the next started activity from the given screen, so each step must consume the start it
 * caused before the next step runs. Some started Intents are opened as real screens to walk
 * further: the gold list leads to a contract's chart, and the gold trade path runs through the
 * account list, the sign-in dialog and the trade page.
 */
package com.android.dazhihui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.delegate.TradeTestState;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MarketKeZhuanZhaiScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.PersonalScreenActivity;
import com.android.dazhihui.ui.screen.stock.PlateAbnormalChangeActivity;
import com.android.dazhihui.ui.screen.stock.PublicScreenActivity;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.screen.stock.SystemSetingScreen;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldAccountListActivity;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldTradeActivity;
import com.android.dazhihui.ui.screen.stock.market.MarketBondFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketGoodsFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketOptionsFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateNewFragment;
import com.android.dazhihui.ui.widget.MinutePriceView;
import com.android.dazhihui.ui.widget.MinutePriceViewSimulate;
import com.android.dazhihui.util.encrypt.EncryptTools;
import com.tencent.im.activity.DzhBasicSetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Servers;
import server.market.MarketServer;
import server.web.WebServer;

/**
 * The in-app links (screen ids) that the program's pages hand LinkageJumpUtil open the screens their
 * callers name: the personal centre's skin button, the commodity page's sections, the bond page's
 * convertible bonds, the options page's header, the plate page's abnormal changes, the live rooms'
 * title, the 上海金 section (the 上海黄金 screen with its index pager and its contracts, each opening its
 * chart) and the gold contracts' trade, which lists the gold accounts that the gold service holds for the
 * signed-in user and, once an account signs in, the trade page with the contracts' strip and minute chart.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkageJumpUtilTest {

    /**
     * Host for the hosted fragments, so the activities they start are read from this screen.
     */
    private MainScreen main;

    @Before
    public void openMain() {
        // Both resets run after the servers start and before the main screen opens, so the main
        // screen opens against fresh server state.
        Servers.start();
        MarketServer.reset();
        WebServer.reset();
        main = AppTestState.open(MainScreen.class, new Intent()).get();
    }

    @After
    public void close() {
        // Drops the stored account info before the app state is reset, so a login made in one test
        // does not outlast it.
        SystemSetingScreen.clearAccountInfo(false);
        AppTestState.reset();
    }

    private static Intent opened(Activity from, Class<?> screen) {
        // Idling first runs posted work, such as deferred starts. getNextStartedActivity then
        // removes the Intent it returns, so the next call yields the following start. If nothing
        // was started, the Intent is null and the component lookup throws.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String market(Intent intent) {
        return ((MarketVo) intent.getParcelableExtra("market_vo")).getName();
    }

    private void host(android.support.v4.app.Fragment page) {
        // commitNow adds the fragment without a container and runs its lifecycle at once, so its
        // view and state exist before the next line uses them.
        main.getSupportFragmentManager().beginTransaction().add(page, page.getClass().getName()).commitNow();
    }

    @Test
    public void theCallersLinksOpenTheirScreens() {
        PersonalScreenActivity personal = AppTestState.open(PersonalScreenActivity.class, new Intent()).get();
        personal.findViewById(R.id.img_lookface).performClick();
        opened(personal, DzhBasicSetingActivity.class);

        MarketGoodsFragment goods = new MarketGoodsFragment();
        host(goods);
        // Entry i is checked for changeToMore(i). A null entry checks only the started screen, not
        // the market name it carries.
        String[] sections = {"股指期货", null, null, "上海期货", "大连商品", "郑州商品", "能源中心"};
        for (int i = 0; i < sections.length; i++) {
            goods.changeToMore(i);
            Intent list = opened(main, MarketListScreenActivity.class);
            if (sections[i] != null) {
                assertEquals(sections[i], market(list));
            }
        }
        // Index 7 is not a market list: it starts the public screen with the Shanghai gold type.
        goods.changeToMore(7);
        Intent gold = opened(main, PublicScreenActivity.class);
        assertEquals(PublicScreenActivity.TYPE_SHANGHAI_GOLD, gold.getIntExtra("type", 0));
        // The started Intent is used to open the screen itself, so its index pager and contract
        // list really load.
        final Activity shgold = AppTestState.open(PublicScreenActivity.class, gold).get();
        final View indexes = shgold.findViewById(R.id.vp_index);
        assertTrue(AppTestState.waitFor(() -> indexes.isShown() && indexes.getHeight() > 0));
        // its list (2938) shows the gold contracts with their prices
        final ViewGroup rows = (ViewGroup) shgold.findViewById(android.R.id.list);
        final View[] first = new View[1];
        // Scans the rows until one's latest-price text is a plain decimal, such as 550.00; rows
        // still showing a placeholder are skipped. first[0] is set back to null on each miss, so
        // only a matching row ends the loop.
        assertTrue(AppTestState.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount() && first[0] == null; i++) {
                TextView price = (TextView) rows.getChildAt(i).findViewById(R.id.market_list_item_zx);
                first[0] = price != null && price.getText().toString().matches("\\d+(\\.\\d+)?") ? rows.getChildAt(i) : null;
            }
            return first[0] != null;
        }));
        // a contract's row opens its chart
        String name = ((TextView) first[0].findViewById(R.id.market_list_item_name)).getText().toString();
        // The row's name is read before the click, so the chart's StockVo can be matched against
        // it. Its code must also start with SG.
        first[0].performClick();
        StockVo contract = opened(shgold, StockChartScreen.class).getParcelableExtra("stock_vo");
        assertTrue(contract.getCode().startsWith("SG"));
        assertEquals(name, contract.getName());
        // With screen=146, the link opens the market list of the 常用商品 market.
        LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=146", main, null, null);
        assertEquals("常用商品", market(opened(main, MarketListScreenActivity.class)));

        MarketBondFragment bonds = new MarketBondFragment();
        host(bonds);
        // Index 2 on the bond page starts the convertible bond screen and passes 2 on as its type
        // extra.
        bonds.changeToMore(2);
        assertEquals(2, opened(main, MarketKeZhuanZhaiScreen.class).getIntExtra("type", 0));

        MarketOptionsFragment options = MarketOptionsFragment.newInstance();
        host(options);
        ((View) options.getView().findViewById(R.id.img_arrow).getParent()).performClick();
        assertEquals(50002, ((MarketVo) opened(main, MarketListScreenActivity.class).getParcelableExtra("market_vo")).getId());

        MarketPlateNewFragment plates = new MarketPlateNewFragment();
        host(plates);
        // Index 2 on the plate page opens the abnormal changes screen; only the target class is
        // checked.
        plates.changeToMore(2);
        opened(main, PlateAbnormalChangeActivity.class);

        LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=245", main, null, null);
        // With screen=245, the link starts the public screen with the live-room type.
        assertEquals(PublicScreenActivity.TYPE_ZHIBO, opened(main, PublicScreenActivity.class).getIntExtra("type", 0));

        // The password is passed as its MD5 hex digest. Login completes asynchronously, hence the
        // wait before the link is used.
        UserManager.getInstance().setLogin("zhangsan", EncryptTools.genMD5DigestInHex("zs123456"));
        assertTrue(AppTestState.waitFor(() -> UserManager.getInstance().isLogin()));
        // The gold trade link is followed with a logged-in user. The start can arrive later, so
        // the test waits for it before taking and opening the account list.
        LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=299&type=0", main, "21254", null);
        assertTrue(AppTestState.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Activity accounts = AppTestState.open(GoldAccountListActivity.class, opened(main, GoldAccountListActivity.class)).get();
        // The account list fills from the gold service. The account number shows masked, with only
        // its last four digits visible.
        assertTrue(AppTestState.waitFor(() -> TradeTestState.shows(accounts.getWindow().getDecorView(), "金盛黄金")));
        assertTrue(TradeTestState.shows(accounts.getWindow().getDecorView(), "交易账号***2345"));
        // the account's sign-in opens the gold trade page, whose strip (2955) shows the contracts'
        // prices and whose panel's minute chart (2942) holds the day's minutes
        ((RecyclerView) accounts.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // Tapping the first account shows a sign-in dialog; submitting the password in it starts
        // the trade page.
        Dialog signIn = ShadowDialog.getLatestDialog();
        ((EditText) signIn.findViewById(R.id.et_password)).setText("135790");
        signIn.findViewById(R.id.btn_login).performClick();
        assertTrue(AppTestState.waitFor(() -> shadowOf(accounts).peekNextStartedActivity() != null));
        Activity trade = AppTestState.open(GoldTradeActivity.class, opened(accounts, GoldTradeActivity.class)).get();
        final TextView strip = (TextView) trade.findViewById(R.id.current_price_view);
        // The price must be a decimal with a nonzero leading digit, so 0 or a placeholder keeps
        // the wait going. The next wait expects a floating profit of 12960.00, which is 2 × 1000 ×
        // (556.48 − 550.00).
        assertTrue(AppTestState.waitFor(() -> strip.isShown() && strip.getText().toString().matches("[1-9]\\d*\\.\\d+")));
        // its 持仓 tab: the account's 2 lots (1000 g each) of Au(T+D) at 550.00, their floating profit at the 2955 price 556.48
        assertTrue(AppTestState.waitFor(() -> TradeTestState.shows(trade.getWindow().getDecorView(), "12960.00")));
        // the order form above the tabs' pages, whose holding row shows whole in its list
        View form = trade.findViewById(R.id.trade_content), pages = trade.findViewById(R.id.browser_pager);
        // The order form must have a height and end at or above the pager's top, so it does not
        // overlap the tabs' pages.
        assertTrue(form.getHeight() > 0 && form.getBottom() <= pages.getTop());
        ListView holdings = (ListView) trade.findViewById(R.id.trade_listview).findViewById(R.id.list);
        // Exactly one holding row is listed, and its bottom lies within the list's height, so the
        // row is not clipped.
        assertTrue(holdings.getChildCount() == 1 && holdings.getChildAt(0).getBottom() <= holdings.getHeight());
        // The strip's grandparent is the contracts' adapter view. Clicking its first item selects
        // that contract, whose minutes the chart then loads.
        AdapterView<?> flow = (AdapterView<?>) strip.getParent().getParent();
        flow.performItemClick(flow.getChildAt(0), 0, 0);
        final MinutePriceView chart = (MinutePriceView) trade.findViewById(R.id.minute_price);
        // The chart counts as filled once it holds more than 200 volume entries, read through the
        // minutes helper.
        assertTrue(AppTestState.waitFor(() -> chart.isShown() && chart.getHeight() > 0 && minutes(chart) > 200));
    }

    /**
     * Waits for the served menu config, then decodes one whose gold market has six items. It opens
     * the Shanghai gold screen and checks that the more menu's first group is named 上海金.
     */
    @Test
    public void theShanghaiGoldScreensMoreMenuListsTheGoldMarketsMenu() {
        // a left-menu config, after the served one, whose gold market has more items than its top bar holds
        LeftMenuConfigManager menus = LeftMenuConfigManager.getInstace();
        // Waiting for the served config first means the decode below replaces it, rather than
        // being replaced when the served one arrives.
        assertTrue(AppTestState.waitFor(() -> menus.getHjIndexMarkMenu() != null));
        menus.decode("{\"header\":{},\"data\":{\"hjIndexMark\":[\"SGAu(T+D)\"],"
                + "\"hjMarket\":[{\"fname\":\"上海金\",\"subnames\":[" + items("黄金延期", "白银延期", "迷你黄金延期", "黄金9999", "黄金9995", "铂金9995") + "]}],"
                + "\"qqMarket\":[{\"fname\":\"股票期权\",\"subnames\":[" + items("50ETF期权") + "]}]}}");
        MarketGoodsFragment goods = new MarketGoodsFragment();
        host(goods);
        goods.changeToMore(7);
        Activity shgold = AppTestState.open(PublicScreenActivity.class, opened(main, PublicScreenActivity.class)).get();
        RecyclerView more = (RecyclerView) shgold.findViewById(R.id.menu_pop).findViewById(R.id.recycler_view);
        // The first group's holder is created and bound by hand through the adapter, so its text
        // can be read without waiting for layout.
        RecyclerView.ViewHolder group = more.getAdapter().createViewHolder(more, 0);
        more.getAdapter().bindViewHolder(group, 0);
        // The singleton is cleared so the decoded menu does not reach later tests. The name
        // checked next comes from the holder already bound.
        AppTestState.clearInstance(LeftMenuConfigManager.class, "s_Instance");
        assertEquals("上海金", ((TextView) group.itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Turns names into JSON objects with a menuname key, joined by commas: ("a", "b") gives
     * {"menuname":"a"},{"menuname":"b"}. Names go in unquoted-escaped, exactly as written.
     */
    private static String items(String... names) {
        StringBuilder json = new StringBuilder();
        for (String name : names) {
            json.append(json.length() == 0 ? "" : ",").append("{\"menuname\":\"").append(name).append("\"}");
        }
        return json.toString();
    }

    /**
     * Reads the private volume-entry count declared on MinutePriceViewSimulate, which the chart
     * must be an instance of. A missing or inaccessible field fails the test with an
     * AssertionError.
     */
    private static int minutes(MinutePriceView chart) {
        try {
            java.lang.reflect.Field length = MinutePriceViewSimulate.class.getDeclaredField("mTradeVolDataLength");
            length.setAccessible(true);
            return length.getInt(chart);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
