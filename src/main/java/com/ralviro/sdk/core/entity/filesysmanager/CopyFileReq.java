/*
 * Request naming a source path and a destination path as plain strings; neither is checked or
 * defaulted here, so both stay null until set.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.ralviro.sdk.core.entity.BaseEntity;

public class CopyFileReq extends BaseEntity<CopyFileReq> {

    private String srcPath;
    private String destPath;

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }
}
