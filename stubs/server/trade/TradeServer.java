// Stand-in for the brokers' trade servers: sessions, accounts, funds, holdings and orders kept in memory,
// from the data files of this folder (see TradeState).
//
// One port (NetworkConfig.TRADE_PORT, the address that the broker list gives) takes both generations of
// the program: a connection whose first bytes are an HTTP request is the older generation's exchange
// (trade/, TradeOutsideScreen: the broker list 1003 in the quote format, and trade frames posted as the
// body); any other connection is the trade channel of the current generation (ui/delegate), frames one
// after another. See Wire for the frames. A session starts with a type 14 frame (the client's key and
// salt; the reply gives the session number, and the session key is the MD5 of key, salt and number) or,
// in the older generation, with the type 13 exchange of SignIn; each reply frame carries the session's
// number, which the client sends back in its next frames.
//
// Each function is answered by a handler of its own file (SignIn, Queries, Orders, Transfers, NewShares,
// Funds, Margin, HkConnect, ThreeTrade, Gold, HkMeetings, ThreeBids), registered below; an unknown function, or one asked before the
// sign-in, gets the error reply (21008/21009). reset() reads the data files afresh, for tests.
//
// NEW_TRADE_PORT is not served: the program sets up no session for that channel.
package server.trade;

import com.android.dazhihui.network.NetworkConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import server.Servers;
import server.trade.Wire.Frame;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

public final class TradeServer {

    /** Answers one function from the session and the state. */
    interface Handler {
        Reply answer(Session session, Message request);
    }

    /** A signed-in (or signing-in) client: its key and, once signed in, its account. */
    static final class Session {
        final int id;
        byte[] key;
        String phone;
        /** the broker's name as the older handshake gives it (20 bytes) */
        byte[] broker;
        TradeState.Account account;

        Session(int id) {
            this.id = id;
        }
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();
    /** The functions answered before the sign-in. */
    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("11100", "12010", "13008", "13016", "13028"));
    private static final Map<Integer, Session> SESSIONS = new ConcurrentHashMap<Integer, Session>();
    private static volatile TradeState state;
    private static ServerSocket socket;
    private static int nextSession = 1001;
    /** the port served, which the broker list gives as every broker's trade address */
    static int port;

    private TradeServer() {
    }

    public static synchronized void start(int port, int newTradePort) throws Exception {
        if (socket != null) {
            return;
        }
        reset();
        TradeServer.port = port;
        SignIn.register(HANDLERS);
        Queries.register(HANDLERS);
        Orders.register(HANDLERS);
        Transfers.register(HANDLERS);
        Margin.register(HANDLERS);
        NewShares.register(HANDLERS);
        Funds.register(HANDLERS);
        HkConnect.register(HANDLERS);
        ThreeTrade.register(HANDLERS);
        Gold.register(HANDLERS);
        HkMeetings.register(HANDLERS);
        ThreeBids.register(HANDLERS);
        socket = new ServerSocket(port, 50, InetAddress.getByName(NetworkConfig.SERVER_HOST));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket client = socket.accept();
                        Thread c = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "trade-server-client");
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "trade-server");
        t.setDaemon(true);
        t.start();
    }

    /** Reads the data files afresh and ends every session. */
    public static synchronized void reset() throws IOException {
        state = TradeState.load(new File(Servers.DIR, "trade"));
        SESSIONS.clear();
    }

    static TradeState state() {
        return state;
    }

    static synchronized Session newSession() {
        Session s = new Session(nextSession++);
        SESSIONS.put(s.id, s);
        return s;
    }

    private static void serve(Socket client) {
        try {
            BufferedInputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            in.mark(8);
            byte[] head = new byte[4];
            int n = 0;
            while (n < 4) {
                int r = in.read(head, n, 4 - n);
                if (r < 0) {
                    return;
                }
                n += r;
            }
            in.reset();
            String method = new String(head, StandardCharsets.ISO_8859_1);
            if ("POST".equals(method) || "GET ".equals(method)) {
                OlderExchange.serve(in, out);
                return;
            }
            DataInputStream data = new DataInputStream(in);
            Session[] current = new Session[1];
            Frame f;
            while ((f = Wire.read(data)) != null) {
                out.write(answer(f, current));
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    /**
     * The reply frame to a frame. current is the session that the connection opened (a type 14 frame
     * sets it); a sealed frame names its session by its frame number, or uses that one.
     */
    static byte[] answer(Frame f, Session[] current) {
        if (f.type == 14) {
            Message m = Message.parse(f.body);
            Session s = newSession();
            s.key = Wire.md5((m.get("21011") + m.get("21012") + s.id).getBytes(StandardCharsets.UTF_8));
            current[0] = s;
            Reply r = Reply.ok();
            r.row("21010", s.id);
            return Wire.frame(14, s.id, f.sequence, r.bytes(""));
        }
        if (f.type == 13) {
            Object[] reply = SignIn.handshake(f.body);
            Session s = (Session) reply[0];
            return Wire.frame(13, s == null ? 0 : s.id, f.sequence, (byte[]) reply[1]);
        }
        if (f.type == 15) {
            Message m = Message.parse(f.body);
            return Wire.frame(15, f.frameId, f.sequence, dispatch(new Session(0), m).bytes(m.function));
        }
        Session s = SESSIONS.get(f.frameId);
        byte[] text = s == null ? null : Wire.open(f.body, s.key);
        if (text == null && current[0] != null) {
            s = current[0];
            text = Wire.open(f.body, s.key);
        }
        if (text == null) {
            // no session opens the frame: the error goes in the clear (type 15), which the client reads as it is
            return Wire.frame(15, f.frameId, f.sequence, Reply.error(-1, "会话已失效，请重新登录。").bytes(""));
        }
        Message m = Message.parse(text);
        byte[] body = dispatch(s, m).bytes(m.function);
        return Wire.frame(12, s.id, f.sequence, Wire.seal(body, s.key, f.sequence));
    }

    /** Answers a request from its handler, after matching the account's open orders. */
    static Reply dispatch(Session s, Message m) {
        Handler h = HANDLERS.get(m.function);
        if (h == null) {
            return Reply.error(-1, "不支持的功能（" + m.function + "）。");
        }
        if (s.account == null && !OPEN.contains(m.function)) {
            return Reply.error(-1, "尚未登录，请先登录。");
        }
        TradeState st = state;
        synchronized (st) {
            if (s.account != null) {
                st.match(s.account);
            }
            return h.answer(s, m);
        }
    }

    static byte[] readAll(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int left = length;
        while (left != 0) {
            int r = in.read(buf, 0, left < 0 ? buf.length : Math.min(left, buf.length));
            if (r < 0) {
                break;
            }
            out.write(buf, 0, r);
            left -= left < 0 ? 0 : r;
        }
        return out.toByteArray();
    }
}
