/*
 * Request pairing a temporary file path with a target filePath. Both start null, and nothing here
 * tests filePath the way DownloadFileReq does with isHasFilePath.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.ralviro.sdk.core.entity.BaseEntity;

public class SaveFileReq extends BaseEntity<SaveFileReq> {

    private String tempFilePath;
    private String filePath;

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
}
