package com.android.dazhihui.network;

import com.android.dazhihui.network.packet.ResponsePacket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test side of the market connection: a server on this machine that NetworkConfig points at while
 * it is open. It takes one request, keeps its bytes, and answers with the given frames. Requests
 * queued before it opened are dropped, so it sees only those made while it is open.
 */
public class MarketServer implements AutoCloseable {

    private final String oldHost = NetworkConfig.SERVER_HOST;
    private final int oldPort = NetworkConfig.MARKET_PORT;
    private final ServerSocket server;
    public volatile byte[] requestBytes;
    private final List<byte[]> requests = new CopyOnWriteArrayList<byte[]>();

    public MarketServer() throws Exception {
        NetworkManager.getInstance().disconnect();
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        NetworkConfig.SERVER_HOST = InetAddress.getLoopbackAddress().getHostAddress();
        NetworkConfig.MARKET_PORT = server.getLocalPort();
    }

    /** One reply frame: separator, command (low byte first), flag, 0, body length, body. */
    public static byte[] frame(int command, byte[] body) {
        return frame(command, 0, body);
    }

    public static byte[] frame(int command, int flag, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7b);
        out.write(command & 0xff);
        out.write(command >>> 8 & 0xff);
        out.write(flag);
        out.write(0);
        out.write(body.length & 0xff);
        out.write(body.length >>> 8 & 0xff);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** Answers every request (read up to its lastCommand message) with the same reply. */
    public void serve(int lastCommand, byte[] reply) {
        serve(lastCommand, Collections.singletonMap(-1, reply));
    }

    /**
     * Serves each connection until closed: reads a request up to its lastCommand message and
     * answers with the reply kept under the request's first command (-1: any command).
     */
    public void serve(final int lastCommand, final Map<Integer, byte[]> replies) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        Thread one = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                answer(s, lastCommand, replies);
                            }
                        });
                        one.setDaemon(true);
                        one.start();
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void answer(Socket s, int lastCommand, Map<Integer, byte[]> replies) {
        try {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            List<ResponsePacket> parts = null;
            while ((n = in.read(buf)) > 0) {
                got.write(buf, 0, n);
                parts = ResponsePacket.parse(got.toByteArray());
                if (!parts.isEmpty() && parts.get(parts.size() - 1).getResponseData().command == lastCommand) {
                    break;
                }
            }
            requestBytes = got.toByteArray();
            requests.add(requestBytes);
            byte[] reply = replies.get(-1);
            if (reply == null && parts != null && !parts.isEmpty()) {
                reply = replies.get(parts.get(0).getResponseData().command);
            }
            if (reply != null) {
                OutputStream out = s.getOutputStream();
                out.write(reply);
                out.flush();
            }
            Thread.sleep(500);
        } catch (Exception ignored) {
        } finally {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The bytes of the first request taken whose first message has the command, or null. */
    public byte[] request(int firstCommand) {
        for (byte[] one : requests) {
            List<ResponsePacket> parts = ResponsePacket.parse(one);
            if (!parts.isEmpty() && parts.get(0).getResponseData().command == firstCommand) {
                return one;
            }
        }
        return null;
    }

    /** Nothing listens at the address any more, as when the market server is down. */
    public void stopListening() throws Exception {
        server.close();
    }

    @Override
    public void close() throws Exception {
        server.close();
        NetworkConfig.SERVER_HOST = oldHost;
        NetworkConfig.MARKET_PORT = oldPort;
        NetworkManager.getInstance().disconnect();
    }
}
