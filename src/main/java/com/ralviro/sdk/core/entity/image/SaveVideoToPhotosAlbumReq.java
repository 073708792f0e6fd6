/*
 * Request carrying one file path string, null until set; the image and video album requests share
 * this exact shape.
 */
package com.ralviro.sdk.core.entity.image;

import com.ralviro.sdk.core.entity.BaseEntity;

public class SaveVideoToPhotosAlbumReq extends BaseEntity<SaveVideoToPhotosAlbumReq> {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
