/*
 * Holds the reply to one request. The constructor copies only the id and method from that request
 * so the reply can be matched to it; data or errMsg are filled in later through the setters.
 */
package com.ralviro.sdk.core.entity.baseentity;

/**
 * The answer to an asynchronous page call, with the id and method of the request it answers.
 */
public class GlobalMethodNSyncResp {

    private int id;
    private String method;
    private Object data;
    private String errMsg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Reads req at once, so a null req throws NullPointerException, and later changes to req do
     * not reach this object.
     */
    public GlobalMethodNSyncResp(GlobalMethodReq req) {
        this.id = req.getId();
        this.method = req.getMethod();
    }
}
