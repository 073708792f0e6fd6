package com.ralviro.sdk.core.entity.audio.onmsg;

import com.alibaba.fastjson.JSON;
import com.ralviro.sdk.core.entity.baseentity.GlobalReqH5;

/**
 * A recorder event for the page: its name (onStart, onStop, onFrameRecorded, ...) and its data.
 */
public class OnRecordEvent {

    private final GlobalReqH5 req = new GlobalReqH5();

    private OnRecordEvent(String eventName, Object result) {
        req.setMethod("onRecorderManagerEvent");
        req.setEventName(eventName);
        req.setResult(result);
    }

    public static OnRecordEvent getInstance(String eventName) {
        return new OnRecordEvent(eventName, null);
    }

    public static OnRecordEvent getInstance(String eventName, Object result) {
        return new OnRecordEvent(eventName, result);
    }

    /**
     * The JSON that the page's callback function receives.
     */
    public String getCallback() {
        return JSON.toJSONString(req);
    }
}
