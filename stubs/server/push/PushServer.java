// Stand-in for the program's push server (the websocket at NetworkConfig.pushServerHost, setting dzh.push.port):
// it answers each text frame of DzhCloudPushManager, and of DzhMarketCloudPushManager at NetworkConfig.serverHost,
// from push.json in the {"Qid", "Err", "Data"} form that the managers read, as a binary frame:
//   /advert/get?...&slotversion=&qid=      the advert slots newer than the asker's slot version;
//   /msg/get?subtype=redpoint&to=U_name|D_device&qid=   the asker's messages, one frame each, in the order of
//                                           the data: those sent to everyone ("*") and those to the asker;
//   /msg/get?subtype=rpcommon&qid=          the menus' red points;
//   /msg/get?subtype=opIndicator&qid=       the indicator notices;
//   /user/news/get(v2)?page=&qid=           a page (ten items) of the news, with the count of pages;
//   /weipanmiracle/query?obj=&mincount=&qid=   尾盘动能, the stock's next 30 minutes forecast from its minutes (WeiPanMiracle);
//   /proxy/forward?path=/query/v1&data=&qid=   the recommendation feed of the 分销 page (Distribute);
//   /proxy/forward?path=/birdfaq/qaservice&data=&qid=   the expert chat (Bird);
//   /common/collect?type=birdfaq.config&key=&qid=   the expert chat's config of the key (Bird.config), its text as
//                                           the one item of RepDataCommCollect's Data;
//   /indicator/calcv2/zjxf/gegufenshi?obj=&qid=   the stock's 资金搏击 from the market's minutes (MoneyBattle);
//   /cancel?qid=                            no answer.
// A frame that it does not know is answered with Err 1. $ROOT in the data is the web server's root.
package server.push;

import com.android.dazhihui.network.NetworkConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import server.Servers;

public final class PushServer extends WebSocketServer {

    private static PushServer server;

    private final CountDownLatch started = new CountDownLatch(1);

