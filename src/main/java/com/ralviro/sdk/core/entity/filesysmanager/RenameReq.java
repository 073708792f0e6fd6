/*
 * Request pairing an existing path with a new path. Both are plain strings, unchecked here and
 * null until set, and they are not interchangeable.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.ralviro.sdk.core.entity.BaseEntity;

public class RenameReq extends BaseEntity<RenameReq> {

    private String oldPath;
    private String newPath;

    public String getOldPath() {
        return oldPath;
    }

    public void setOldPath(String oldPath) {
        this.oldPath = oldPath;
    }

    public String getNewPath() {
        return newPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }
}
