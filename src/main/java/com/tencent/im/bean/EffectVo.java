/*
 * Holds a list of effects as two parts: a header with a version string, and a data part with a
 * list of EffectsBean entries. Each entry has an int code, text, an image url, three color
 * strings, a zip url and a zip path. header and data have only getters here, while each entry has
 * setters, so code can change an entry, such as its zipPath, in place.
 */
package com.tencent.im.bean;

import java.io.Serializable;
import java.util.List;

public class EffectVo implements Serializable {
    /**
     * Either part is null until something sets it, so getHeader() or getData() on a fresh object
     * returns null.
     */
    private HeaderBean header;
    private DataBean data;

    public HeaderBean getHeader() {
        return header;
    }

    public DataBean getData() {
        return data;
    }

    /** The version of the effect list, to tell a changed list from the cached one. */
    public static class HeaderBean implements Serializable {
        private String vs;

        public String getVs() {
            return vs;
        }
    }

    public static class DataBean implements Serializable {
        private List<EffectsBean> effects;

        /**
         * Null when no list was set; an empty list and a missing one are different values here.
         */
        public List<EffectsBean> getEffects() {
            return effects;
        }

        public static class EffectsBean implements Serializable {
            /**
             * An int that reads 0 until it is set.
             */
            private int code;
            private String text;
            private String imageUrl;
            private String headerColor;
            /**
             * The colors are kept as plain strings, with no parsing or checking in this class.
             */
            private String bottomColor;
            private String outlineColor;
            private String zipUrl;
            private String zipPath;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getHeaderColor() {
                return headerColor;
            }

            public void setHeaderColor(String headerColor) {
                this.headerColor = headerColor;
            }

            public String getBottomColor() {
                return bottomColor;
            }

            public void setBottomColor(String bottomColor) {
                this.bottomColor = bottomColor;
            }

            public String getOutlineColor() {
                return outlineColor;
            }

            public void setOutlineColor(String outlineColor) {
                this.outlineColor = outlineColor;
            }

            public String getZipUrl() {
                return zipUrl;
            }

            public void setZipUrl(String zipUrl) {
                this.zipUrl = zipUrl;
            }

            public String getZipPath() {
                return zipPath;
            }

            public void setZipPath(String zipPath) {
                this.zipPath = zipPath;
            }
        }
    }
}
