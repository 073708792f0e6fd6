package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.screen.InitScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Servers;
import server.market.MarketServer;

/** 功能's news: an article opened from the list is left with one press of back. */
@RunWith(RobolectricTestRunner.class)
public class NewsArticleTest {

    @Before
    public void start() {
        Servers.start();
        MarketServer.reset();
        AppTestState.clearInstance(MenuManager.class, "sInstance");
        AppTestState.clearInstance(FaXianMenuManager.class, "s_Instance");
    }

    @After
    public void close() {
        AppTestState.reset();
    }

    private static ListView shownList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void oneBackLeavesAnArticle() {
        AppTestState.open(InitScreen.class, new Intent());
        assertTrue(AppTestState.waitFor(() -> MenuManager.getInstance().getNewsMenu() != null));
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        main.getMainContainer().getMBottomLayout().getButtons()[2].performClick();
        ListView[] list = new ListView[1];
        assertTrue(AppTestState.waitFor(() -> {
            list[0] = shownList(main.getMainContainer().getCurrentFragment().getView());
            return list[0] != null && list[0].getChildCount() > 1;
        }));
        list[0].performItemClick(list[0].getChildAt(1), 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailInfo.class.getName(), opened.getComponent().getClassName());
        NewsDetailInfo article = AppTestState.open(NewsDetailInfo.class, opened).get();
        AppTestState.waitFor(() -> false, 500);

        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(article.isFinishing());
    }
}
