/*
 * Directory-creation request, filled through BaseEntity.getParams. recursive defaults to false
 * when a request omits it, and dirPath stays null if absent.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.ralviro.sdk.core.entity.BaseEntity;

public class MkdirReq extends BaseEntity<MkdirReq> {
    // 创建的目录路径 (本地路径)
    private String dirPath;
    // 是否递归创建上级目录
    private boolean recursive = false;

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }
}
