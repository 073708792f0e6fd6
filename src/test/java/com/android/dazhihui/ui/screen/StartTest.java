/*
 * Runs the app's start on Robolectric against the local servers and follows each screen through
 * the intents it starts. A shared waitFor pumps the main looper and sleeps until a condition
 * holds. The next() helper picks the following screen of a given class out of the started intents,
 * and the tests then open that screen themselves with AppTestState. Preferences decide the path:
 * without the privacy and guide flags, the launcher shows the dialog, the permission prompt and
 * the guide pages; with them, it goes to InitScreen and, after that screen's delay, to MainScreen.
 * The last test opens MainScreen twice to show that the update dialog appears only once a newer
 * version is stored.
 */
package com.android.dazhihui.ui.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.screen.stock.HomeViewFragment;
import com.android.dazhihui.ui.screen.stock.MainContainer;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.SelfTabFragment;
import com.android.dazhihui.ui.widget.DzhBottomLayout;
import com.android.dazhihui.ui.widget.PrivacyDialog;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.adv.cache.AdvCacheManager;
import com.android.dazhihui.util.DzhInitPermissionManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.Servers;

/**
 * The start, as the README's start command runs it: the servers, then the launcher's intent into
 * dzh.dzh. On a fresh install the user is shown the privacy dialog (its text from the web server)
 * and the permission prompt, the background service starts, the guide pages lead into MainScreen,
 * and 首页 shows the pages of the served menu config over the bottom tab bar. A later start goes
 * straight through InitScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServers() {
        Servers.start();
        // The menu singletons are cleared so that each test's start loads the menus again instead
        // of reusing those of an earlier test.
        AppTestState.clearInstance(MenuManager.class, "sInstance");
        AppTestState.clearInstance(FaXianMenuManager.class, "s_Instance");
    }

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        // Gives up after 60 seconds with "timed out". Each round moves the looper's clock 20 ms
        // and sleeps 20 ms of real time, so server and network threads can make progress.
        while (!done.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The next screen started of the given class (the launcher may start its next screen twice). */
    private static Intent next(Activity screen, Class<?> type) throws Exception {
        final Intent[] next = new Intent[1];
        // Each poll takes one started intent and discards any with no component or of another
        // class, so a repeated start of the wanted screen still yields a single intent.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    @Test
    public void aFreshInstallAsksPrivacyAndPermissionsThenGuidesIntoTheServedHomePages() throws Exception {
        final dzh launcher = AppTestState.open(dzh.class, launcherIntent()).get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        PrivacyDialog privacy = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // The dialog's text comes from the web server, so it is checked for the policy title once
        // the dialog shows.
        assertTrue(((TextView) privacy.findViewById(R.id.content)).getText().toString().contains("《隐私政策》"));

        privacy.findViewById(R.id.accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        // Accepting the dialog is what leads to the request for the whole PERMISSIONS set.
        assertArrayEquals(DzhInitPermissionManager.PERMISSIONS, asked.requestedPermissions);
        Application app = launcher.getApplication();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Granting on the shadow application does not call back into the launcher, so the grant
        // result is delivered to onRequestPermissionsResult directly.
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent guide = next(launcher, GuidePagesScreen.class);
        // After the grant, the launcher starts the background service along with the guide screen,
        // and then finishes.
        assertEquals(DzhService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        GuidePagesScreen guides = AppTestState.open(GuidePagesScreen.class, guide).get();
        // The new-user button on the guide pages leads on to MainScreen.
        guides.findViewById(R.id.new_user).performClick();
        Intent main = next(guides, MainScreen.class);

        MainContainer container = AppTestState.open(MainScreen.class, main).get().getMainContainer();
        final SelfTabFragment home = (SelfTabFragment) container.getCurrentFragment();
        final TabPageIndicator tabs = (TabPageIndicator) home.getView().findViewById(R.id.market_tab);
        // Waits for the first tab item and for the home fragment's current page, both of which the
        // assertions below read.
        waitFor(() -> tabs.getItemViewByIndex(0) != null && home.getCurrentFrament() != null);
        assertTrue(home.getView().isShown());
        assertEquals("自选", ((TextView) tabs.getItemViewByIndex(0)).getText().toString());
        // Finding 慧信 at index 7 shows that at least eight tabs were built from the served config.
        assertEquals("慧信", ((TextView) tabs.getItemViewByIndex(7)).getText().toString());
        assertTrue(home.getCurrentFrament() instanceof HomeViewFragment);
        assertEquals(View.GONE, home.getView().findViewById(R.id.pageLoadTip).getVisibility());

        DzhBottomLayout bar = container.getMBottomLayout();
        assertTrue(bar.isShown());
        // The first bottom button, the home tab, is selected, and the second button is hidden.
        assertTrue(bar.getButtons()[0].isSelected());
        assertEquals(View.GONE, bar.getButtons()[1].getVisibility());
        assertEquals("交易", ((TextView) bar.findViewById(R.id.tab_text_4)).getText().toString());
    }

    @Test
    public void aLaterStartGoesStraightThroughInitScreen() throws Exception {
        // These two flags mark the privacy dialog and the guide pages as done, so the launcher
        // goes to InitScreen without a dialog.
        AppPreferences.getInstance().putBoolean("app_config", "shown", true);
        AppPreferences.getInstance().putBoolean("GUIDE_PAGES_KEY", "GUIDE_PAGES_KEY", true);
        // the advert cache that earlier runs left, two of its entries older than a week, read as the start reads it
        Application app = RuntimeEnvironment.getApplication();
        // Eight days ago, so entries 1 and 2 are past the one-week limit while entry 3, stamped
        // now, is not.
        long old = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        Files.write(new File(AdvCacheManager.getInstance().getCacheDirPath(app), "ssp.txt").toPath(), ("{\"1\":{\"advId\":1,\"timeStamp\":" + old
                + "},\"2\":{\"advId\":2,\"timeStamp\":" + old + "},\"3\":{\"advId\":3,\"timeStamp\":" + System.currentTimeMillis() + "}}").getBytes("UTF-8"));
        // init reads ssp.txt as the start would: entry 2 is dropped for its age, while entry 3
        // stays.
        AdvCacheManager.getInstance().init(app);
        assertNull(AdvCacheManager.getById(2));
        assertNotNull(AdvCacheManager.getById(3));
        AdvCacheManager.removeById(3);
        dzh launcher = AppTestState.open(dzh.class, launcherIntent()).get();

        Intent init = next(launcher, InitScreen.class);
        // No dialog has been shown at all, so the privacy dialog was skipped.
        assertNull(ShadowDialog.getLatestDialog());
        InitScreen start = AppTestState.open(InitScreen.class, init).get();
        // Advances the fake clock by InitScreen's delay, after which InitScreen starts MainScreen
        // and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(InitScreen.SCREEN_DELAY, TimeUnit.MILLISECONDS);
        next(start, MainScreen.class);
        assertTrue(start.isFinishing());
    }

    /** The update dialog that MainScreen shows shortly after it starts, or null. */
    private static android.app.Dialog updateDialog(Intent main) throws Exception {
        // Opens a fresh MainScreen on each call and advances three seconds of looper time, so a
        // delayed dialog has had time to show.
        AppTestState.open(MainScreen.class, main);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The update dialog is recognised by its update_tx02 view; any other shown dialog is
            // skipped.
            if (dialog.isShowing() && dialog.findViewById(R.id.update_tx02) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void mainScreenRemindsOfAnUpdateOnlyWhenTheSettingsKnowANewerVersion() throws Exception {
        AppPreferences.getInstance().putBoolean("app_config", "shown", true);
        AppPreferences.getInstance().putBoolean("GUIDE_PAGES_KEY", "GUIDE_PAGES_KEY", true);
        InitScreen start = AppTestState.open(InitScreen.class, next(AppTestState.open(dzh.class, launcherIntent()).get(), InitScreen.class)).get();
        shadowOf(Looper.getMainLooper()).idleFor(InitScreen.SCREEN_DELAY, TimeUnit.MILLISECONDS);
        Intent main = next(start, MainScreen.class);
        // With no newer version stored, no update dialog appears.
        assertNull(updateDialog(main));

        // commit writes synchronously, so the second MainScreen reads new_version 9.0 when it
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("dzh_settings", Context.MODE_PRIVATE).edit().putString("new_version", "9.0").commit();
        android.app.Dialog dialog = updateDialog(main);
        assertNotNull(dialog);
        assertEquals("最新版本：9.0", ((TextView) dialog.findViewById(R.id.update_tx02)).getText().toString());
    }
}
