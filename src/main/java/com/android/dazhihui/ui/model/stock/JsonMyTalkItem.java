/*
 * Holds one of the user's own comments as parsed from JSON, with the comment it replied to in
 * ReplyItem. attr uses JsonPLItem.Attr, so the grade is read the same way as on a JsonPLItem. All
 * fields are private and have only getters, apart from ReplyItem.otime, which is public and has no
 * getter.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * One of the user's own comments (我的评论), as the comment server sends it (JSON), with the
 * comment it replied to.
 */
public class JsonMyTalkItem {

    private String id;
    private String ip;
    private String content;
    private String otime;
    private String good;
    private String mac;
    private String avatar;
    private String authorlink;
    private String taid;
    private String cap;
    private String stock;
    private String topurl;
    private ReplyItem reply;
    /**
     * The same type as JsonPLItem.attr, so code that reads star, BZ and V works on both.
     */
    private JsonPLItem.Attr attr;

    /** The comment replied to. */
    public static class ReplyItem {
        private String id;
        private String ip;
        private String title;
        /** "1" or "true": a recommended (股吧推荐) post */
        private String hot;
        /**
         * Public and without a getter, unlike the other ReplyItem fields.
         */
        public String otime;

        public String getId() {
            return id;
        }

        public String getHot() {
            return hot;
        }

        public String getIp() {
            return ip;
        }

        public String getTitle() {
            return title;
        }
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getContent() {
        return content;
    }

    public String getOtime() {
        return otime;
    }

    public String getGood() {
        return good;
    }

    public String getMac() {
        return mac;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthorlink() {
        return authorlink;
    }

    public String getTaid() {
        return taid;
    }

    public String getCap() {
        return cap;
    }

    public String getStock() {
        return stock;
    }

    public String getTopurl() {
        return topurl;
    }

    public ReplyItem getReply() {
        return reply;
    }

    public JsonPLItem.Attr getAttr() {
        return attr;
    }
}
