/*
 * Video picking request made of source types, a compression flag, a maximum duration and a camera
 * name. Until set, these are compressed, 60 and back.
 */
package com.ralviro.sdk.core.entity.image;

import com.ralviro.sdk.core.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ChooseVideoReq extends BaseEntity<ChooseVideoReq>{
    private List<String> sourceType;

    private boolean compressed = true;

    private int maxDuration = 60;

    private String camera = "back";

    /**
     * Fills sourceType with album and camera only when it is null. A list the caller set, even an
     * empty one, is left alone, so calling this after deserialization gives both sources only when
     * none were sent.
     */
    public void setDefaultData() {
        if (sourceType == null) {
            sourceType = new ArrayList<>();
            sourceType.add("album");
            sourceType.add("camera");
        }
    }

    public List<String> getSourceType() {
        return sourceType;
    }

    public void setSourceType(List<String> sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public String getCamera() {
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }
}
