/*
 * Result of taking a photo: the temporary image file path.
 */
package com.ralviro.sdk.core.entity.camera;

public class TakePhotoResp {
    private String tempImagePath;

    public String getTempImagePath() {
        return tempImagePath;
    }

    public void setTempImagePath(String tempImagePath) {
        this.tempImagePath = tempImagePath;
    }
}
