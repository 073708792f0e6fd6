// Part of the web server stand-in (stubs/server/web): the routes of the bundled modules' services, whose
// handlers and data are in this folder.
package server.web.modules;

import server.web.WebServer;

public final class ModuleRoutes {

    private ModuleRoutes() {
    }

    public static void add() {
        WebServer.route("/cf", new ScanRecognition());
        WebServer.route("/sports_base_url/hxsports", new SportsSteps());
        FaceChecks face = new FaceChecks();
        WebServer.route("/sjkh/upload", face);
        WebServer.route("/sjkh/index.html", face);
        WebServer.route("/sjkh/face/tool/compare", face);
        WebServer.route("/kh/upload", new IdPhotoUploads());
        WebServer.route("/oas/restapi/service", new VideoSeats());
        WebServer.route("/hxoa/mobileValidate", new HxoaHome());
    }
}
