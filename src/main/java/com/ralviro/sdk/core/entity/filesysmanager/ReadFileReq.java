/*
 * Request naming a file path and an encoding name; encoding has no default here, so it reads null
 * until set.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.ralviro.sdk.core.entity.BaseEntity;

public class ReadFileReq extends BaseEntity<ReadFileReq> {

    private String filePath;
    private String encoding;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
