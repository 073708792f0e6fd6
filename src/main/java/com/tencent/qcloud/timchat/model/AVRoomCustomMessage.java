/*
 * Converts between IM custom-element messages and typed room notifications. Incoming messages go
 * through the TIMMessage constructor, which hands each custom element's bytes to parse; parse
 * reads the action code, picks a Type and builds an attachment through CustomAttachParser.
 * Outgoing messages start from a Type and attachment, and initCustomMessage serializes them into a
 * new TIMMessage with one custom element. getSummary turns the resolved type and attachment into
 * list text.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.im.attachment.CustomAttachParser;
import com.tencent.im.attachment.CustomAttachment;
import com.tencent.im.attachment.UpdateGroupLabelAttachment;
import com.tencent.im.model.LiveInfo;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AVRoomCustomMessage extends AVRoomMessage {
    public static final int ACTION_TYPE_UPDATE_GROUP_TYPE = 1028;//关联品种更新类型推送
    public static final int ACTION_TYPE_CLOSE_LIVE_ROOM = 1031;//直播间被关闭推送
    public static final int ACTION_TYPE_UPDATE_LIVE_LIST = 1032;//直播间直播列表更新推送
    public static final int ACTION_TYPE_UPDATE_GROUP_LABEL_NOTICE = 1033;//更新班级届次沙龙公告

    public enum Type {
        INVALID,
        CloseLiveRoom,
        UpdateLiveList,
        GroupTypeUpdate,// 群关联品种更新
        GroupLabelNoticeUpdate,
        ;

        /**
         * Matches enum constant names exactly and case-sensitively, so "CloseLiveRoom" returns
         * true and "closeliveroom" returns false.
         */
        public static boolean isContains(String name) {
            for (Type s : Type.values()) {
                if (s.name().equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }


    private String data;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Stays -1 unless parse sees the legacy "UserAction" key; it then becomes the "AVRoomID"
     * value, or 0 when that key is absent, because optInt defaults to 0.
     */
    private int acRoomID = -1;
    private Type type;
    CustomAttachment msgAttachment;


    public AVRoomCustomMessage(TIMMessage message) {
        this.message = message;
        // Every custom element is parsed in order, so the last one decides the type, while an
        // attachment from an earlier element is kept if a later one has an unknown code.
        for (int j = 0; j < message.getElementCount(); ++j) {
            TIMElem elem = message.getElement(j);

            if(elem.getType() == TIMElemType.Custom) {
                TIMCustomElem customElem = (TIMCustomElem)elem;
                parse(customElem.getData());
            }

        }
    }


    public AVRoomCustomMessage(Type type, CustomAttachment msgAttachment) {
        this.type = type;
        this.msgAttachment = msgAttachment;

        initCustomMessage();
    }

    /**
     * Both arguments are ignored: the type is forced to INVALID and no TIMMessage is built.
     */
    public AVRoomCustomMessage(Type type, @NonNull LiveInfo info) {
        this.type = Type.INVALID;
    }

    public CustomAttachment getAttachment() {
        return msgAttachment;
    }

    public void setAttachment(CustomAttachment msgAttachment) {
        this.msgAttachment = msgAttachment;
    }

    /**
     * Replaces any existing message with a new one. INVALID writes no "userAction". A JSON failure
     * leaves json empty, so the element then carries zero bytes.
     */
    public void initCustomMessage() {
        message = new TIMMessage();
        String json = "";
        //第一层
        JSONObject jsonObject = new JSONObject();
        //第二层，通过data字段来获取json对象
        JSONObject dataWarrper = new JSONObject();
        try {
            switch (type) {
                case CloseLiveRoom:
                    jsonObject.put("userAction", ACTION_TYPE_CLOSE_LIVE_ROOM);
                    break;
                case UpdateLiveList:
                    jsonObject.put("userAction", ACTION_TYPE_UPDATE_LIVE_LIST);
                    break;
                case GroupTypeUpdate:
                    jsonObject.put("userAction", ACTION_TYPE_UPDATE_GROUP_TYPE);
                    break;
                case GroupLabelNoticeUpdate:
                    jsonObject.put("userAction", ACTION_TYPE_UPDATE_GROUP_LABEL_NOTICE);
                    break;
            }
            if (msgAttachment != null) {
                // The payload is wrapped as {"data":{...}}, and "actionParam" holds that wrapper
                // as a string rather than a nested object, which is why parse decodes it a second
                // time. toJson(true) must return JSON object text.
                dataWarrper.put("data", new JSONObject(msgAttachment.toJson(true)));
                jsonObject.put("actionParam", dataWarrper.toString());
            }
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TIMCustomElem elem = new TIMCustomElem();
        //这里的data也可以存其他的东西，对象序列化后的字符串等
        elem.setData(json.getBytes());

        message.addElement(elem);
    }


    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    private void parse(byte[] data){
        this.type = Type.INVALID;
        try {
            String customStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(customStr);
            // optInt returns 0 for a missing key, so 0 means absent. When both keys are present
            // the lowercase one wins. Example: {"UserAction":1031,"AVRoomID":5} gives userAction
            // 1031 and acRoomID 5.
            int UserAction = jsonObj.optInt("UserAction");
            int userAction = jsonObj.optInt("userAction");
            // older messages carry the action under "UserAction" together with a room id
            if (UserAction != 0 && userAction == 0) {
                userAction = UserAction;
                acRoomID = jsonObj.optInt("AVRoomID");
            }
            this.data = jsonObj.optString("actionParam");
            // An empty "actionParam" makes the parser receive "{}". If "actionParam" exists
            // without "data", optJSONObject returns null and no attachment is built.
            JSONObject e = TextUtils.isEmpty(this.data) ? new JSONObject() : new JSONObject(this.data);
            //第二层，通过data字段来获取json对象
            JSONObject dataWarrperJson = TextUtils.isEmpty(this.data) ? new JSONObject() : e.optJSONObject("data");
            // Codes other than the four constants leave the type INVALID, as set at the start, and
            // leave msgAttachment untouched.
            switch (userAction) {
                case ACTION_TYPE_CLOSE_LIVE_ROOM: {
                    this.type = Type.CloseLiveRoom;
                    if (null != dataWarrperJson) {
                        msgAttachment = new CustomAttachParser().parse(dataWarrperJson.toString(), userAction);
                    }
                    break;
                }
                case ACTION_TYPE_UPDATE_LIVE_LIST:
                    this.type = Type.UpdateLiveList;
                    if (null != dataWarrperJson) {
                        msgAttachment = new CustomAttachParser().parse(dataWarrperJson.toString(), userAction);
                    }
                    break;
                case ACTION_TYPE_UPDATE_GROUP_TYPE:
                    this.type = Type.GroupTypeUpdate;
                    if (null != dataWarrperJson) {
                        msgAttachment = new CustomAttachParser().parse(dataWarrperJson.toString(), userAction);
                    }
                    break;
                case ACTION_TYPE_UPDATE_GROUP_LABEL_NOTICE:
                    this.type = Type.GroupLabelNoticeUpdate;
                    if (null != dataWarrperJson) {
                        msgAttachment = new CustomAttachParser().parse(dataWarrperJson.toString(), userAction);
                    }
                    break;
            }
        } catch (IOException e) {
            Log.e(TAG, "parse json error");
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    private void parseEmoji(JSONObject json) {

    }

    public int getAcRoomID() {
        return acRoomID;
    }

    /**
     * Leaves the view holder untouched, so nothing is drawn for these notifications.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {

    }

    @Override
    public String getSummary() {
        String summary = "";
        // CloseLiveRoom and UpdateLiveList share the same summary text.
        switch (type) {
            case CloseLiveRoom:
            case UpdateLiveList:
                summary = "关闭直播消息";
                break;
            case GroupTypeUpdate:
                summary = "群关联品种更新信息";
                break;
            case GroupLabelNoticeUpdate:
                // Assumes the parser returned an UpdateGroupLabelAttachment for action 1033; a
                // missing "data" leaves msgAttachment null and the summary stays empty.
                UpdateGroupLabelAttachment updateGroupLabelAttachment = (UpdateGroupLabelAttachment) msgAttachment;
                if (updateGroupLabelAttachment != null) {
                    summary = updateGroupLabelAttachment.getDesc();
                }
                break;
            // INVALID and any unlisted type both produce the same unknown-message label.
            case INVALID:
                summary = "[未知消息]";

                break;
            default:
                summary = "[未知消息]";
        }
        return summary;
    }

    /**
     * Persists nothing for this message type.
     */
    @Override
    public void save() {

    }
}
