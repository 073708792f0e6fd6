// Part of the web server stand-in (stubs/server/web): the routes of the friends-circle post service and its
// post page, picture uploads and home pages, whose handlers are in this folder (registered by server.web.chat.ChatCircle.add()).
package server.web.circle;

import server.web.WebServer;

public final class CircleRoutes {

    private CircleRoutes() {
    }

    public static void add() {
        PostService posts = new PostService();
        for (String base : new String[] {"/pyq_service_host", "/dk", "/api_base_url", "/friend_dynamics_server", "/post_follow_server"}) {
            WebServer.route(base + "/api-get/", posts);
            WebServer.route(base + "/api-put/", posts);
        }
        for (String base : new String[] {"/post_api_url", "/post_info_host", "/post_info_server", "/relation_server"}) {
            WebServer.route(base + "/api-get/", posts);
            WebServer.route(base + "/api-put/", posts);
        }
        WebServer.route("/friend_dynamics_server/api-put/postInfoDelete", new PostEdits());
        WebServer.route("/friend_dynamics_server/api-put/postInfoTop", new PostEdits());
        PersonalPages.add();
        WebServer.route("/short_video_server_url/api-put/personFollow", posts);
        WebServer.route("/short_video_server_url/api-get/queryRelation", posts);
        WebServer.route("/ch/huixin/post", new PostPage());
        WebServer.route(PictureUploads.PREFIX, new PictureUploads());
        WebServer.route("/combo_server_url/", new Combos());
        HomePages home = new HomePages();
        for (String path : new String[] {"/person_info_url/queryPersonBaseInfo", "/huixin_server/huixin/dynamic", "/huixin_server/huixin/hys-list",
                "/huixin_base_url/csapi/articles", "/channels_url", "/im_base_url/im/v2/user/blacklist/check"}) {
            WebServer.route(path, home);
        }
    }
}
