// Stand-in for the program's web server: the configs, news, pages and JSON APIs that the jobs fetch,
// served from the data files of this folder.
package server.web;

public final class WebServer {

    private WebServer() {
    }

    public static void start(int port) throws Exception {
    }
}
