// Stand-in for the server of the groups' pictures: GET /group_avatar_url/<MD5 of a team id>/<size>,
// /group_head_url/<MD5 of a team id>/<size> and /huixin_avatar_url/<MD5 of a team id>/<size>, as also the addresses
// /group_head_url_prefix/, /group_avatar_base_url/, /group_header_url_prefix/, /avatar_base_url/ and /avatar_url/ of
// the related groups, the QR code, the ad groups and the group search, and /group_avatar_url_format/<team id> (the heads that
// the chat's lists, settings, dialogs and the search's group rows show of a group): the picture of a team of ChatTeams (im/teams.json and those made here), which is the data's group
// picture im/group.png; a hash of no team gets a 404.
package server.web.chat;

import com.tencent.im.util.MD5;

import java.io.File;
import java.nio.file.Files;

import server.Servers;
import server.web.WebServer;

final class GroupPictures implements WebServer.Handler {

    /** Adds the routes of the pictures. */
    static void add() {
        GroupPictures pictures = new GroupPictures();
        WebServer.route("/group_avatar_url/", pictures);
        WebServer.route("/group_head_url/", pictures);
        WebServer.route("/huixin_avatar_url/", pictures);
        for (String path : new String[] {"/group_head_url_prefix/", "/group_avatar_base_url/", "/group_header_url_prefix/",
                "/avatar_base_url/", "/avatar_url/", "/group_avatar_url_format/"}) {
            WebServer.route(path, pictures);
        }
    }

    /** The address of the team's picture. */
    static String address(String root, String id) {
        return root + "/group_avatar_url_format/" + id;
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        if (parts.length < 3) {
            return null;
        }
        synchronized (ChatTeams.TEAMS) {
            for (String id : ChatTeams.TEAMS.keySet()) {
                if (MD5.getStringMD5(id).equals(parts[2]) || request.path.startsWith("/group_avatar_url_format/") && id.equals(parts[2])) {
                    return Files.readAllBytes(new File(Servers.DIR + "/web/im/group.png").toPath());
                }
            }
        }
        return null;
    }
}
