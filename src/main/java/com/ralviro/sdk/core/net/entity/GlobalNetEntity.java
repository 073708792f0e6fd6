package com.ralviro.sdk.core.net.entity;

/**
 * Outcome of a GlobalNet call: the body as result, or a status such as TIME_OUT, NET_ERROR or
 * DOWNLOAD_FAIL.
 */
public class GlobalNetEntity {

    private String status;
    private String result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
