/*
 * Drives the app from its start screen to a web page two links deep, then checks how that page's
 * web client handles links. The test waits for the start screen to load the news menu. It then
 * opens the main screen's third bottom tab and turns its pager to the 账户 page. It fetches that
 * page's HTML over HTTP to pull out the 公告 link and follows the browser screen that the link
 * starts. On the 公告 page it hands the client a tel: link and a sign-in link, then signs in on the
 * screens the second link starts.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PrivacyDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Servers;
import server.market.MarketServer;

/**
 * The links of the app's pages, from 功能's 账户 page and its 公告 page: the service number's tel: link dials
 * through the page's handler, and a link that needs sign-in loads in its page once the user has signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLinksTest {

    /**
     * Runs before each test. It clears the static fields named sInstance and s_Instance of the two
     * menu managers, so the wait on MenuManager's news menu below sees a menu loaded in this test
     * and not one left by an earlier test.
     */
    @Before
    public void start() {
        Servers.start();
        MarketServer.reset();
        AppTestState.clearInstance(MenuManager.class, "sInstance");
        AppTestState.clearInstance(FaXianMenuManager.class, "s_Instance");
    }

    /**
     * Runs after each test, including a failed one, so a sign-in made here does not carry into the
     * next test.
     */
    @After
    public void close() {
        SystemSetingScreen.clearAccountInfo(false);
        AppTestState.reset();
    }

    /**
     * Searches the view tree depth-first in pre-order: the root itself counts, children are tried
     * in index order, and the first view that is an instance of type wins. It returns null when no
     * view matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast to ViewGroup.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads the whole body at url as UTF-8. The \A delimiter matches only the start of input, so
     * the single next() token is the entire stream. An empty body makes next() throw
     * NoSuchElementException.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner text = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return text.useDelimiter("\\A").next();
        }
    }

    /** The link of the page's anchor whose text is given. */
    private static String link(String html, String text) {
        // Searches backward from the first occurrence of text for the nearest href=" before it, so
        // no other href may stand between the anchor's href and its text. For <a href="/x">公告</a>,
        // the text starts at 13, the href=" at 3, and the value runs from 9 up to the quote at 11,
        // giving "/x". If text also appears inside the href value, as a tel: number does, that
        // first occurrence resolves to the same href.
        int at = html.lastIndexOf("href=\"", html.indexOf(text));
        // The +6 skips the six characters of href=" so the value runs up to the next double quote.
        return html.substring(at + 6, html.indexOf('"', at + 6));
    }

    @Test
    public void theServiceNumberDialsAndASignInLinkLoadsInItsPageAfterSignIn() throws Exception {
        // the device has no SIM: the one-tap sign-in gives way to the account sign-in
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The start screen is opened first, and the test waits until MenuManager has a news menu,
        // so the main screen opened below finds its menus in place.
        AppTestState.open(InitScreen.class, new Intent());
        assertTrue(AppTestState.waitFor(() -> MenuManager.getInstance().getNewsMenu() != null));
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        // Index 2 is the third bottom button. Its fragment's view may not exist right away, hence
        // the wait on the next line.
        main.getMainContainer().getMBottomLayout().getButtons()[2].performClick();
        assertTrue(AppTestState.waitFor(() -> main.getMainContainer().getCurrentFragment().getView() != null));
        MyViewPager pager = (MyViewPager) main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.remen_pager);
        // Checks every page title and jumps to the one titled 账户. Passing false to setCurrentItem
        // switches pages without a smooth scroll.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("账户".equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
            }
        }
        // The condition never holds, so this call only lets the pager's new page settle for its
        // given span.
        AppTestState.waitFor(() -> false, 300);
        BrowserFragment account = (BrowserFragment) ((ReMenTabFragment.PageAdapter) pager.getAdapter()).getCurrentFrament();
        WebView accountPage = (WebView) account.getScroolView();
        // Robolectric's WebView shadow records the loaded URL, not a parsed page, so the page's
        // HTML is fetched again from that URL before the 公告 href is cut out of it.
        String notice = link(get(shadowOf(accountPage).getLastLoadedUrl()), "公告");
        // Calling the page's own WebViewClient by hand takes the place of a tap on the link. The
        // client starts an activity from the main screen, and that activity is opened next as a
        // BrowserActivity.
        shadowOf(accountPage).getWebViewClient().shouldOverrideUrlLoading(accountPage, notice);
        BrowserActivity browser = AppTestState.open(BrowserActivity.class, shadowOf(main).getNextStartedActivity()).get();
        // The browser screen's WebView is found by walking the views of its window.
        WebView page = find(browser.getWindow().getDecorView(), WebView.class);
        assertEquals(notice, shadowOf(page).getLastLoadedUrl());
        String html = get(notice);

        // A true result means the client handled the tel: link itself instead of letting the
        // WebView load it. The dial intent it started is read next.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link(html, "400-12345678")));
        Intent dial = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // the call.
        assertEquals("tel:400-12345678", dial.getDataString());

        String mine = link(html, "登录后查看我的账户");
        // With no user signed in, the client takes this link too. Instead of loading it, the
        // client starts the sign-in choice screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, mine));
        LoginMainScreen choice = AppTestState.open(LoginMainScreen.class, shadowOf(browser).getNextStartedActivity()).get();
        // Accepts every privacy dialog still showing, so the choice screen can go on to start the
        // account sign-in.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PrivacyDialog && dialog.isShowing()) {
                dialog.findViewById(R.id.accept).performClick();
            }
        }
        // A one-element array lets the lambda keep a result, because locals captured by a lambda
        // must be effectively final.
        Intent[] asked = new Intent[1];
        AppTestState.waitFor(() -> {
            // Drains the started-activity queue on each poll. Intents for other screens are
            // skipped, and asked[0] keeps its earlier value when they come.
            for (Intent i; (i = shadowOf(choice).getNextStartedActivity()) != null; ) {
                asked[0] = i.getComponent() != null && LoginScreen.class.getName().equals(i.getComponent().getClassName()) ? i : asked[0];
            }
            return asked[0] != null;
        });
        LoginScreen login = AppTestState.open(LoginScreen.class, asked[0]).get();
        ((EditText) login.findViewById(R.id.login_name)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("zs123456");
        // Signs in with the test account typed into the name and password fields.
        login.findViewById(R.id.login_button).performClick();
        // The sign-in screen finishing is taken as the end of sign-in, and isLogin is checked
        // right after.
        assertTrue(AppTestState.waitFor(login::isFinishing));
        assertTrue(UserManager.getInstance().isLogin());
        // After sign-in, the browser's WebView, still open, loads the user page under the server
        // root in place. The last assertion checks that no new activity was started for it.
        assertEquals(NetworkConfig.SERVER_ROOT + "/pages/user.html", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(browser).getNextStartedActivity());
    }
}
