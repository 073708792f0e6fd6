// Part of the web server stand-in (stubs/server/web): the routes of the video and live-room services of the
// 我的 tab, whose handlers and data are in this folder.
package server.web.video;

import server.web.WebServer;

public final class VideoRoutes {

    private VideoRoutes() {
    }

    public static void add() {
        WebServer.route("/short_video_server_url/videonews/list", new VideoFeed("news.json"));
        WebServer.route("/short_video_server_url/shortvideo/recommend", new VideoFeed("shorts.json"));
        WebServer.route("/video_server_url/dzhvideo/recommend", new VideoFeed("news.json", "shorts.json"));
        LiveRooms rooms = new LiveRooms();
        WebServer.route("/video_server_url/dzhvideo/livelist", rooms);
        WebServer.route("/live_base_url/im/room/", rooms);
        WebServer.route("/video_server_url/video/", new VideoService());
        LiveServices live = new LiveServices();
        WebServer.route("/live_base_url/im/v2/room/", live);
        WebServer.route("/live_base_url/im/user/realname/check", live);
        WebServer.route("/coin_charge_url", live);
        WebServer.route("/coin_recharge_url", live);
        WebServer.route("/coin_page_url", live);
        LiveHosting hosting = new LiveHosting();
        for (String path : new String[] {"room/heart", "room/close", "room/del", "room/change", "room/invite",
                "v2/room/barrage/buy", "v2/room/lianmai/check", "v2/room/replay/permission"}) {
            WebServer.route("/live_base_url/im/" + path, hosting);
        }
        WebServer.route("/lianmai_info_report_url", hosting);
        WebServer.route("/charge_success_url", hosting);
        ShortVideoFollows follows = new ShortVideoFollows();
        WebServer.route("/short_video_server_url/api-get/queryFollowList", follows);
        WebServer.route("/related_video_server_url/shortvideo/related", follows);
        WebServer.route("/live_flow_url", hosting);
        WebServer.route("/video_server_url/dzhvideo/livenext", hosting);
        LiveReplays replays = new LiveReplays();
        WebServer.route("/image_upload_url", replays);
        WebServer.route("/live_cover_url", replays);
        WebServer.route("/video_server_url/video/uploadBackLive", replays);
    }
}
