// Stand-in for the market server (quotes, lists, charts, search, the users' sign-in): answers the frames
// that the program's network/ layer writes, from the data files of this folder.
package server.market;

public final class MarketServer {

    private MarketServer() {
    }

    public static void start(int port) throws Exception {
    }
}
