/*
 * Carries one path string, tempFilePath, with no logic.
 */
package com.ralviro.sdk.core.entity.audio;

public class Audio_startRecordResp {

    private String tempFilePath;

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }
}
