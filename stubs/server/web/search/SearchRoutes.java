// Part of the web server stand-in (stubs/server/web): the route of the search screen's content search.
package server.web.search;

import server.web.WebServer;

public final class SearchRoutes {

    private SearchRoutes() {
    }

    public static void add() {
        WebServer.route("/search_content_url", new ContentSearch());
    }
}
