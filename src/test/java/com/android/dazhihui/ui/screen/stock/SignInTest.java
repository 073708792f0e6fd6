/*
 * Drives a full sign-in through the app's screens under Robolectric against local test servers.
 * Before each test the servers are started and the market server is reset; afterwards the stored
 * account is cleared and the app test state is reset, so the next test starts signed out. The test
 * follows each screen to the one it starts through next(), accepts the privacy dialog, and then
 * submits a wrong and a right password. After each submit it polls with waitFor until the
 * asynchronous reply reaches the screen. StartupConfigsTest also uses waitFor.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.widget.PrivacyDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
 * Signing in to the app: the header's avatar opens the personal centre, whose sign-in leads past
 * the privacy choice (no SIM, so no one-key sign-in) to the account sign-in; the market server
 * refuses a wrong password, and a user of its data signs in, which the header and the personal
 * centre then show.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void startServers() {
        Servers.start();
        MarketServer.reset();
    }

    @After
    public void signOut() {
        // Clears the saved account so that the user signed in here does not carry into a later
        // test.
        SystemSetingScreen.clearAccountInfo(false);
        AppTestState.reset();
    }

    /**
     * Polls done until it returns true or 60 seconds pass. Each round advances the main looper by
     * 50 ms, which runs posted UI work, and then sleeps 20 ms of real time so background reply
     * threads can post their results. On timeout it returns quietly, so callers must assert the
     * condition themselves.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!done.call() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Takes the next activity intent that from started and asserts that it targets type. It then
     * creates and starts that activity with the same intent, so the new screen sees the extras its
     * caller set. If from started nothing, intent is null and the lookup throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return AppTestState.open(type, intent).get();
    }

    @Test
    public void aWrongPasswordIsRefusedAndAUserOfTheServerSignsInToHeaderAndPersonalCentre() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        // Three seconds of looper time let the main screen's delayed start-up work run before the
        // avatar is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        main.findViewById(R.id.messageView).performClick();
        PersonalScreenActivity personal = next(main, PersonalScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100); // a second later: the screen takes one tap a second
        personal.findViewById(R.id.login_off_layout).performClick();
        LoginMainScreen choice = next(personal, LoginMainScreen.class);
        Dialog privacy = null;
        // Keeps the last PrivacyDialog among all dialogs shown so far and skips any other dialogs.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            privacy = dialog instanceof PrivacyDialog ? dialog : privacy;
        }
        assertNotNull(privacy);
        privacy.findViewById(R.id.accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the privacy choice closes the choice screen, which has already started the
        // account sign-in screen that next() picks up.
        assertTrue(choice.isFinishing());
        final LoginScreen login = next(choice, LoginScreen.class);

        ((EditText) login.findViewById(R.id.login_name)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        final TextView message = (TextView) login.findViewById(R.id.login_message);
        // The reply arrives asynchronously, so the test waits until the message view has any text.
        waitFor(() -> message.getText().length() > 0);
        assertEquals("用户名或密码错误", message.getText().toString());
        // A refused sign-in leaves the user manager in the LOGIN_MISTAKE state rather than merely
        // signed out.
        assertEquals(UserManager.LOGIN_MISTAKE, UserManager.getInstance().getIsLogin());

        ((EditText) login.findViewById(R.id.login_password)).setText("zs123456");
        login.findViewById(R.id.login_button).performClick();
        // A successful sign-in finishes the login screen. The header and the personal centre are
        // checked on the earlier screens, which stayed open underneath it.
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("张三", ((TextView) personal.findViewById(R.id.user_name_id_old)).getText().toString());
        assertEquals(View.VISIBLE, personal.findViewById(R.id.user_info_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.messageView_online).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.messageView_offline).getVisibility());
    }
}
