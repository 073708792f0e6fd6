/*
 * Result of starting a video recording: temporary paths to the thumbnail and to the video file.
 */
package com.ralviro.sdk.core.entity.camera;

public class StartRecordResp {
    private String tempThumbPath;
    private String tempVideoPath;

    public String getTempThumbPath() {
        return tempThumbPath;
    }

    public void setTempThumbPath(String tempThumbPath) {
        this.tempThumbPath = tempThumbPath;
    }

    public String getTempVideoPath() {
        return tempVideoPath;
    }

    public void setTempVideoPath(String tempVideoPath) {
        this.tempVideoPath = tempVideoPath;
    }
}
