/*
 * Decodes a call event message into fields and a State, and turns them into a tip string for the
 * chat view. parseData reads the raw fields and derives state from action; getTip picks text from
 * call_type and state. packData writes the raw fields back but not state, which is rebuilt from
 * action on the next parse.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 通话
 *
 */
public class CallTipsAttachment extends CustomAttachment {
    /**
     * Hides CustomAttachment.action; parseData and packData in this class use this field.
     */
    public int action;
    public String call_id;
    public int call_type;
    public int duration;
    public String group_id;
    public List<String> invited_list;
    public int room_id;
    public long timestamp;
    /**
     * Stays null when action has no case in parseData, and getTip then returns its default text.
     */
    private State state;

    /**
     * Returns the default voice hang-up text when state is null or call_type is neither 1 nor 2;
     * call_type 2 takes the video texts and 1 the voice texts.
     */
    public String getTip() {
        String text = "语音通话已挂断";
        if (state != null) {
            if (call_type == 2) {
                switch (state) {
                    case Hangup:
                        text = "视频通话已挂断";
                        break;
                    case Accept:
                        text = "视频通话请求已接受";
                        break;
                    case Reject:
                        text = "视频通话请求已拒绝";
                        break;
                    case Start:
                        text = "发起视频通话";
                        break;
                }
            } else if (call_type == 1) {
                switch (state) {
                    case Hangup:
                        // duration is in seconds and is shown as mm:ss after scaling to
                        // milliseconds: 75 becomes 75000 and prints "01:15"; mm keeps only minutes
                        // within an hour, so 3700 prints "01:40".
                        if (this.duration != 0)
                            text = "通话时长 " + new SimpleDateFormat("mm:ss")
                                    .format(this.duration * 1000);
                        else
                            text = "语音通话已挂断";
                        break;
                    case Accept:
                        text = "语音通话请求已接受";
                        break;
                    case Reject:
                        text = "语音通话已拒绝";
                        break;
                    case Start:
                        text = "发起语音通话";
                        break;
                }

            }

        }
        return text;

    }

    @Override
    protected void parseData(JSONObject data) {

        // A missing action, call_type, duration, room_id or timestamp reads as 0, so the rest of
        // the message is still parsed.
        action = data.getIntValue("action");
        call_id = data.getString("call_id");

        call_type = data.getIntValue("call_type");
        duration = data.getIntValue("duration");
        group_id = data.getString("group_id");
        // fastjson returns a JSON array value as a JSONArray, which implements List, so the cast
        // holds for arrays.
        invited_list = (List<String>) data.get("invited_list");
        room_id = data.getIntValue("room_id");
        timestamp = data.getLongValue("timestamp");
        // Maps action 1 to Start, 2 and 5 to Hangup and 3 to Reject; no action value sets Accept,
        // and any other value leaves state as it was.
        switch (action) {
            case 0x01:
                state = State.Start;
                break;
            case 0x05:
            case 0x02:
                state = State.Hangup;
                break;
            case 0x03:
                state = State.Reject;
                break;
        }
    }

    @Override
    protected JSONObject packData() {
        // state is not stored; the receiver recomputes it from action.
        JSONObject object = new JSONObject();
        object.put("action", action);
        object.put("call_id", call_id);
        object.put("call_type", call_type);
        object.put("duration", duration);
        object.put("group_id", group_id);
        object.put("invited_list", invited_list);
        object.put("room_id", room_id);
        object.put("timestamp", timestamp);
        return object;
    }

    public enum State {
        Start, Accept, Reject, Hangup,
    }
}
