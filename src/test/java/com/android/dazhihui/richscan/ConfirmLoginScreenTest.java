/*
 * Each test starts the servers and resets the market server. It then either gives a scanned string
 * to ScanQRCodeLoginActivity and checks the intent that activity starts, or opens
 * ConfirmLoginScreen through confirm. confirm taps the login button and runs the main looper until
 * the screen finishes. The outcome is read from the latest toast's text, and AppTestState is reset
 * after each test.
 */
package com.android.dazhihui.richscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Confirming a login scanned from another device's QR code: the confirm button sends the scan's
 * uuid in a 2972/175 request to the market server, and the server's result (a waiting code is
 * confirmed, an expired one refused) closes the screen with the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmLoginScreenTest {

    @Before
    public void startServers() {
        server.Servers.start();
        // Reset before every test, so each test starts from the market server's reset state.
        server.market.MarketServer.reset();
    }

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    /** The text of the last toast (ToastMaker shows it in its own view). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // null when no toast has been shown; otherwise the text of the first child of the toast's
        // own view.
        if (toast == null) {
            return null;
        }
        ViewGroup view = (ViewGroup) toast.getView();
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    private static ConfirmLoginScreen confirm(String uuid) throws Exception {
        // The extras match what the scan screen puts in its intent: uuid, push_id, msg and
        // product_id.
        Intent intent = new Intent().putExtra("uuid", uuid).putExtra("push_id", "p1")
                .putExtra("msg", "m").putExtra("product_id", "2");
        ConfirmLoginScreen screen = AppTestState.open(ConfirmLoginScreen.class, intent).get();
        screen.findViewById(R.id.btn_login).performClick();
        // Runs the main looper every 20 ms, so the server's reply gets handled, until the screen
        // finishes or 60 seconds pass. The screen is returned either way, and a timeout then fails
        // on the caller's isFinishing check.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!screen.isFinishing() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return screen;
    }

    @Test
    public void aScannedLoginCodeOpensTheConfirmScreenWithItsValues() {
        ScanQRCodeLoginActivity scan = AppTestState.open(ScanQRCodeLoginActivity.class, null).get();
        // The scan result is a query string; its keys become extras of the ConfirmLoginScreen
        // intent, and the scan screen finishes.
        scan.handleResult("uuid=scan-uuid-1&push_id=p1&msg=m&product_id=2");
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(ConfirmLoginScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("scan-uuid-1", next.getStringExtra("uuid"));
        assertEquals("p1", next.getStringExtra("push_id"));
        assertEquals("2", next.getStringExtra("product_id"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aScannedLoginCodeWithAnEmptyMessageStillOpensTheConfirmScreen() {
        ScanQRCodeLoginActivity scan = AppTestState.open(ScanQRCodeLoginActivity.class, null).get();
        // An empty msg value is passed on as an empty extra, and the confirm screen still opens.
        scan.handleResult("uuid=scan-uuid-1&push_id=p1&msg=&product_id=2");
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(ConfirmLoginScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("msg"));
    }

    @Test
    public void aConfirmedScanLogsInAndClosesTheScreen() throws Exception {
        // Both outcomes finish the screen; only the toast text tells them apart.
        ConfirmLoginScreen screen = confirm("scan-uuid-1");
        assertTrue(screen.isFinishing());
        assertEquals("登录成功", toastText());
    }

    @Test
    public void aRefusedScanShowsTheServersReason() throws Exception {
        ConfirmLoginScreen screen = confirm("scan-uuid-2");
        assertTrue(screen.isFinishing());
        assertEquals("二维码已过期", toastText());
    }
}
