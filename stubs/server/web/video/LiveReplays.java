// Stand-in for the services of the replay-save screen (保存直播回放, PublishFragment's live mode), which a host reaches
// from his live's end view when replay/permission (LiveHosting) allows a replay of his room:
// POST /image_upload_url<token>  a multipart form whose file is a picture, by the token's signed-in user: kept (until
//      reset) as one of his covers, {"filename": <its address>, "error": "0"}; a file that is no picture (an empty
//      one) or a token of no user: {"filename": "", "error": "1"}
// GET  /image_upload_url/file/<MD5 of the bytes>.<type>  the picture kept; a 404 for others
// GET  /live_cover_url?roomid=&token=  {"ErrCode": 0, "Data": {"Covers": the addresses of the covers the token's user
//      uploaded}} for a room that he hosted (ended); another's room or a token of no user: ErrCode 1
// POST /video_server_url/video/uploadBackLive {roomId, imgUrl, title, coin, isPrivate, ...} (UgsvManager's signed
//      POST, the token in its "token" header): the replay of the asker's ended room, whose host may keep it, is kept
//      with one of his covers: {"code": "000000", "data": []}; else code 100001 with its reason
package server.web.video;

import com.android.dazhihui.util.CheckSumBuilder;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;
import server.web.modules.Multipart;

public final class LiveReplays implements WebServer.Handler {

    private static final String UPLOAD = "/image_upload_url";
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    /** The covers' addresses each user uploaded, in order. */
    private static final Map<String, List<String>> COVERS = new ConcurrentHashMap<String, List<String>>();
    /** The replays kept, by room id: what the host sent, with "host". */
    public static final Map<String, JSONObject> SAVED = new ConcurrentHashMap<String, JSONObject>();

    @Override
    public void reset() {
        FILES.clear();
        COVERS.clear();
        SAVED.clear();
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        if (request.path.startsWith(UPLOAD + "/file/")) {
            return FILES.get(request.path);
        }
        if (request.path.startsWith(UPLOAD)) {
            String user = SignIn.user(request.path.substring(UPLOAD.length()));
            Multipart.Part file = null;
            for (Multipart.Part part : Multipart.parts(request).values()) {
                file = part.filename != null ? part : file;
            }
            if (user == null || file == null || ImageIO.read(new ByteArrayInputStream(file.bytes)) == null) {
                return new JSONObject().put("filename", "").put("error", "1").toString();
            }
            String dot = file.filename.lastIndexOf('.') < 0 ? "" : file.filename.substring(file.filename.lastIndexOf('.'));
            String path = UPLOAD + "/file/" + CheckSumBuilder.getMD5(file.bytes) + dot;
            FILES.put(path, file.bytes);
            COVERS.computeIfAbsent(user, k -> new CopyOnWriteArrayList<String>()).add(request.root + path);
            return new JSONObject().put("filename", request.root + path).put("error", "0").toString();
        }
        if (request.path.startsWith("/live_cover_url")) {
            String user = SignIn.user(request.param("token")), roomid = request.param("roomid");
            if (user == null || !user.equals(LiveHosting.endedBy(roomid))) {
                return new JSONObject().put("ErrCode", 1).put("Desc", "直播间不存在").toString();
            }
            return new JSONObject().put("ErrCode", 0).put("Data", new JSONObject()
                    .put("Covers", new JSONArray(COVERS.getOrDefault(user, new CopyOnWriteArrayList<String>())))).toString();
        }
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(UgsvManager.UGSV_KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        String user = SignIn.user(request.header("token")), roomid = sent.optString("roomId");
        String refused = !signature.equals(request.header("Signature")) ? "签名错误"
                : user == null || !user.equals(LiveHosting.endedBy(roomid)) || !LiveHosting.replays(roomid) ? "该直播不能保存回放"
                : !COVERS.getOrDefault(user, new CopyOnWriteArrayList<String>()).contains(sent.optString("imgUrl")) ? "请选择直播封面" : null;
        if (refused != null) {
            return new JSONObject().put("code", "100001").put("msg", refused).toString();
        }
        SAVED.put(roomid, sent.put("host", user));
        return new JSONObject().put("code", "000000").put("msg", "").put("data", new JSONArray()).toString();
    }
}
