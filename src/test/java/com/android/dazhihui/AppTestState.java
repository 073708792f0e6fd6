package com.android.dazhihui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.util.ForegroundCallbacks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the screens a test opens through it are closed by reset(), and the market
 * connection's queued and sent requests are dropped, so that no test sees what an earlier one
 * left behind in the program's singletons (all tests run in one JVM).
 */
public final class AppTestState {

    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private AppTestState() {
    }

    /**
     * Drops a singleton that has no reset of its own, by nulling its static instance field, so
     * that the next getInstance() builds it afresh for the running test.
     */
    public static void clearInstance(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, its clock moving with the real one, until the condition holds or ten
     * seconds have passed, so that replies from the servers on this machine reach the screens.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 30000);
    }

    /** As waitFor, for at most ms milliseconds. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * The app asks for a chat token once a second at most (HuiXinLoginManager, on the real clock), and a sign-in
     * that asks sooner gets no chat sign-in: a second after its last ask, as a user signs in again.
     */
    public static void tokenAskable() {
        waitFor(() -> System.currentTimeMillis() - lastTokenAsk() > 1000, 2000);
    }

    /** When the app last asked for a chat token (HuiXinLoginManager.requestHuiXinToken). */
    private static long lastTokenAsk() {
        try {
            java.lang.reflect.Field last = com.android.dazhihui.HuiXinLoginManager.class.getDeclaredField("lastRequestTime");
            last.setAccessible(true);
            return last.getLong(com.android.dazhihui.HuiXinLoginManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen (create, start, resume) and keeps it to be closed by reset(). */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller.setup();
    }

    /** Closes the screens opened through open(), drops the market requests still queued and the screens' count. */
    public static void reset() {
        for (ActivityController<?> controller : opened) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.get().finish();
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen that fails to close must not hide the test's own result
            }
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
        NetworkManager.getInstance().disconnect();
        // the next test's application counts its own screens, as a new process does
        clearInstance(ForegroundCallbacks.class, "instance");
    }
}
