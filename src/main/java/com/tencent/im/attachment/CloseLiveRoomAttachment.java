/*
 * Carries the receiver id and the room id for a close-live-room message and round-trips them
 * through JSON. The constructors fill neither, one or both fields; parsing overwrites both,
 * leaving null for a missing key.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 关闭直播间的自定义消息
 *
 */

public class CloseLiveRoomAttachment extends CustomAttachment {


    private String liveReciverID;
    private String roomID;

    public CloseLiveRoomAttachment(String renshuId, String leCloudFileName) {
        this.liveReciverID = renshuId;
        this.roomID = leCloudFileName;
    }

    public CloseLiveRoomAttachment() {

    }


    public CloseLiveRoomAttachment(String renshuId) {
        this.liveReciverID = renshuId;
    }

    @Override
    protected void parseData(JSONObject data) {
        liveReciverID = data.getString("liveReciverID");
        // The field roomID is kept under the JSON key "liveRoomID", matching packData.
        roomID = data.getString("liveRoomID");
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("liveReciverID", liveReciverID);
        object.put("liveRoomID", roomID);
        return object;
    }

    public String getLiveReciverID() {
        return liveReciverID;
    }

    public String getRoomID() {

        return roomID;
    }
}
