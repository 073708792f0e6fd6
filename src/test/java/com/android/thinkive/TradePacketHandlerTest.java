/*
 * Builds raw trade replies byte by byte and feeds them to the trade packet handler, header first
 * and then the body with its request. It records whatever reaches the request's listener. One path
 * checks that a plain or deflated GBK body arrives as JSON. Another checks that an error code or a
 * cut-short packet arrives as an exception. A third checks that a push with flow number -1 is
 * broadcast to the app instead of answered. The main looper is idled after parsing, so work posted
 * to the main thread runs before the checks.
 */
package com.android.thinkive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.packet.handler.ResponsePacketHandler;
import com.android.thinkive.framework.network.socket.PacketHandlerFactory;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.network.socket.SocketType;
import com.android.thinkive.framework.network.packet.handler.TradePacketHandler;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A trade reply read off the socket: the 35-byte header, then the GBK JSON body (plain or zlib-compressed),
 * handed to the request's listener; a push (flow number -1) goes out as a broadcast instead.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePacketHandlerTest {

    /**
     * Listener results in arrival order: the JSONObject on success, or the Exception on error.
     */
    private final List<Object> answers = new ArrayList<>();
    private Application app;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        // The framework is initialised with the app before each test creates a handler.
        ThinkiveInitializer.getInstance().initialze(app);
    }

    private SocketRequestBean request() {
        return new SocketRequestBean(SocketType.TRADE, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                answers.add(response);
            }

            @Override
            public void onErrorResponse(Exception e) {
                answers.add(e);
            }
        });
    }

    /**
     * Header layout, big-endian: byte 4 is the type, and bytes 5–8 and 9–12 hold the body length
     * twice. Bytes 15–18 hold the function number, 19–22 the flow number and 23–26 the return
     * code. The rest of the header stays zero, and the body starts at 35.
     */
    private static byte[] reply(int msgType, int funcNo, int flowNo, int code, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(35 + body.length);
        b.position(4);
        b.put((byte) msgType).putInt(body.length).putInt(body.length);
        b.position(15);
        b.putInt(funcNo).putInt(flowNo).putInt(code);
        b.position(35);
        b.put(body);
        b.flip();
        return b.array();
    }

    private void read(byte[] packet, SocketRequestBean bean) throws Exception {
        // The handler reports its own header length, which has to equal the 35 bytes laid out by
        // reply for the body to start in the right place.
        ResponsePacketHandler handler = PacketHandlerFactory.createPacketHandler(null, SocketType.TRADE);
        ByteBuffer buffer = ByteBuffer.wrap(packet);
        byte[] header = new byte[handler.returnHeaderLength()];
        buffer.get(header);
        // The header is parsed first; the body is then read from the rest of the same buffer.
        handler.parseHeaderData(header);
        handler.parseBodyData(buffer, bean);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void replyReachesTheRequest() throws Exception {
        byte[] gbk = "{\"error_no\":\"0\",\"results\":[{\"stock_name\":\"平安银行\"}]} ".getBytes(Charset.forName("GBK"));
        read(reply(0, 301501, 12, 0, gbk), request());
        assertEquals(1, answers.size());
        assertEquals("平安银行", ((JSONObject) answers.get(0)).getJSONArray("results").getJSONObject(0).getString("stock_name"));

        Deflater deflater = new Deflater();
        deflater.setInput(gbk);
        deflater.finish();
        byte[] packed = new byte[256];
        // deflate writes at most 256 bytes and returns how many it wrote, and copyOf trims the
        // array to that count.
        packed = java.util.Arrays.copyOf(packed, deflater.deflate(packed));
        answers.clear();
        // Sent with type 2, the deflated body must give the listener the same JSON as the plain
        // one sent with type 0.
        read(reply(2, 301501, 13, 0, packed), request());
        assertEquals("平安银行", ((JSONObject) answers.get(0)).getJSONArray("results").getJSONObject(0).getString("stock_name"));
    }

    @Test
    public void errorCodeAndShortBodyAnswerAnError() throws Exception {
        // A nonzero return code, here -999, yields an exception even though the body is valid
        // JSON.
        read(reply(0, 301501, 14, -999, "{}".getBytes("GBK")), request());
        assertTrue(answers.get(0) instanceof Exception);

        answers.clear();
        byte[] packet = reply(0, 301501, 15, 0, "{\"a\":1}".getBytes("GBK"));
        // Dropping the last 3 bytes leaves fewer body bytes than the header claims, which also
        // yields an exception.
        read(java.util.Arrays.copyOf(packet, packet.length - 3), request());
        assertTrue(answers.get(0) instanceof Exception);
    }

    @Test
    public void pushIsBroadcastNotAnswered() throws Exception {
        // Flow number -1 marks a push: the listener gets nothing. The last broadcast carries the
        // function number and the body JSON, addressed to the app's own package.
        read(reply(0, 9001, -1, 0, "{\"msg\":\"成交\"}".getBytes("GBK")), request());
        assertTrue(answers.isEmpty());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent push = sent.get(sent.size() - 1);
        assertEquals(TradePacketHandler.TRADE_PUSH_INFO, push.getAction());
        assertEquals(app.getPackageName(), push.getPackage());
        assertEquals(9001, push.getIntExtra("funcNo", 0));
        assertEquals("成交", new JSONObject(push.getStringExtra("content")).getString("msg"));
    }
}
