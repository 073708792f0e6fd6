package com.android.dazhihui.richscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.network.MarketServer;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ResponsePacket;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Confirming a login scanned from another device's QR code: the confirm button sends the scan's
 * uuid in a 2972/175 request to the market server, and the server's result closes the screen
 * with the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmLoginScreenTest {

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    private static byte[] reply2972(String json) {
        PacketWriter w = new PacketWriter();
        w.writeByte(3);
        w.writeShort(175);
        w.writeShort(0);
        w.writeShort(0);
        w.writeString(json);
        return w.getBytes();
    }

    /** The text of the last toast (ToastMaker shows it in its own view). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        ViewGroup view = (ViewGroup) toast.getView();
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    private static ConfirmLoginScreen confirm(MarketServer server, String json) throws Exception {
        server.serve(2972, MarketServer.frame(2972, reply2972(json)));
        Intent intent = new Intent().putExtra("uuid", "scan-uuid-1").putExtra("push_id", "p1")
                .putExtra("msg", "m").putExtra("product_id", "2");
        ConfirmLoginScreen screen = AppTestState.open(ConfirmLoginScreen.class, intent).get();
        screen.findViewById(R.id.btn_login).performClick();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!screen.isFinishing() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return screen;
    }

    @Test
    public void aScannedLoginCodeOpensTheConfirmScreenWithItsValues() {
        ScanQRCodeLoginActivity scan = AppTestState.open(ScanQRCodeLoginActivity.class, null).get();
        scan.handleResult("uuid=scan-uuid-1&push_id=p1&msg=m&product_id=2");
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(ConfirmLoginScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("scan-uuid-1", next.getStringExtra("uuid"));
        assertEquals("p1", next.getStringExtra("push_id"));
        assertEquals("2", next.getStringExtra("product_id"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aConfirmedScanLogsInAndClosesTheScreen() throws Exception {
        try (MarketServer server = new MarketServer()) {
            ConfirmLoginScreen screen = confirm(server, "{\"result\":0}");
            assertTrue(screen.isFinishing());
            assertEquals("登录成功", toastText());

            assertNotNull(server.request(2972));
            List<ResponsePacket> sent = ResponsePacket.parse(server.request(2972));
            assertEquals(1, sent.size());
            assertEquals(2972, sent.get(0).getResponseData().command);
            PacketReader r = new PacketReader(sent.get(0).getResponseData().data);
            assertEquals(3, r.readByte());
            assertEquals(175, r.readUnsignedShort());
            r.skip(4);
            JSONObject request = new JSONObject(r.readString());
            assertEquals("scan-uuid-1", request.getString("uuid"));
            assertEquals("p1", request.getString("push_id"));
        }
    }

    @Test
    public void aRefusedScanShowsTheServersReason() throws Exception {
        try (MarketServer server = new MarketServer()) {
            ConfirmLoginScreen screen = confirm(server, "{\"result\":2,\"msg\":\"二维码已过期\"}");
            assertTrue(screen.isFinishing());
            assertEquals("二维码已过期", toastText());
        }
    }
}
