package com.android.dazhihui.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.util.KLineDataManager;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A quote request goes out through NetworkManager to a market server on this machine, and its
 * reply reaches the request's listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteRequestTest {

    private MarketServer server;

    @Before
    public void pointAtThisMachine() throws Exception {
        server = new MarketServer();
    }

    @After
    public void restore() throws Exception {
        server.close();
    }

    private static void waitFor(Object[] box) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (box[0] == null && System.nanoTime() < end) {
            // runs what the network threads posted, without moving the clock to the timeout
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static byte[] kline2944(int[][] rows) {
        PacketWriter w = new PacketWriter();
        w.writeByte(0);
        w.writeShort(rows.length);
        for (int[] r : rows) {
            for (int v : r) {
                w.writeInt(v);
            }
        }
        return w.getBytes();
    }

    private static byte[] info2939(String code, String name, int decimal) {
        PacketWriter w = new PacketWriter();
        w.writeString(code);
        w.writeString(name);
        w.writeByte(1);
        w.writeByte(decimal);
        w.writeShort(0);
        for (int i = 0; i < 5; i++) {
            w.writeInt(1000 + i);
        }
        w.writeByte(0);
        w.writeInt(0);
        w.writeByte(0);
        w.writeShort(0);
        w.writeInt(0);
        w.writeString("");
        w.writeShort(0);
        w.writeByte(0);
        w.writeInt(0);
        w.writeShort(0);
        return w.getBytes();
    }

    @Test
    public void dailyKLineObserverGetsTheRowsAndDecimalsFromTheMarketReply() throws Exception {
        // date, open, high, low, close, amount (packed, 16^1 scale), volume
        int[][] rows = {{20240102, 1010, 1050, 990, 1020, (1 << 30) | 62500, 30000},
                {20240103, 1020, 1060, 1000, 1040, 200000, 50000}};
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(MarketServer.frame(2944, kline2944(rows)));
        reply.write(MarketServer.frame(2939, info2939("HK00700", "腾讯控股", 2)));
        server.serve(0xB93, reply.toByteArray());

        final Object[] got = new Object[2];
        KLineDataManager.KLineObserver observer = new KLineDataManager.KLineObserver() {
            @Override
            public void onUpdate(int[][] data, int decimal) {
                got[0] = data;
                got[1] = decimal;
            }
        };
        KLineDataManager.getInstance().registerObserver(observer,
                new KLineDataManager.RequestParma("HK00700", -1, 2, -1));
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.MILLISECONDS);
        waitFor(got);
        KLineDataManager.getInstance().unregisterObserver(observer, "HK00700");

        // the request: the 2944 daily K-line query for the code, a 2939 for its decimals, then
        // the screen (0xB82) and session (0xB93) messages
        byte[] request = server.request(2944);
        assertNotNull("the market server got no request", request);
        List<ResponsePacket> sent = ResponsePacket.parse(request);
        assertEquals(4, sent.size());
        assertEquals(2944, sent.get(0).getResponseData().command);
        assertEquals("HK00700", new PacketReader(sent.get(0).getResponseData().data).readString());
        assertEquals(2939, sent.get(1).getResponseData().command);
        assertEquals(0xB82, sent.get(2).getResponseData().command);
        assertEquals(0xB93, sent.get(3).getResponseData().command);

        assertNotNull("the observer got no K-line data", got[0]);
        int[][] data = (int[][]) got[0];
        assertEquals(2, got[1]);
        assertEquals(2, data.length);
        assertArrayEquals(new int[] {20240102, 1010, 1050, 990, 1020, 100, 300, 0}, data[0]);
        assertArrayEquals(new int[] {20240103, 1020, 1060, 1000, 1040, 20, 500, 0}, data[1]);
    }

    @Test
    public void aMarketServerThatIsDownGivesTheListenerANetException() throws Exception {
        server.stopListening();
        final Object[] got = new Object[1];
        ProtocolPacket packet = new ProtocolPacket(new PacketWriter(2939));
        ResponseListener2 listener = new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request, Response2 response) {
                got[0] = "response";
            }

            @Override
            public void handleTimeout(Request2 request) {
                got[0] = "timeout";
            }

            @Override
            public void netException(Request2 request, Exception exception) {
                got[0] = "exception";
            }
        };
        packet.setListener(listener);
        NetworkManager.getInstance().sendRequest(packet);
        waitFor(got);
        // the request holds its listener weakly; the screen holding it is this test
        assertNotNull(listener);
        assertEquals("exception", got[0]);
        assertTrue(!NetworkManager.getInstance().isServerAvailable());
    }
}
