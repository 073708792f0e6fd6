/*
 * Result of an upload: an int statusCode, which is zero until set because it is primitive, and the
 * response data as a string.
 */
package com.ralviro.sdk.core.entity.upload;

public class UploadFileResp {

    private int statusCode;
    private String data;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
