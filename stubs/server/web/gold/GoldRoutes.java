// Part of the web server stand-in (stubs/server/web): the routes of the gold trade service (GoldAccountManager's
// GOLD_SERVER_URL), 延期申请's page (GOLD_DEFERRED_DIRECTION_PAGE) and the account-opening page (GOLD_ACCOUNT_URL
// followed by the market server's access token), whose handler and data are in this folder.
package server.web.gold;

import server.web.WebServer;

public final class GoldRoutes {

    private GoldRoutes() {
    }

    public static void add() {
        WebServer.route("/gold_server_url/gold/v1/opening/list", new GoldOpenings());
        WebServer.route("/gold_server_url/gold/v1/user/login", new GoldLogin());
        WebServer.route("/gold_server_url/gold/v1/", new GoldTrade());
        WebServer.route("/gold_deferred_direction_page", request -> GoldTrade.deferred());
        WebServer.route("/gold_account_url", request -> GoldTrade.opening(request.path.substring(17).split("&")[0]));
    }
}
