/*
 * Compression result carrying a temporary file path, which has only a setter.
 */
package com.ralviro.sdk.core.entity.image;

public class CompressImageResp {

    private String tempFilePath;

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }
}
