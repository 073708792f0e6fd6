/*
 * Directory-removal request, filled through BaseEntity.getParams. recursive defaults to false when
 * a request omits it, and dirPath stays null if absent.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.ralviro.sdk.core.entity.BaseEntity;

public class RmdirReq extends BaseEntity<RmdirReq> {
    //文件的目录路径(本地路径)
    private String dirPath;
    //是否递归删除目录。如果为 true，则删除该目录下的所有子目录文件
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
