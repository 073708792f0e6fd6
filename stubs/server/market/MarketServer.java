// Stand-in for the market server (quotes, lists, charts, search, the users' sign-in, price alerts and
// own-stock sync): answers the frames that the program's network/ layer writes (NetworkManager,
// ProtocolPacket), computing every reply from the data files of this folder (MarketData). A frame is a
// separator byte (0x7b or 0), a 2-byte command (low byte first), a flag byte, a length-extension byte,
// a 2-byte length and the body; a request packs several messages, and the replies to all of them go
// back together, one frame each, in the order asked. A command that is not registered here gets no
// reply; a request with nothing to answer has its connection closed.
package server.market;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public final class MarketServer {

    /** How long a complete request waits for more of itself before it is answered. */
    private static final int QUIET_MS = 30;

    /** The running server's reset, kept where every class loader of the JVM finds it. */
    private static final String RESET = "dzh.market.server.reset";

    private static final Map<Integer, Command> COMMANDS = new HashMap<Integer, Command>();

    static {
        register(2939, new StaticData());
        register(2940, new DynamicData());
        register(2941, new TradeDetails());
        register(3211, new TransferTrades());
        register(2942, new MinuteLine());
        register(2943, new SearchStocks());
        register(2944, new KLine());
        register(2985, new FiveDayLine());
        register(2206, new UpDownCount());
        register(2955, new StockList());
        register(2938, new GoodsList());
        register(2990, new FieldList());
        register(3328, new BondList());
        register(2972, 125, new PublicKey());
        register(2972, 1300, new SignIn());
        register(2972, 175, new ScanSignIn());
        register(2972, 177, new ChatSignIn());
        register(2986, new SessionId());
        register(3001, new PriceAlerts());
        register(3003, new SelfStockSync());
        register(3200, new FileDownload());
        register(2999, new BrokerQueue());
        register(3016, new UserBind());
        register(3005, new NewsComments());
        register(2929, new Contributions());
        register(3321, new Northbound());
        register(2994, new FundFigures());
        register(3206, new Statistics(3206));
        register(3207, new Statistics(3207));
        register(3208, new Statistics(3208));
        register(3209, new Statistics(3209));
        register(3203, new Options(3203));
        register(3335, new Options(3335));
        register(3336, new Options(3336));
        register(2976, new ShortThreads());
        register(2977, new ShortThreads());
        register(3205, new ShortThreads());
        register(2917, new TradeQueue());
        for (int command : new int[] {3301, 3302, 3303, 3304, 3305, 3311, 3312, 3313, 3314, 3315}) {
            register(command, new AfterHours());
        }
        register(3214, new DepositaryReceipts());
        register(3216, new DepositaryReceipts());
        register(3017, new StockEvents());
        register(2957, new StockEvents());
        register(2971, new StockList());
        register(2998, new AHParity());
        register(2989, new ConnectMoney());
        register(2922, new MinuteIndicators(2922));
        register(2923, new MinuteIndicators(2923));
        register(2924, new MinuteIndicators(2924));
        register(3015, new MinuteTurns());
        register(3020, new GoldFundFlow());
    }

    private MarketServer() {
    }

    static void register(int command, Command handler) {
        COMMANDS.put(command, handler);
    }

    /** A sub-command of a command that carries them (2972). */
    static void register(int command, int sub, SubCommands.Sub handler) {
        if (!(COMMANDS.get(command) instanceof SubCommands)) {
            COMMANDS.put(command, new SubCommands());
        }
        ((SubCommands) COMMANDS.get(command)).register(sub, handler);
    }

    public static void start(int port) throws Exception {
        MarketData.get();
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        Thread one = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "market-connection");
                        one.setDaemon(true);
                        one.start();
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "market-server");
        accept.setDaemon(true);
        accept.start();
        System.getProperties().put(RESET, new Runnable() {
            @Override
            public void run() {
                for (Command command : COMMANDS.values()) {
                    command.reset();
                }
            }
        });
    }

    /** Drops the state that requests left (alerts, own stocks, sign-ins) in the running server. */
    public static void reset() {
        Object reset = System.getProperties().get(RESET);
        if (reset instanceof Runnable) {
            ((Runnable) reset).run();
        }
    }

    private static void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            while (true) {
                boolean whole = got.size() > 0 && frameEnd(got.toByteArray()) == got.size();
                socket.setSoTimeout(whole ? QUIET_MS : 0);
                int n;
                try {
                    n = in.read(chunk);
                } catch (SocketTimeoutException e) {
                    byte[] reply = answer(got.toByteArray());
                    got.reset();
                    if (reply.length == 0) {
                        // nothing to answer: the connection closes, so the program stops waiting on it
                        break;
                    }
                    out.write(reply);
                    out.flush();
                    continue;
                }
                if (n < 0) {
                    break;
                }
                got.write(chunk, 0, n);
            }
        } catch (Exception ignored) {
            // the program closes its side once it has the replies
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The length of the whole frames at the start of data. */
    private static int frameEnd(byte[] data) {
        int pos = 0;
        int end = 0;
        while (pos < data.length) {
            if (data[pos] == 0x7b || data[pos] == 0) {
                pos++;
            }
            if (pos + 6 > data.length) {
                break;
            }
            int length = (data[pos + 4] & 0xff) | (data[pos + 5] & 0xff) << 8 | (data[pos + 3] & 0xff) << 16;
            if (pos + 6 + length > data.length) {
                break;
            }
            pos += 6 + length;
            end = pos;
        }
        return end;
    }

    /** The reply frames to the messages of one request. */
    static byte[] answer(byte[] data) {
        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < data.length) {
            if (data[pos] == 0x7b || data[pos] == 0) {
                pos++;
            }
            if (pos + 6 > data.length) {
                break;
            }
            int command = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
            int length = (data[pos + 4] & 0xff) | (data[pos + 5] & 0xff) << 8 | (data[pos + 3] & 0xff) << 16;
            byte[] body = new byte[length];
            System.arraycopy(data, pos + 6, body, 0, Math.min(length, data.length - pos - 6));
            pos += 6 + length;
            Command handler = COMMANDS.get(command);
            if (handler == null) {
                continue;
            }
            Command.Reply reply = new Command.Reply();
            reply.command = command;
            byte[] answer;
            try {
                answer = handler.answer(new Wire.In(body), reply);
            } catch (Exception e) {
                // a request that does not read as the command's layout gets no reply
                answer = null;
            }
            if (answer == null) {
                continue;
            }
            replies.write(0x7b);
            replies.write(reply.command & 0xff);
            replies.write(reply.command >>> 8 & 0xff);
            replies.write(reply.flag);
            replies.write(answer.length >>> 16 & 0xff);
            replies.write(answer.length & 0xff);
            replies.write(answer.length >>> 8 & 0xff);
            replies.write(answer, 0, answer.length);
        }
        return replies.toByteArray();
    }
}
