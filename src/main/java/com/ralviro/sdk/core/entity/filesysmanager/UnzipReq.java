/*
 * Request naming an archive path and a target directory path; both are plain strings with no
 * default, so each reads null until its setter runs.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.ralviro.sdk.core.entity.BaseEntity;

public class UnzipReq extends BaseEntity<UnzipReq> {

    private String zipFilePath;
    private String targetPath;

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
}
