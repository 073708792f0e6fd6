/*
 * Result of a download: the temporary and final file paths, an integer status code and an error
 * message. statusCode defaults to 0 and the strings to null until set, so an unset status cannot
 * be told from a literal 0.
 */
package com.ralviro.sdk.core.entity.download;

public class DownloadFileResp {

    private String tempFilePath;
    private String filePath;
    private int statusCode;
    private String errMsg;

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
