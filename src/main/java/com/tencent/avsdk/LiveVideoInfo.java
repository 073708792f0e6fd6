/*
 * Holds one live room's details parsed from JSON. decode walks the data array, turning each object
 * into a new instance through parse, and replaces the contents of the given label list with the
 * labels array; the getters expose the parsed strings unchanged.
 */
package com.tencent.avsdk;

import com.tencent.avsdk.Model.LabelMsgVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 直播间信息
 */
public class LiveVideoInfo implements Serializable {

    private String roomId;
    private String title;
    private String roomTopic;
    private String ownerName;
    private String vbImgUrl;
    private String ownerAccount;
    private String roomImg;
    private String tlsImId;
    private String roomShareUrl;
    private String pv;
    /** "1" 正在直播 */
    private String roomStatus;

    /**
     * 解析直播列表应答 {"data":[直播间...],"labels":[{"id","name"}...]}
     *
     * @param json   应答
     * @param rooms  解析出的直播间追加到此
     * @param labels 解析出的标签追加到此
     */
    public static void decode(String json, List<LiveVideoInfo> rooms, List<LabelMsgVo.LabelTypeItem> labels) {
        // Malformed JSON is printed and ignored; rooms already added before the error stay in the
        // list.
        try {
            JSONObject object = new JSONObject(json);
            JSONArray data = object.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject room = data.optJSONObject(i);
                    if (room != null) {
                        // Entries in data that are not objects are skipped.
                        rooms.add(parse(room));
                    }
                }
            }
            JSONArray labelArray = object.optJSONArray("labels");
            // labels is cleared only when the response has a labels array, so a response without
            // one leaves the old labels in place.
            if (labelArray != null && labels != null) {
                labels.clear();
                for (int i = 0; i < labelArray.length(); i++) {
                    JSONObject label = labelArray.optJSONObject(i);
                    if (label != null) {
                        labels.add(new LabelMsgVo.LabelTypeItem(label.optString("id"), label.optString("name")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static LiveVideoInfo parse(JSONObject room) {
        LiveVideoInfo info = new LiveVideoInfo();
        // optString returns an empty string for missing keys, so these fields are never null.
        info.roomId = room.optString("roomId");
        info.title = room.optString("title");
        info.roomTopic = room.optString("roomTopic");
        info.ownerName = room.optString("ownerName");
        info.vbImgUrl = room.optString("vbImgUrl");
        info.ownerAccount = room.optString("ownerAccount");
        info.roomImg = room.optString("roomImg");
        info.tlsImId = room.optString("tlsImId");
        // Only roomShareUrl defaults to null, so callers must check it for null rather than for an
        // empty string.
        info.roomShareUrl = room.optString("roomShareUrl", null);
        info.pv = room.optString("pv");
        info.roomStatus = room.optString("roomStatus");
        return info;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    /** 直播主题 */
    public String getRoomTopic() {
        return roomTopic;
    }

    /** 主播名 */
    public String getOwnerName() {
        return ownerName;
    }

    /** 主播认证标识图 */
    public String getVbImgUrl() {
        return vbImgUrl;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public String getRoomImg() {
        return roomImg;
    }

    public String getTLSIMId() {
        return tlsImId;
    }

    public String getRoomShareUrl() {
        return roomShareUrl;
    }

    public String getPV() {
        return pv;
    }

    public String getRoomStatus() {
        return roomStatus;
    }
}
