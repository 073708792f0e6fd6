// Part of the web server stand-in (stubs/server/web): the routes of the user centre's services of the personal
// centre, whose handler and data are in this folder.
package server.web.account;

import server.web.WebServer;

public final class AccountRoutes {

    private AccountRoutes() {
    }

    public static void add() {
        Accounts accounts = new Accounts();
        WebServer.route("/im_server_url/im/v2/user/beans/find", accounts);
        WebServer.route("/header_img_url/", accounts);
        WebServer.route("/avatar_url_format/", accounts);
        WebServer.route("/head_url_format/", accounts);
        WebServer.route("/header_url_format/", accounts);
        WebServer.route("/header_img_url_format/", accounts);
        WebServer.route("/im_server_url/im/user/grade/", accounts);
        WebServer.route("/certification_url", accounts);
        WebServer.route("/user_center_url/", new UserCentre());
    }
}
