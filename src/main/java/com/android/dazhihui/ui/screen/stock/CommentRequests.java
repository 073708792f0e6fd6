package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.model.stock.ComentHideField;
import com.android.dazhihui.ui.model.stock.CommentBodyField;
import com.android.dazhihui.ui.model.stock.CommentListBodyField;
import com.android.dazhihui.ui.model.stock.FieldBase;
import com.android.dazhihui.ui.model.stock.HeaderField;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the comment requests of a news item: each is one 3005 packet whose body is the byte 3 and
 * the JSON [{"header":..., "data":...}]. Service 114 reads comments (type 4 a page, 5 after
 * hiding one) and likes one (type 3); service 115 reads a user's own posts (type 1) or replies
 * (type 2); service 116 opens the comment session (type 0). Which
 * comments the user liked is kept for the session.
 */
public class CommentRequests {

    public static final int SERVICE_COMMENT_LIST = 114;
    public static final int SERVICE_MY_TALK = 115;
    public static final int SERVICE_COMMENT_POST = 116;
    public static final int TYPE_INIT = 0;
    public static final int TYPE_LIKE = 3;
    public static final int TYPE_PAGE = 4;
    public static final int TYPE_HIDE = 5;

    /** Comment id to liked, for the comments the user liked in this session. */
    public static Map<String, Boolean> likedMap = new HashMap<String, Boolean>();
    /** The same likes, as the comment lists read them. */
    public static Map<String, Boolean> likeStates = likedMap;
    /** The size of likedMap when a screen last showed it. */
    public static int likedCount = 0;

    /**
     * Rides on a like request: the comment and whether it was liked before.
     */
    public static class ZanTag {
        public String opid;
        public boolean liked;
    }

    public static ProtocolPacket createFirstPageRequest(String opid) {
        return createMoreRequest(opid, 0);
    }

    public static ProtocolPacket createMoreRequest(String opid, int page) {
        return create(SERVICE_COMMENT_LIST, new CommentListBodyField(TYPE_PAGE, opid, page), "PROTOCOL_3005 comment page " + page);
    }

    /**
     * A page of the posts (type 1) or replies (type 2) of the user; a null user is the signed-in
     * one.
     */
    public static ProtocolPacket createMyTalkRequest(String user, int type, int page) {
        String who = user != null ? user : UserManager.getInstance().getUserName();
        return create(SERVICE_MY_TALK, new ComentHideField(type, who, String.valueOf(page)), "PROTOCOL_3005 my talk " + type);
    }

    public static ProtocolPacket createHideRequest(String opid) {
        return create(SERVICE_COMMENT_LIST, new ComentHideField(TYPE_HIDE, opid), "PROTOCOL_3005 hide comment");
    }

    public static ProtocolPacket createZanRequest(String opid, String token) {
        UserManager user = UserManager.getInstance();
        CommentBodyField body = new CommentBodyField(String.valueOf(TYPE_LIKE), AppSettings.getInstance().getDeviceId(),
                user.getUserName(), user.getNickName(), opid, "", token, "");
        return create(SERVICE_COMMENT_LIST, body, "PROTOCOL_3005 like comment");
    }

    public static ProtocolPacket createGuhLoginRequest(String opid, String token) {
        UserManager user = UserManager.getInstance();
        CommentBodyField body = new CommentBodyField(String.valueOf(TYPE_INIT), AppSettings.getInstance().getDeviceId(),
                user.getUserName(), user.getNickName(), opid, "", token, "");
        return create(SERVICE_COMMENT_POST, body, "PROTOCOL_3005 comment login");
    }

    private static ProtocolPacket create(int service, FieldBase data, String label) {
        Map<String, FieldBase> item = new LinkedHashMap<String, FieldBase>();
        item.put("data", data);
        item.put("header", new HeaderField(service, AppSettings.getInstance().getHeaderKey()));
        List<Map<String, FieldBase>> list = new ArrayList<Map<String, FieldBase>>(1);
        list.add(item);
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String json = gson.toJson(list);
        PacketWriter writer = new PacketWriter(3005);
        writer.setTag(label);
        writer.writeByte(3);
        writer.addBytes(json.getBytes());
        ProtocolPacket packet = new ProtocolPacket(writer);
        packet.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        return packet;
    }
}
