/*
 * Request carrying one file path string, null until set; the image and video album requests share
 * this exact shape.
 */
package com.ralviro.sdk.core.entity.image;

import com.ralviro.sdk.core.entity.BaseEntity;

public class SaveImageToPhotosAlbumReq extends BaseEntity<SaveImageToPhotosAlbumReq> {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
