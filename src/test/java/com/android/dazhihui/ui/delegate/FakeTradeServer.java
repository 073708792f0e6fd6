package com.android.dazhihui.ui.delegate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The trade server on this machine for the tests: it reads the frames that the trade channel sends (as
 * DelegatePacket frames, with the session key the client set), keeps each request, and answers each with
 * the reply text that the test gives for its function number.
 */
class FakeTradeServer {

    interface Replier {
        String reply(String functionId, QueryResult2 request);
    }

    private static FakeTradeServer shared;

    /**
     * The one server of the test run: the program keeps its trade connection (and the port it was made
     * with) for the whole JVM, so every test class talks to this server; its requests are cleared here.
     */
    static synchronized FakeTradeServer shared() throws Exception {
        if (shared == null) {
            shared = new FakeTradeServer();
        }
        shared.requests.clear();
        return shared;
    }

    final List<QueryResult2> requests = new CopyOnWriteArrayList<QueryResult2>();
    private final ServerSocket server;
    volatile Replier replier;

    FakeTradeServer() throws Exception {
        server = new ServerSocket(0);
        NetworkConfig.TRADE_PORT = server.getLocalPort();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        serve(server.accept());
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void serve(final Socket socket) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    byte[] buf = new byte[65536];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        byte[] data = new byte[n];
                        System.arraycopy(buf, 0, data, 0, n);
                        DelegatePacket[] packets = DelegatePacket.decodePackets(data);
                        if (packets == null) {
                            continue;
                        }
                        for (DelegatePacket p : packets) {
                            QueryResult2 q = QueryResult2.parse(p.getBody());
                            requests.add(q);
                            String text = replier.reply(q.getFunctionId(), q);
                            byte[] reply = DelegatePacket.encodePackets(new DelegatePacket[] {
                                    new DelegatePacket(p.getType(), QueryResult2.encodeText(text))},
                                    new RequestPacket(new DelegatePacket[0]));
                            out.write(reply);
                            out.flush();
                        }
                    }
                } catch (Exception e) {
                    // connection closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** A reply text: header fields, then each row's fields, in the \u0001-separated form. */
    static String reply(String[] header, String[]... rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < header.length; i += 2) {
            sb.append(header[i]).append('=').append(header[i + 1]).append('\u0001');
        }
        sb.append("21000=").append(rows.length).append('\u0001');
        for (int r = 0; r < rows.length; r++) {
            sb.append("21002=").append(r).append('\u0001');
            for (int i = 0; i + 1 < rows[r].length; i += 2) {
                sb.append(rows[r][i]).append('=').append(rows[r][i + 1]).append('\u0001');
            }
            sb.append("21003=").append(r).append('\u0001');
        }
        return sb.toString();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
