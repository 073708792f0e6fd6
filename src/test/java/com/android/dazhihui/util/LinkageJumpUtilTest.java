package com.android.dazhihui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MarketKeZhuanZhaiScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.PersonalScreenActivity;
import com.android.dazhihui.ui.screen.stock.PlateAbnormalChangeActivity;
import com.android.dazhihui.ui.screen.stock.PublicScreenActivity;
import com.android.dazhihui.ui.screen.stock.market.MarketBondFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketGoodsFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketOptionsFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateNewFragment;
import com.tencent.im.activity.DzhBasicSetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Servers;
import server.web.WebServer;

/**
 * The in-app links (screen ids) that the program's pages hand LinkageJumpUtil open the screens their
 * callers name: the personal centre's skin button, the commodity page's sections, the bond page's
 * convertible bonds, the options page's header, the plate page's abnormal changes, the live rooms'
 * title and the gold contracts' trade, which asks the gold service for the user's accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkageJumpUtilTest {

    private MainScreen main;

    @Before
    public void openMain() {
        Servers.start();
        WebServer.reset();
        main = AppTestState.open(MainScreen.class, new Intent()).get();
    }

    @After
    public void close() {
        AppTestState.reset();
    }

    private static Intent opened(Activity from, Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String market(Intent intent) {
        return ((MarketVo) intent.getParcelableExtra("market_vo")).getName();
    }

    private void host(android.support.v4.app.Fragment page) {
        main.getSupportFragmentManager().beginTransaction().add(page, page.getClass().getName()).commitNow();
    }

    @Test
    public void theCallersLinksOpenTheirScreens() {
        PersonalScreenActivity personal = AppTestState.open(PersonalScreenActivity.class, new Intent()).get();
        personal.findViewById(R.id.img_lookface).performClick();
        opened(personal, DzhBasicSetingActivity.class);

        MarketGoodsFragment goods = new MarketGoodsFragment();
        host(goods);
        String[] sections = {"股指期货", null, null, "上海期货", "大连商品", "郑州商品", "能源中心", "上海黄金"};
        for (int i = 0; i < sections.length; i++) {
            goods.changeToMore(i);
            Intent list = opened(main, MarketListScreenActivity.class);
            if (sections[i] != null) {
                assertEquals(sections[i], market(list));
            }
        }
        LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=146", main, null, null);
        assertEquals("常用商品", market(opened(main, MarketListScreenActivity.class)));

        MarketBondFragment bonds = new MarketBondFragment();
        host(bonds);
        bonds.changeToMore(2);
        assertEquals(2, opened(main, MarketKeZhuanZhaiScreen.class).getIntExtra("type", 0));

        MarketOptionsFragment options = MarketOptionsFragment.newInstance();
        host(options);
        ((View) options.getView().findViewById(R.id.img_arrow).getParent()).performClick();
        assertEquals(50002, ((MarketVo) opened(main, MarketListScreenActivity.class).getParcelableExtra("market_vo")).getId());

        MarketPlateNewFragment plates = new MarketPlateNewFragment();
        host(plates);
        plates.changeToMore(2);
        opened(main, PlateAbnormalChangeActivity.class);

        LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=245", main, null, null);
        assertEquals(PublicScreenActivity.TYPE_ZHIBO, opened(main, PublicScreenActivity.class).getIntExtra("type", 0));

        LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=299&type=0", main, "21254", null);
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/gold_server_url/gold/v1/opening/list") == 1));
    }
}
