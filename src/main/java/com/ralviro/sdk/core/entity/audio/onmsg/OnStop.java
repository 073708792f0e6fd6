/*
 * Serializable record of a finished recording: the temporary file's path, its duration and its
 * file size. The constructor sets all three together, and each can be replaced through its setter.
 */
package com.ralviro.sdk.core.entity.audio.onmsg;

import java.io.Serializable;

public class OnStop implements Serializable {

    private String tempFilePath;
    private long duration;
    private long fileSize;

    /**
     * No argument is checked, so a null path or a negative size is stored as given.
     */
    public OnStop(String tempFilePath, long duration, long fileSize) {
        this.tempFilePath = tempFilePath;
        this.duration = duration;
        this.fileSize = fileSize;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
