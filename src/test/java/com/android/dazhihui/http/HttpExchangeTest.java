package com.android.dazhihui.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.Globe;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older screens' exchange: a Request of StructRequest packets is posted to the quote server
 * (Globe.serHangIP, here a server on this machine) and the reply's records reach the listener
 * as a Response.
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
        final byte[][] posted = new byte[1][];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", (HttpExchange ex) -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            posted[0] = body.toByteArray();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            reply.write('{');
            record(reply, 2939, 0, new byte[] {1, 2, 3}, ':');
            record(reply, 2207, 0, new byte[0], '}');
            ex.sendResponseHeaders(200, reply.size());
            OutputStream out = ex.getResponseBody();
            out.write(reply.toByteArray());
            out.close();
        });
        server.start();
        String oldHost = Globe.serHangIP;
        Globe.serHangIP = InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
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
            StructRequest packet = new StructRequest(2939);
            packet.writeString("SH600000");
            handler.sendRequest(new Request(packet, 5));
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (got[0] == null && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            handler.destroy();
            server.stop(0);
            Globe.serHangIP = oldHost;
        }

        // posted: '{', the packet (2939, attribute 0, length 10, the code), ':', the 2207 packet, '}'
        assertNotNull(posted[0]);
        assertEquals('{', posted[0][0]);
        assertEquals(0x7b, posted[0][1] & 0xff);
        assertEquals(0x0b, posted[0][2]);
        assertEquals(10, posted[0][5]);
        assertEquals("SH600000", new String(posted[0], 9, 8, "UTF-8"));
        assertEquals('}', posted[0][posted[0].length - 1]);

        Response response = (Response) got[0];
        assertEquals(5, response.getScreenId());
        assertArrayEquals(new byte[] {1, 2, 3}, response.getData(2939));
        assertEquals(2, response.getResponseNum());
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
