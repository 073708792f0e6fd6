/*
 * Request carrying a single directory path string, which is null until setDirPath assigns it.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.ralviro.sdk.core.entity.BaseEntity;

public class ReaddirReq extends BaseEntity<ReaddirReq> {

    private String dirPath;

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }
}
