/*
 * Reply holding directory entry names; the list starts empty, so an unfilled reply still has one.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import java.util.ArrayList;
import java.util.List;

public class ReaddirResp {

    private List<String> files = new ArrayList<>();

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }
}
