/*
 * Holds one news comment and the replies above it, parsed from JSON or built through the
 * constructors. The item and all three nested types implement Serializable, so a whole comment can
 * be stored or passed as one object. The constructor sets only the eight core fields; the rest
 * come from parsing. setGood is the only setter, so the like count can be updated in place on a
 * shown item. attr and source are public fields without getters.
 */
package com.android.dazhihui.ui.model.stock;

import java.io.Serializable;
import java.util.List;

/**
 * One comment (评论) of a news item, as the comment server sends it (JSON); ip holds the
 * commenter's shown name, mac the commenter's id, and remarks the replies above it.
 */
public class JsonPLItem implements Serializable {

    private String id;
    private String ip;
    private String content;
    private String otime;
    private String good;
    private String mac;
    private String floor;
    /**
     * Each reply is a UtilsItem, which has the same core fields as the comment except the reply
     * list itself.
     */
    private List<UtilsItem> remarks;
    private String avatar;
    private String authorlink;
    private String authortype;
    private String taid;
    private String cap;
    private String reply;
    private String title;
    private String view;
    private String calltype;
    private String callurl;
    /**
     * Read through getIsAdv and false unless parsing sets it.
     */
    private boolean isAdv;
    private int pcode;
    /**
     * Public and read directly; they stay null when built through the constructor.
     */
    public Attr attr;
    public Source source;

    /**
     * Fields not set here (avatar, title, attr, source and the rest) keep their defaults: null,
     * false or 0.
     */
    public JsonPLItem(String id, String ip, String content, String otime, String good, String mac,
                      String floor, List<UtilsItem> remarks) {
        this.id = id;
        this.ip = ip;
        this.content = content;
        this.otime = otime;
        this.good = good;
        this.mac = mac;
        this.floor = floor;
        this.remarks = remarks;
    }

    /** A reply shown inside a comment. */
    public static class UtilsItem implements Serializable {
        private String id;
        private String ip;
        private String content;
        private String otime;
        private String good;
        private String mac;
        private String floor;

        /**
         * Sets all seven fields; a reply has no setters, so it keeps these values.
         */
        public UtilsItem(String id, String ip, String content, String otime, String good, String mac,
                         String floor) {
            this.id = id;
            this.ip = ip;
            this.content = content;
            this.otime = otime;
            this.good = good;
            this.mac = mac;
            this.floor = floor;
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

        public String getFloor() {
            return floor;
        }
    }

    /** The commenter's grade: star level, badge (BZ) and verified mark (V). */
    public static class Attr implements Serializable {
        /**
         * Public fields, read directly; JsonMyTalkItem uses this same type.
         */
        public int star;
        public String BZ;
        /** "1": a verified (V) user */
        public String V;
    }

    /** Where the comment was posted from, e.g. a huixin group. */
    public static class Source implements Serializable {
        /**
         * Public fields read directly, with no getters; null unless parsing fills them.
         */
        public String type;
        public String name;
        public String id;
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

    public String getFloor() {
        return floor;
    }

    /**
     * The only setter in the class, so the like count can be changed in place after a like.
     */
    public void setGood(String good) {
        this.good = good;
    }

    public List<UtilsItem> getRemarks() {
        return remarks;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthorlink() {
        return authorlink;
    }

    public String getAuthortype() {
        return authortype;
    }

    public String getTaid() {
        return taid;
    }

    public String getCap() {
        return cap;
    }

    public String getReply() {
        return reply;
    }

    public String getTitle() {
        return title;
    }

    public String getView() {
        return view;
    }

    public String getCalltype() {
        return calltype;
    }

    public String getCallurl() {
        return callurl;
    }

    /**
     * The getter name keeps the "Is" prefix of the field.
     */
    public boolean getIsAdv() {
        return isAdv;
    }

    public int getPcode() {
        return pcode;
    }
}
