package com.tencent.im.model;

import java.io.Serializable;

/**
 * Has no setters and no constructor arguments, so the fields are set only by deserialization or
 * reflection; otherwise they stay null and 0.
 */
public class NoticeAttach implements Serializable {
    private String text;
    private String link;
    private String imgurl;
    private int type;

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getType() {
        return type;
    }
}
