package com.ralviro.sdk.core.entity.baseentity;

/**
 * An event that native code sends to the page: which handler (method), which event, the task id
 * (nid) and the event's data.
 */
public class GlobalReqH5 {

    private String method;
    private String eventName;
    private String nid;
    private Object result;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