    private PushServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /** Starts the server at the port on the address that NetworkConfig.SERVER_HOST names; a running server stays. */
    public static synchronized void start(int port) throws Exception {
        if (server == null) {
            server = new PushServer(new InetSocketAddress(InetAddress.getByName(NetworkConfig.SERVER_HOST), port));
            server.start();
            server.started.await(10, TimeUnit.SECONDS);
            // Java-WebSocket 1.3.9's selector, done writing a connection's answers, sets it back to reading alone,
            // and may do so just after a worker asked it to write the next answer, which then waits in the
            // connection's queue until another write: a queued answer is asked to be written again.
            new Timer("push-writes", true).schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        for (WebSocket conn : server.getConnections()) {
                            if (!((WebSocketImpl) conn).outQueue.isEmpty()) {
                                server.onWriteDemand(conn);
                            }
                        }
                    } catch (RuntimeException e) {
                        // the connections changed while they were read: the next run reads them again
                    }
                }
            }, 100, 100);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String frame) {
        try {
            int q = frame.indexOf('?');
            String path = q < 0 ? frame : frame.substring(0, q);
            Map<String, String> params = new HashMap<String, String>();
            for (String pair : (q < 0 ? "" : frame.substring(q + 1)).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String qid = params.get("qid");
            if (path.equals("/cancel")) {
                return;
            }
            JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(Servers.DIR + "/push/push.json").toPath()),
                    StandardCharsets.UTF_8).replace("$ROOT", NetworkConfig.SERVER_ROOT));
            String subtype = params.get("subtype");
            if (path.equals("/advert/get")) {
                JSONObject adverts = data.getJSONObject("adverts");
                String known = params.get("slotversion");
                JSONArray slots = new JSONArray();
                for (int i = 0; i < adverts.getJSONArray("slots").length(); i++) {
                    JSONObject slot = adverts.getJSONArray("slots").getJSONObject(i);
                    if (known == null || known.isEmpty() || Long.parseLong(slot.getString("Version")) > Long.parseLong(known)) {
                        slots.put(slot);
                    }
                }
                send(conn, qid, new JSONObject().put("RepDataADGetResponse", new JSONArray().put(
                        new JSONObject().put("PropVersion", adverts.getString("propVersion")).put("Slots", slots))));
            } else if (path.equals("/msg/get") && "redpoint".equals(subtype)) {
                String to = params.get("to");
                JSONArray messages = data.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    if (message.getString("to").equals("*") || message.getString("to").equals(to)) {
                        send(conn, qid, messages(message.getString("vs"), new JSONArray().put(message.getJSONObject("data"))));
                    }
                }
            } else if (path.equals("/msg/get") && "rpcommon".equals(subtype)) {
                JSONObject points = data.getJSONObject("redPoints");
                send(conn, qid, messages(points.getString("vs"), points.getJSONArray("points")));
            } else if (path.equals("/msg/get") && "opIndicator".equals(subtype)) {
                send(conn, qid, new JSONObject().put("RepDataMsgGetOutput", new JSONArray().put(new JSONObject().put("msgs",
                        new JSONArray().put(new JSONObject().put("msg", data.getJSONArray("indicators").toString()))))));
            } else if (path.startsWith("/user/news/get")) {
                int page = Integer.parseInt(params.get("page"));
                JSONArray news = data.getJSONArray("news");
                JSONArray items = new JSONArray();
                for (int i = (page - 1) * 10; i >= 0 && i < news.length() && items.length() < 10; i++) {
                    items.put(news.get(i));
                }
                // one page as the news pages read it: its items under "news", the count of pages in the header
                JSONObject header = new JSONObject().put("totalpage", String.valueOf((news.length() + 9) / 10));
                send(conn, qid, new JSONObject().put("RepDataUserNews", new JSONArray().put(new JSONObject().put("header", header).put("news", items))));
            } else if (path.equals("/weipanmiracle/query")) {
                send(conn, qid, WeiPanMiracle.answer(params.get("obj"), Integer.parseInt(params.get("mincount"))));
            } else if (path.equals("/proxy/forward") && "/query/v1".equals(params.get("path"))) {
                Map<String, String> query = new HashMap<String, String>();
                for (String pair : params.get("data").replaceFirst("^\\?", "").split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
                send(conn, qid, Distribute.answer(conn, query, NetworkConfig.SERVER_ROOT));
            } else if (path.equals("/proxy/forward") && "/birdfaq/qaservice".equals(params.get("path"))) {
                send(conn, qid, Bird.answer(params.get("data")));
            } else if (path.equals("/common/collect") && "birdfaq.config".equals(params.get("type"))
                    && Bird.config(params.get("key")) != null) {
                send(conn, qid, new JSONObject().put("RepDataCommCollect", new JSONArray().put(new JSONObject()
                        .put("Data", new JSONArray().put(Bird.config(params.get("key")).toString())))));
            } else if (path.equals("/indicator/calcv2/zjxf/gegufenshi")) {
                send(conn, qid, MoneyBattle.answer(params.get("obj")));
            } else {
                conn.send(new JSONObject().put("Qid", qid).put("Err", 1).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The Data of a channel message: one msg holding [{"header": {"vs"}, "data": [...]}] as text. */
    private static JSONObject messages(String vs, JSONArray items) throws Exception {
        String msg = new JSONArray().put(new JSONObject().put("header", new JSONObject().put("vs", vs)).put("data", items)).toString();
        return new JSONObject().put("RepDataMsgGetOutput", new JSONArray().put(new JSONObject().put("msgs",
                new JSONArray().put(new JSONObject().put("msg", msg)))));
    }

    private static void send(WebSocket conn, String qid, JSONObject data) throws Exception {
        conn.send(new JSONObject().put("Qid", qid).put("Err", 0).put("Data", data).toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
