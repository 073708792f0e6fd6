/*
 * Checks the main screen's header with Robolectric: each test opens MainScreen, idles the main
 * looper so posted work runs, then reads the header of the current fragment. Before each test the
 * color scheme is saved, the test servers are started, and the left-menu config is loaded and
 * waited for; after each test the scheme is put back and the shared test state reset. shownButtons
 * gathers the resource names of visible clickable views, headerOfTab switches tabs through the
 * bottom bar, and the second test drives the more-menu popup and the left icon's page start.
 */
package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MainContainer;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Servers;

/**
 * The main tabs' header: each tab's type shows its own buttons and no other (the back and exit
 * buttons of other screens stay hidden on the main tabs). 首页's header has the more menu (scan, skin,
 * short thread switch) and, left, the left-menu config's first top item.
 */
@RunWith(RobolectricTestRunner.class)
public class DzhMainHeaderTest {

    /**
     * Kept so closeScreens can restore it, since the skin test flips the scheme in the shared
     * settings.
     */
    private ColorScheme scheme;

    /** The served left-menu config, which gives 首页's header its left second icon. */
    @Before
    public void loadLeftMenuConfig() {
        scheme = AppSettings2.getInstance().getColorScheme();
        Servers.start();
        LeftMenuConfigManager.getInstace().loadLeftMenuConfig(true);
        // The header's left icon depends on this list, so setup fails here if waitFor reports it
        // never arrived.
        assertTrue(AppTestState.waitFor(() -> LeftMenuConfigManager.getInstace().getLeftTopist() != null));
    }

    @After
    public void closeScreens() {
        AppSettings2.getInstance().setColorScheme(scheme);
        AppTestState.reset();
    }

    private static TreeSet<String> shownButtons(View v, TreeSet<String> into) {
        // Only shown, clickable views with a resource id count; getId() > 0 skips views without an
        // id, and the header itself is excluded so its own listener adds nothing.
        if (v.isShown() && v.hasOnClickListeners() && v.getId() > 0 && !(v instanceof DzhMainHeader)) {
            into.add(v.getResources().getResourceEntryName(v.getId()));
        }
        // Children are walked even when their parent is hidden, but isShown also checks ancestors,
        // so those children are still skipped.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shownButtons(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    private static TreeSet<String> headerOfTab(MainContainer container, int tab) {
        // Clicking the bottom bar's button at this index switches tabs; idling lets the fragment
        // change finish before the header is read from the new current fragment.
        container.getMBottomLayout().getButtons()[tab].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View header = container.getCurrentFragment().getView().findViewById(R.id.dzhMainHeader);
        return shownButtons(header, new TreeSet<String>());
    }

    @Test
    public void eachTabShowsTheButtonsOfItsType() {
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        shadowOf(Looper.getMainLooper()).idle();
        MainContainer container = main.getMainContainer();

        // A TreeSet compares without regard to order, so only which buttons are shown matters;
        // tabs 2 and 4 share one header type.
        assertEquals(new TreeSet<>(Arrays.asList("fm_special_layout", "messageView", "moreBtn", "public_message_rl",
                "searchBtn")), headerOfTab(container, 0));
        assertEquals(new TreeSet<>(Arrays.asList("messageView", "publishBtn", "search_rm_ll")),
                headerOfTab(container, 2));
        assertEquals(new TreeSet<>(Arrays.asList("messageView", "publishBtn", "search_rm_ll")),
                headerOfTab(container, 4));
    }

    @Test
    public void theHomeMoreMenuSwitchesTheSkinAndTheLeftIconOpensItsPage() {
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup header = (ViewGroup) main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.dzhMainHeader);
        ColorScheme before = AppSettings2.getInstance().getColorScheme();

        header.findViewById(R.id.moreBtn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ll_change_skin).performClick();
        assertFalse(popup.isShowing());
        ColorScheme after = AppSettings2.getInstance().getColorScheme();
        // The skin item toggles between BLACK and WHITE, so the expected scheme is the opposite of
        // the one read before the click.
        assertEquals(before == ColorScheme.BLACK ? ColorScheme.WHITE : ColorScheme.BLACK, after);
        // The header's second child is the bar whose background color follows the new scheme.
        int bar = ((ColorDrawable) header.getChildAt(1).getBackground()).getColor();
        assertEquals(after == ColorScheme.WHITE ? Color.WHITE : Color.BLACK, bar);

        // Drains activities started earlier, so the next read returns only the one started by the
        // left icon.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        header.findViewById(R.id.fm_special_layout).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("nexturl").endsWith("/wap/mine/news.html"));
    }
}
