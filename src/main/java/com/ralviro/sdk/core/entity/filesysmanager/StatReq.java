/*
 * Request naming a path plus a recursive flag; the flag defaults to false when it is never set.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.ralviro.sdk.core.entity.BaseEntity;

public class StatReq extends BaseEntity<StatReq> {

    private String path;
    private boolean recursive;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }
}
