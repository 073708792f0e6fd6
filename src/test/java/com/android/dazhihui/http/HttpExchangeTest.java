package com.android.dazhihui.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.Globe;
import com.android.dazhihui.network.NetworkConfig;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Servers;

/**
 * The older screens' exchange: a Request of StructRequest packets is posted to the server at
 * Globe.serHangIP (the trade server's older exchange, which keeps the broker list) and the reply's
 * records reach the listener as a Response.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpExchangeTest {

    /** One reply record as the server frames it: id, tab, length-prefixed content, end byte. */
    private static void record(ByteArrayOutputStream out, int id, int tab, byte[] content, char end) {
        StructRequest r = new StructRequest();
        r.writeShort(id);
        r.writeShort(tab);
        r.writeByteArray(content, (tab & ~0x07) == 8 ? 1 : 0);
        byte[] b = r.getBytes();
        out.write(b, 0, b.length);
        out.write(end);
    }

    @Test
    public void aScreensRequestIsPostedAndTheReplyRecordsReachTheListener() throws Exception {
        Servers.start();
        String oldHost = Globe.serHangIP;
        // the trade stand-in's port as the setting gives it (a test may point NetworkConfig elsewhere)
        Globe.serHangIP = NetworkConfig.SERVER_HOST + ":" + Integer.getInteger("dzh.trade.port", 12347);
        final Object[] got = new Object[1];
        HttpHandler handler = new HttpHandler(new HttpListener() {
            @Override
            public void completed(Response response) {
                got[0] = response;
            }

            @Override
            public void exception(Exception e, HttpHandler h) {
                got[0] = e;
            }
        });
        try {
            // the broker list, as the older trade screen asks it: kind 3, no list known yet
            StructRequest packet = new StructRequest(1003);
            packet.writeShort(3);
            packet.writeShort(0);
            handler.sendRequest(new Request(packet, 5));
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
            while (got[0] == null && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            handler.destroy();
            Globe.serHangIP = oldHost;
        }

        Response response = (Response) got[0];
        assertEquals(5, response.getScreenId());
        assertEquals(1, response.getResponseNum());
        StructResponse brokers = new StructResponse(response.getData(1003));
        assertTrue(brokers.readShort() != 0);
        assertTrue(brokers.readShort() > 0);
        assertEquals("东岳证券", brokers.readString());
    }

    @Test
    public void recordsKeepTheirTabAndAWideTabReadsAnIntLength() {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write('{');
        record(reply, 2955, 9, new byte[] {7, 8}, ':');
        record(reply, 0, 0, new byte[] {5}, ':');
        record(reply, 2940, 1, new byte[] {4}, '}');
        Response r = new Response();
        r.setCommId(0);
        r.analysisData(reply.toByteArray());
        assertArrayEquals(new byte[] {7, 8}, r.getData(2955));
        assertEquals(9, r.getTab(2955));
        assertArrayEquals(new byte[] {4}, r.getData(2940));
        // id 0 is read past and not kept
        assertEquals(2, r.getResponseNum());
    }

    @Test
    public void aBadEndByteStopsTheReplyButKeepsTheRecordsBeforeIt() {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write('{');
        record(reply, 2939, 0, new byte[] {1}, ':');
        record(reply, 2940, 0, new byte[] {2}, '#');
        record(reply, 2941, 0, new byte[] {3}, '}');
        Response r = new Response();
        r.analysisData(reply.toByteArray());
        assertArrayEquals(new byte[] {1}, r.getData(2939));
        assertNull(r.getData(2941));
    }
}
