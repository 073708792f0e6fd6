/*
 * Request whose only own field is a nested options object; params starts as a fresh Params with
 * quality "normal", so a request built without options still has a quality.
 */
package com.ralviro.sdk.core.entity.camera;

import com.ralviro.sdk.core.entity.BaseEntity;

public class TakePhotoReq extends BaseEntity<TakePhotoReq> {

    private Params params = new Params();

    public Params getParams() {
        return params;
    }

    /**
     * Passing null replaces the default options object, after which getParams returns null.
     */
    public void setParams(Params params) {
        this.params = params;
    }

    /**
     * The photo options: quality is "high", "normal" or "low".
     */
    public static class Params {
        private String quality = "normal";

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }
    }
}
