// Stand-in for the program's web server: the configs, news, pages and JSON APIs that the jobs fetch,
// served from the data files of this folder (stubs/server/web/, read under server.Servers.DIR).
//
// A GET of a path that no handler takes is answered with the file of that path under files/ (the
// path as it is, else with .json or .html added), e.g. SERVER_ROOT + "/left_menu_config_url" gives
// files/left_menu_config_url.json; a missing file is a 404. In a JSON or HTML file, $ROOT stands for
// the server's root as the client asked it, so that the links of a config lead back here.
//
// How to add a handler: write a class of its own in this folder that implements WebServer.Handler and
// computes its reply from the request (path, query, form or JSON body) and the data files (data(name)),
// with no fixed reply; then add its one registration line in routes() below, e.g.
//     route("/news/", new NewsPages());
// A handler takes the paths that start with its prefix (the longest prefix wins); it returns the body
// (a String, sent as UTF-8, or byte[]), or null for a 404. A handler that keeps state from requests
// gives it back in reset().
package server.web;

import com.android.dazhihui.network.NetworkConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import server.Servers;
import server.web.account.AccountRoutes;
import server.web.chat.ChatRoutes;
import server.web.gold.GoldRoutes;
import server.web.modules.ModuleRoutes;
import server.web.search.SearchRoutes;
import server.web.video.VideoRoutes;

public final class WebServer {

    /** Computes the reply to a request from the request and the data files. */
    public interface Handler {
        /** The reply's body: a String (sent as UTF-8) or byte[]; null answers 404. */
        Object answer(Request request) throws Exception;

        /** Forgets what requests changed: the state is the data files' again. */
        default void reset() {
        }
    }

    /** A request as a handler reads it. */
    public static final class Request {
        public final String method;
        public final String path;
        /** The query's and a form body's parameters, decoded. */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final byte[] body;
        /** The server's root as the client asked it ("http://host:port"), for links in replies. */
        public final String root;
        private final HttpExchange exchange;

        Request(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            body = read(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            root = "http://" + (host != null ? host : NetworkConfig.SERVER_HOST + ":" + NetworkConfig.WEB_PORT);
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(text());
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as UTF-8 text. */
        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private void parse(String query) throws UnsupportedEncodingException {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    if (pair.length() > 0) {
                        params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                                eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                } catch (IllegalArgumentException e) {
                    // a body that is no form (a picture posted as it is, with the default form type) has no such field
                }
            }
        }
    }

    private static final TreeMap<String, Handler> ROUTES = new TreeMap<String, Handler>();

    private static HttpServer server;

    /** The paths asked, in order: the server's request log. */
    private static final List<String> LOG = new CopyOnWriteArrayList<String>();

    private WebServer() {
    }

    /** The handlers of computed replies, one line each. */
    private static void routes() {
        route("/news/", new NewsPages());
        route("/im_server_url/im/", new ImTeams());
        ModuleRoutes.add();
        route("/news/detail/", new server.web.news.NewsDetails());
        route("/cb", new server.web.news.NoAdverts());
        route("/web_login_url", new server.web.news.WebLogin());
        route("/ch/hotrecommend", new server.web.news.HotRecommend());
        route("/fm/", new server.web.news.FmAudio());
        VideoRoutes.add();
        AccountRoutes.add();
        GoldRoutes.add();
        route("/stock_news_url/", new StockNews());
        route("/default_kline_url/", new StockNews());
        route("/default_plate_new_url/", new StockNews());
        route("/wap/news/", new StockNews());
        route("/default_kline_url_fund/", new FundNews());
        LivePolicies.add();
        StockPages.add();
        AdvPages.add();
        NewSharePages.add();
        ChatRoutes.add();
        SearchRoutes.add();
        route("/huixin_share_url", new server.web.circle.CircleShares());
        MarketWebPages.add();
        route("/related_reading_url", new server.web.news.RelatedReading());
    }

    public static void route(String prefix, Handler handler) {
        synchronized (ROUTES) {
            ROUTES.put(prefix, handler);
        }
    }

    /** Starts the server at the port on the address that NetworkConfig.SERVER_HOST names; a running server stays. */
    public static synchronized void start(int port) throws Exception {
        if (server != null) {
            return;
        }
        if (ROUTES.isEmpty()) {
            routes();
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(NetworkConfig.SERVER_HOST), port), 0);
        s.createContext("/", WebServer::serve);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "web-server");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    /** Stops the server: its address refuses connections until start() is called again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Gives every handler back the state of its data files and forgets the requests it answered (tests call it). */
    public static void reset() {
        LOG.removeIf(path -> handler(path) != null);
        synchronized (ROUTES) {
            for (Handler handler : ROUTES.values()) {
                handler.reset();
            }
        }
    }

    /** How many times the path has been asked since the server started (a handler's, since the last reset). */
    public static int asked(String path) {
        int n = 0;
        for (String p : LOG) {
            n += p.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The text of a data file of this folder (a path under stubs/server/web/), or null if there is none. */
    public static String data(String name) {
        File f = new File(Servers.DIR + "/web/" + name);
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The handler of the longest prefix of the path, or null when the path is a file's. */
    private static Handler handler(String path) {
        synchronized (ROUTES) {
            for (Map.Entry<String, Handler> e : ROUTES.descendingMap().entrySet()) {
                if (path.startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Request request = new Request(ex);
            LOG.add(request.path);
            Handler handler = handler(request.path);
            Object reply;
            if (handler != null) {
                reply = handler.answer(request);
            } else {
                reply = file(request);
            }
            byte[] body = reply instanceof byte[] ? (byte[]) reply
                    : reply != null ? reply.toString().getBytes(StandardCharsets.UTF_8) : null;
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", type(request.path, body));
                ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static Object file(Request request) throws IOException {
        String path = request.path;
        if (path.contains("..")) {
            return null;
        }
        for (String name : new String[] {path, path + ".json", path + ".html"}) {
            File f = new File(Servers.DIR + "/web/files" + name);
            if (f.isFile()) {
                byte[] bytes = Files.readAllBytes(f.toPath());
                return name.endsWith(".json") || name.endsWith(".html") ? rooted(request, new String(bytes, StandardCharsets.UTF_8)) : bytes;
            }
        }
        return null;
    }

    /** The text with each $ROOT put as the server's root that the request asked. */
    public static String rooted(Request request, String text) {
        return text.replace("$ROOT", request.root);
    }

    private static String type(String path, byte[] body) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        char first = body.length > 0 ? (char) body[0] : ' ';
        return first == '{' || first == '[' ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
