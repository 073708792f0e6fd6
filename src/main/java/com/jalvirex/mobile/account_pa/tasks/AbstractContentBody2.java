/*
 * Stores a MIME type string and splits it once, at construction, into a media type and a subtype
 * that implementations of ContentBody2 can expose.
 */
package com.jalvirex.mobile.account_pa.tasks;

public abstract class AbstractContentBody2 implements ContentBody2 {
    private final String mediaType;
    private final String mimeType;
    private final String subType;
    public AbstractContentBody2(String mimeType) {
        super();
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        this.mimeType = mimeType;
        // Splits at the first slash: "image/jpeg" gives media type "image" and subtype "jpeg";
        // "text" has no slash, so the media type is the whole string and the subtype is null.
        int i = mimeType.indexOf('/');
        if (i != -1) {
            this.mediaType = mimeType.substring(0, i);
            this.subType = mimeType.substring(i + 1);
        } else {
            this.mediaType = mimeType;
            this.subType = null;
        }
    }
    public String getMimeType() {
        return mimeType;
    }
    public String getMediaType() {
        return mediaType;
    }
    public String getSubType() {
        return subType;
    }

}
