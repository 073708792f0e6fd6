/*
 * Image compression request naming a source path and a quality value that starts at 80. The setter
 * accepts any int with no range check.
 */
package com.ralviro.sdk.core.entity.image;

import com.ralviro.sdk.core.entity.BaseEntity;

public class CompressImageReq extends BaseEntity<CompressImageReq>{

    private String src;

    private int quality=80;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
