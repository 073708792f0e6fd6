package com.android.dazhihui.ui.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.android.controller.ActivityController;

/**
 * Test helper for the trade jobs: the stand-in trade server read afresh from its data files, the program's
 * trade state cleared (as at a first start, or at a restart when the database stays), and the waits for
 * replies that arrive on other threads.
 */
public final class TradeTestState {

    private TradeTestState() {
    }

    /** The servers up, the trade server's state read from its data, and the program signed out. */
    public static void start() throws Exception {
        server.Servers.start();
        server.trade.TradeServer.reset();
        restart();
    }

    /** What a restart of the program ends: its sessions, screens and what it read from the database, which is read again. */
    public static void restart() {
        AppTestState.reset();
        com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils.resetAndRefresh(); // the gold quotes' polling and listeners
        TradeHelper.logout();
        TradeHelper.isAStockTrade = true;
        AccountManager.getInstance().reset();
        com.android.dazhihui.trade.n.TradeHelper.clear();
        com.android.dazhihui.trade.n.Protector.getInstance().done();
        AppTestState.clearInstance(com.android.dazhihui.ui.delegate.model.LoginManager.class, "sInstance");
        DelegatePacket.clearPending();
        if (Globe.base != null) {
            Globe.base.removeHandler();
        }
        Globe.base = null;
        Globe.ViewContainer.clear();
        AppTestState.clearInstance(DelegateDataBase.class, "_instance");
        DelegateDataBase.ENTRUST_ACCOUNTS = null;
        DelegateDataBase.MOBILE_ACCOUNT = null;
        DelegateDataBase.ENTRUST_FUNC_LIST = null;
        DelegateDataBase.ENTRUST_LIST = null;
        DelegateDataBase.ENTRUST_CRC = 0;
        DelegateDataBase.DICT_UP_FLAG = "";
        try {
            Field ids = DelegateDataBase.class.getDeclaredField("ids"); // its rows' ids, read again at a start
            ids.setAccessible(true);
            java.util.Arrays.fill((int[]) ids.get(null), -1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, and lets its clock go on, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The screen that the activity started last, opened; waits for it to be started. */
    public static Activity follow(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(next[0].getComponent().getClassName());
        return AppTestState.open(type, next[0]).get();
    }

    /**
     * The screen of the class that the activity started last, opened. Robolectric keeps one queue of started screens
     * for all, so the others started meanwhile (the launcher's next screen started twice, the account list that a
     * lapsed gold session's answer opens) are passed over.
     */
    public static Activity follow(final Activity from, final Class<? extends Activity> type) throws Exception {
        return screen(from, type).get();
    }

    /** As follow, its controller, to close it. */
    public static ActivityController<? extends Activity> screen(final Activity from, final Class<? extends Activity> type)
            throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(type.getName()));
        return AppTestState.open(type, next[0]);
    }

    /** The form of an account as the trade tab's sign-in fills it. */
    public static TradeFormData form(String broker, String account, String password, boolean margin) {
        TradeFormData form = new TradeFormData();
        form.setAccountCode("13800000000");
        form.setStockCode(account);
        form.setStockName(password);
        form.setValidity("0101");
        form.setOrderNo("0");
        form.setPrice(broker);
        form.setMarket("资金帐户");
        form.setOrderTime("");
        form.setStatus("");
        form.setTradeType(margin ? TradeHelper.TYPE_MARGIN : TradeHelper.TYPE_NORMAL);
        return form;
    }

    /** Signs the account in as the trade tab does, and waits for the answer. */
    public static String signIn(TradeFormData form) throws Exception {
        final String[] result = new String[1];
        AccountManager.getInstance().login(new AccountManager.AccountListener() {
            @Override
            public void reConnectedDSuccess() {
                result[0] = "reconnected";
            }

            @Override
            public void loginSuccess() {
                result[0] = "success";
            }

            @Override
            public void loginFailed() {
                result[0] = "failed";
            }

            @Override
            public void netOrTimeOutFailed() {
                result[0] = "net";
            }
        }, form, false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    /** Signs in 东岳证券's account 880001 and waits for its column dictionary. */
    public static void signedIn() throws Exception {
        assertEquals("success", signIn(form("东岳证券", "880001", "123456", false)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TradeHelper.getHeadersAndFields("11135") != null;
            }
        });
    }

    /** The program's dialogs (BaseDialog) on the screen, the last shown last. */
    private static java.util.List<BaseDialog> dialogs(Activity activity) {
        java.util.List<BaseDialog> list = new java.util.ArrayList<BaseDialog>();
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog && f.getView() != null) {
                list.add((BaseDialog) f);
            }
        }
        return list;
    }

    private static String text(BaseDialog dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.content)).getText().toString();
    }

    /** All the texts of a view, with the rows of its lists. */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts(list.getAdapter().getView(i, null, list), out);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String allText(BaseDialog dialog) {
        StringBuilder sb = new StringBuilder();
        texts(dialog.getView(), sb);
        return sb.toString();
    }

    /** The text of the last of the program's dialogs on the screen, or "" when none shows. */
    public static String dialogText(Activity activity) {
        java.util.List<BaseDialog> list = dialogs(activity);
        return list.isEmpty() ? "" : text(list.get(list.size() - 1));
    }

    /** Waits for a dialog whose text has the part, and returns its text. */
    public static String waitDialog(final Activity activity, final String part) throws Exception {
        final String[] found = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (BaseDialog d : dialogs(activity)) {
                    if (text(d).contains(part)) {
                        found[0] = text(d);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Waits for the program's dialog that shows the part anywhere (title, text, table) and confirms it. */
    public static void confirm(final Activity activity, final String part) throws Exception {
        confirm(activity, part, null);
    }

    /** As confirm, with the user's next tap (when given) at once, before any answer. */
    public static void confirm(final Activity activity, final String part, Runnable next) throws Exception {
        final BaseDialog[] found = new BaseDialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (BaseDialog d : dialogs(activity)) {
                    if (allText(d).contains(part)) {
                        found[0] = d;
                    }
                }
                // a user confirms once the page's loading dialog, which covers it, has gone
                return found[0] != null && !((BaseActivity) activity).getLoadingDialog().isShowing();
            }
        });
        found[0].getConfirm().performClick();
        if (next != null) {
            next.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown view under v, or a row of a list under it, has the text. */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row != null && shows(row, text)) {
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the screen shows the text. */
    public static void waitShown(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), text);
            }
        });
    }

    /** Opens a screen as the program does, by its intent. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return AppTestState.open(screen, intent).get();
    }

    /** Taps the row of a shown list whose text is the text, as a user taps a menu entry. */
    public static void tapRow(Activity activity, String text) {
        ListView list = listWith(activity.getWindow().getDecorView(), text);
        assertTrue("no row " + text, list != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, position);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    private static ListView listWith(View v, String text) {
        if (v instanceof ListView && v.isShown() && shows(v, text)) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listWith(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
