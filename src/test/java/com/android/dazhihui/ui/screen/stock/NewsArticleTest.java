/*
 * Tests news articles opened from the third bottom tab's list. article() opens InitScreen so the
 * news menu loads, opens MainScreen, and optionally signs lisi in. It then switches tabs, waits
 * for the first shown list with more than one row, and opens its second row's NewsDetailInfo from
 * the recorded intent. One test leaves the article with a single back press. The other sends a
 * comment, refuses an empty one, and reads the comment page.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.util.encrypt.EncryptTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Servers;
import server.market.MarketServer;
import server.web.WebServer;

/**
 * 功能's news: an article opened from the list is left with one press of back; a signed-in reader's
 * comment, refused when empty, is kept and listed with its time on the article's comment page, whose
 * back key leads back to the article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsArticleTest {

    @Before
    public void start() {
        Servers.start();
        MarketServer.reset();
        // The menu singletons are cleared through their static fields by name, so each test loads
        // its menus anew from the servers.
        AppTestState.clearInstance(MenuManager.class, "sInstance");
        AppTestState.clearInstance(FaXianMenuManager.class, "s_Instance");
    }

    @After
    public void close() {
        SystemSetingScreen.clearAccountInfo(false);
        AppTestState.reset();
        WebServer.reset();
    }

    /**
     * Depth-first search for the first ListView that is shown. The loop's condition stops at views
     * that are not groups.
     */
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

    /** The second article of 功能's news list (one with its comments), opened from the list. */
    private static NewsDetailInfo article(boolean signedIn) {
        // InitScreen is opened only so that it loads the menus. The wait confirms the news menu
        // exists before the main screen is built.
        AppTestState.open(InitScreen.class, new Intent());
        assertTrue(AppTestState.waitFor(() -> MenuManager.getInstance().getNewsMenu() != null));
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        if (signedIn) {
            UserManager.getInstance().setLogin("lisi", EncryptTools.genMD5DigestInHex("ls654321"));
            assertTrue(AppTestState.waitFor(() -> UserManager.getInstance().isLogin()));
        }
        // The third bottom button, at index 2, opens the tab holding the news list.
        main.getMainContainer().getMBottomLayout().getButtons()[2].performClick();
        ListView[] list = new ListView[1];
        assertTrue(AppTestState.waitFor(() -> {
            list[0] = shownList(main.getMainContainer().getCurrentFragment().getView());
            return list[0] != null && list[0].getChildCount() > 1;
        }));
        // Clicks the second row, position 1, which is the article with comments.
        list[0].performItemClick(list[0].getChildAt(1), 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailInfo.class.getName(), opened.getComponent().getClassName());
        NewsDetailInfo article = AppTestState.open(NewsDetailInfo.class, opened).get();
        // A condition that is never true makes waitFor run until its limit of 500, giving the
        // article time to load.
        AppTestState.waitFor(() -> false, 500);
        return article;
    }

    @Test
    public void oneBackLeavesAnArticle() {
        NewsDetailInfo article = article(false);
        // Dispatches a full press, down then up. That single press must finish the article.
        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(article.isFinishing());
    }

    @Test
    public void anArticleTakesACommentThatItsBoardLists() {
        NewsDetailInfo article = article(true);
        // the comment bar: 写评论, and the count of comments, which opens the comment page
        TextView count = (TextView) ((ViewGroup) article.findViewById(R.id.writeComment).getParent()).getChildAt(1);
        assertTrue(AppTestState.waitFor(() -> "评论(2)".equals(count.getText().toString())));
        article.findViewById(R.id.writeComment).performClick();
        // The comment popup is three levels above its edit text. Its shown state tells whether the
        // popup is open.
        View popup = (View) article.findViewById(R.id.write_comment_edt).getParent().getParent().getParent();
        assertTrue(popup.isShown());
        // an empty comment is refused
        article.findViewById(R.id.write_comment_btn).performClick();
        assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShown());
        ((EditText) article.findViewById(R.id.write_comment_edt)).setText("央行呵护流动性");
        article.findViewById(R.id.write_comment_btn).performClick();
        assertFalse(popup.isShown());
        // Traced: the article starts with 2 comments, and the new one makes 3.
        assertTrue(AppTestState.waitFor(() -> "评论(3)".equals(count.getText().toString())));
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        // the comment page lists it after the article's readers' comments
        count.performClick();
        AppTestState.waitFor(() -> false, 300);
        ListView board = shownList(article.getWindow().getDecorView());
        // Three rows: the two existing comments plus lisi's, which comes last at index 2.
        assertEquals(3, board.getAdapter().getCount());
        // each row with its time, under the page's title bar, whose back key leads back to the article
        assertEquals("李四: 央行呵护流动性\n" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                board.getAdapter().getItem(2).toString().substring(0, "李四: 央行呵护流动性\n".length() + 10));
        // The title bar is the first child of the list's parent. Its second child shows the title
        // and its first child is the back key.
        ViewGroup bar = (ViewGroup) ((ViewGroup) board.getParent()).getChildAt(0);
        assertEquals("评论", ((TextView) bar.getChildAt(1)).getText().toString());
        bar.getChildAt(0).performClick();
        // Back on the comment page returns the article's pager to page 0, the article, rather than
        // finishing the screen.
        assertTrue(AppTestState.waitFor(() -> article.myViewPager.getCurrentItem() == 0));
    }
}
