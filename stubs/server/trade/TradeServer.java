// Stand-in for the brokers' trade servers: sessions, accounts, funds, holdings and orders kept in memory,
// from the data files of this folder.
package server.trade;

public final class TradeServer {

    private TradeServer() {
    }

    public static void start(int port, int newTradePort) throws Exception {
    }
}
