// Stand-in for the program's servers, which can't be had: starts the market, trade and web stand-ins of
// this folder on this machine, at the ports that NetworkConfig reads from its settings (dzh.market.port,
// dzh.trade.port, dzh.newtrade.port, dzh.web.port). Each server computes its answers from the data files
// beside it.
package server;

import com.android.dazhihui.network.NetworkConfig;

import server.market.MarketServer;
import server.push.PushServer;
import server.trade.TradeServer;
import server.web.WebServer;

public final class Servers {

    /** The folder of the servers' data files (setting dzh.stubs.dir). */
    public static final String DIR = System.getProperty("dzh.stubs.dir", "stubs/server");

    private static final String STARTED = "dzh.servers.started";

    private Servers() {
    }

    /** Starts the four servers (market, trade, web and push) once a JVM; a later call finds them running. */
    public static synchronized void start() {
        if (System.getProperties().containsKey(STARTED)) {
            return;
        }
        try {
            MarketServer.start(NetworkConfig.MARKET_PORT);
            TradeServer.start(NetworkConfig.TRADE_PORT, NetworkConfig.NEW_TRADE_PORT);
            WebServer.start(NetworkConfig.WEB_PORT);
            PushServer.start(NetworkConfig.PUSH_PORT);
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in servers did not start", e);
        }
        System.setProperty(STARTED, "true");
    }
}
