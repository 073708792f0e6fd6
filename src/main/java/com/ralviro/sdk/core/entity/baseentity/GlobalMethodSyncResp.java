package com.ralviro.sdk.core.entity.baseentity;

/**
 * The answer to a synchronous page call: its data, or the error.
 */
public class GlobalMethodSyncResp {

    private Object data;
    private String err;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
