// Part of the stand-in for the user centre (Accounts): the users' picture addresses of the chat's screens, the live
// rooms' preparation, the red packets and the gold page, from the same store as /header_img_url/:
// GET /user_header_url_format/, /header_image_url_format/, /user_avatar_url_format/, /user_head_url_format/,
//     /user_header_url/, /header_image_url/ and /head_image_url_format/ (the group blacklist's rows), each + <header id>: the picture last uploaded for the user whose
//     header id it is (UserManager.getHeaderId of the name), else the one beside the data; a 404 for another id;
// POST /user_header_url/<header id> with Access-Token and a picture: keeps it as the token's user's avatar;
// GET /md5_head_image_url_root/<MD5 of the account>/<size>: the same picture, by the MD5 of the account's name.
package server.web.account;

import com.tencent.im.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import server.Servers;
import server.market.SignIn;
import server.web.WebServer;

public final class UserPictures implements WebServer.Handler {

    /** Adds the routes of the addresses. */
    public static void add() {
        UserPictures pictures = new UserPictures();
        for (String path : new String[] {"/user_header_url_format/", "/header_image_url_format/", "/user_avatar_url_format/",
                "/user_head_url_format/", "/user_header_url/", "/header_image_url/", "/head_image_url_format/", "/md5_head_image_url_root/"}) {
            WebServer.route(path, pictures);
        }
    }

    /** The address of the user's picture. */
    public static String address(String root, String name) throws Exception {
        return root + "/user_header_url_format/" + Accounts.headerId(name);
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject users = new JSONObject(WebServer.data("account/users.json"));
        String[] parts = request.path.split("/");
        boolean md5 = request.path.startsWith("/md5_head_image_url_root/");
        for (Iterator<String> names = users.keys(); parts.length > 2 && names.hasNext(); ) {
            String name = names.next();
            if (!(md5 ? MD5.getStringMD5(name) : Accounts.headerId(name)).equals(parts[2])) {
                continue;
            }
            if ("POST".equals(request.method)) {
                if (md5 || !name.equals(SignIn.user(request.header("Access-Token")))
                        || ImageIO.read(new ByteArrayInputStream(request.body)) == null) {
                    return null;
                }
                Accounts.AVATARS.put(name, request.body);
                return "";
            }
            return Accounts.AVATARS.containsKey(name) ? Accounts.AVATARS.get(name)
                    : Files.readAllBytes(new File(Servers.DIR + "/web/account/" + users.getJSONObject(name).getString("avatar")).toPath());
        }
        return null;
    }
}
