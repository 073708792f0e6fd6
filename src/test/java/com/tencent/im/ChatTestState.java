package com.tencent.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.LoginScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.PersonalScreenActivity;
import com.android.dazhihui.ui.screen.stock.SelfTabFragment;
import com.android.dazhihui.ui.widget.PrivacyDialog;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.util.ForegroundCallbacks;
import com.tencent.im.activity.IMContactSelectActivity;
import com.tencent.im.activity.IMCreateTeamActivity;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMTeamListActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.Servers;
import server.market.MarketServer;
import server.web.WebServer;

/**
 * Test helper for the chat jobs: the servers and the chat SDK's in-memory state afresh, users of the
 * server's data signed in through the app's own sign-in (UserManager over the market socket, which
 * signs in to chat), and the screens that a tap starts opened in turn.
 */
final class ChatTestState {

    private static final Map<Activity, ActivityController<?>> FOLLOWED = new HashMap<Activity, ActivityController<?>>();

    private ChatTestState() {
    }

    /** The servers and chat afresh, and the program started as on a later start: launcher, InitScreen, MainScreen. */
    static MainScreen start() {
        // a user that an earlier test left signed in leaves first, as a fresh start has none
        signOut();
        Servers.start();
        MarketServer.reset();
        WebServer.reset();
        TIMManager.getInstance().reset();
        AppPreferences.getInstance().putBoolean("app_config", "shown", true);
        AppPreferences.getInstance().putBoolean("GUIDE_PAGES_KEY", "GUIDE_PAGES_KEY", true);
        dzh launcher = AppTestState.open(dzh.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        InitScreen init = follow(launcher, InitScreen.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(InitScreen.SCREEN_DELAY, java.util.concurrent.TimeUnit.MILLISECONDS);
        return follow(init, MainScreen.class);
    }

    static void end() {
        FOLLOWED.clear();
        signOut();
        AppTestState.reset();
    }

    /** Signs the user out, as the personal centre's sign-out does. */
    static void signOut() {
        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().logout();
            AppTestState.waitFor(() -> TIMManager.getInstance().getLoginUser().isEmpty(), 20000);
        }
    }

    /** Signs the user in to the app, as the sign-in screen does, and waits for the chat sign-in. */
    static void signIn(String name, String password) {
        signOut();
        AppTestState.tokenAskable();
        UserManager.getInstance().setUserName(name);
        UserManager.getInstance().setUserPwd(password);
        UserManager.getInstance().login(false);
        assertTrue("chat sign-in of " + name, AppTestState.waitFor(() -> name.equals(TIMManager.getInstance().getLoginUser())));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Signs another user in as 我的's 切换账号 does: the personal centre, then the sign-in screen and its fields. */
    static void switchAccount(MainScreen main, String name, String password) {
        // no SIM to sign in with: the account sign-in follows
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the header's avatar takes a tap two seconds (on the app's clock) after the header was made
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2001, java.util.concurrent.TimeUnit.MILLISECONDS);
        main.findViewById(R.id.messageView).performClick();
        PersonalScreenActivity personal = follow(main, PersonalScreenActivity.class);
        // the screen takes one tap a second: a second after the last tap that the app counted (on the real clock)
        tappable();
        personal.findViewById(R.id.switch_account_ll).performClick();
        LoginMainScreen choice = follow(personal, LoginMainScreen.class);
        // the sign-in's privacy terms, accepted
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PrivacyDialog && dialog.isShowing()) {
                dialog.findViewById(R.id.accept).performClick();
            }
        }
        LoginScreen login = follow(choice, LoginScreen.class);
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        AppTestState.tokenAskable();
        login.findViewById(R.id.login_button).performClick();
        assertTrue("chat sign-in of " + name, AppTestState.waitFor(() -> name.equals(TIMManager.getInstance().getLoginUser())));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        close(personal);
    }

    /** Until a second has passed since the app last counted a tap: its one-tap-a-second check takes the next. */
    static void tappable() {
        AppTestState.waitFor(() -> System.currentTimeMillis() - lastCountedTap() > 1000, 2000);
    }

    /** When the app last counted a tap in its one-tap-a-second check (CommonUtils.isFastClick). */
    static long lastCountedTap() {
        try {
            java.lang.reflect.Field last = com.android.dazhihui.util.CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            return last.getLong(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A group of that name with the friend (or none), made from 慧信's more menu; its chat, which opens then. */
    static IMTeamMessageActivity makeGroup(MainScreen main, String name, String friend) {
        huixin(main);
        moreMenu(main, "创建群");
        IMCreateTeamActivity create = follow(main, IMCreateTeamActivity.class);
        ((EditText) create.findViewById(R.id.et_team_name)).setText(name);
        if (friend != null) {
            create.findViewById(R.id.group_member).performClick();
            IMContactSelectActivity select = follow(create, IMContactSelectActivity.class);
            tapItem((ListView) select.findViewById(R.id.contact_list_view), friend);
            select.findViewById(R.id.btnSelect).performClick();
            ShadowActivity picked = shadowOf(select);
            shadowOf(create).receiveResult(select.getIntent(), picked.getResultCode(), picked.getResultIntent());
        }
        ((CheckBox) create.findViewById(R.id.cb_agree)).setChecked(true);
        // the screen drops a tap within a second of the last one
        AppTestState.waitFor(() -> false, 1000);
        create.findViewById(R.id.btn_complete_create).performClick();
        return follow(create, IMTeamMessageActivity.class);
    }

    /** The group's settings, from its row of the 群组 list through its chat's header. */
    static IMGroupSettingActivity groupSettings(IMTeamListActivity teams, ListView list, String name) {
        assertTrue(AppTestState.waitFor(() -> isShown(list, name)));
        tapItem(list, name);
        IMTeamMessageActivity team = follow(teams, IMTeamMessageActivity.class);
        // the header's button takes a tap a second after the last one counted
        tappable();
        team.findViewById(R.id.group_right).performClick();
        return follow(team, IMGroupSettingActivity.class);
    }

    /** The settings' 删除并退出 row, then the item of the sheet that it opens. */
    static void leaveGroup(IMGroupSettingActivity settings) {
        View root = settings.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> isShown(root, "删除并退出")));
        View row = shown(root, "删除并退出");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // the sheet opens once a second
        AppTestState.waitFor(() -> false, 1000);
        row.performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.tv1).performClick();
    }

    /** The main screen with 首页's 慧信 page, the conversations, shown. */
    static MainScreen huixin(MainScreen main) {
        SelfTabFragment home = (SelfTabFragment) main.getMainContainer().getCurrentFragment();
        TabPageIndicator tabs = (TabPageIndicator) home.getView().findViewById(R.id.market_tab);
        assertTrue(AppTestState.waitFor(() -> isShown(tabs, "慧信")));
        shown(tabs, "慧信").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** The header's more menu of 慧信 opened, and its item of the given text tapped. */
    static void moreMenu(MainScreen main, String item) {
        main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.messageMoreMenu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.kline_popup);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            for (TextView t : find(cell, TextView.class)) {
                if (item.contentEquals(t.getText())) {
                    grid.performItemClick(cell, i, 0);
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** The screen that the activity started last, opened (it must be of the given class). */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        AppTestState.waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        }, 20000);
        assertNotNull(type.getSimpleName() + " started", next[0]);
        ActivityController<T> screen = AppTestState.open(type, next[0]);
        FOLLOWED.put(screen.get(), screen);
        AppTestState.waitFor(() -> false, 500);
        return screen.get();
    }

    /** Leaves a screen that follow() opened, as the back key does, so that it no longer reads what comes. */
    static void close(Activity screen) {
        screen.finish();
        FOLLOWED.remove(screen).pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Leaves a screen that follow() opened for the one under it, which stopped while the other showed and now restarts. */
    static void back(Activity screen, Activity under) {
        close(screen);
        FOLLOWED.get(under).pause().stop().restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Home pressed on a screen that follow() opened: what comes runs while the app is in the background, then the screen shows again. */
    static void inBackground(Activity screen, Runnable meanwhile) {
        FOLLOWED.get(screen).pause().stop();
        assertTrue(AppTestState.waitFor(() -> ForegroundCallbacks.get().isBackground()));
        meanwhile.run();
        FOLLOWED.get(screen).restart().resume();
    }

    /** Taps the list's row that shows the text. */
    static void tapItem(AdapterView<?> list, String text) {
        View row = shown(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Types the text into the chat's input and sends it. */
    static void send(Activity chat, String text) {
        find(chat.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        View send = shown(chat.getWindow().getDecorView(), "发送");
        send.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The message's long-press menu, and its item of that word tapped. */
    static void messageMenu(Activity chat, String message, String item) {
        View content = shown(chat.findViewById(R.id.messageListView), message);
        while (content.getId() != R.id.message_item_content) {
            content = (View) content.getParent();
        }
        content.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View tapped = shown(menu.getContentView(), item);
        while (!tapped.hasOnClickListeners()) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The shown view whose text holds text. */
    static TextView shown(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (t.isShown() && t.getText().toString().contains(text)) {
                return t;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    /** Whether the view shows a served picture, which fills it, rather than the smaller placeholder. */
    static boolean pictured(View view) {
        return AppTestState.waitFor(() -> ((android.widget.ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap().getWidth() == view.getWidth());
    }

    static boolean isShown(View root, String text) {
        try {
            shown(root, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
