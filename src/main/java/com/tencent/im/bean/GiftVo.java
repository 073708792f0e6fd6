/*
 * Groups gift data into seven separately named lists of Gift objects plus a Header that carries vs
 * and error strings. Every method here only reads or writes one field, with nothing created,
 * copied or checked. Each list therefore stays null until set, and a getter returns the same list
 * object that was stored. Header and Gift are inner, non-static classes, so code that builds one
 * with new needs an enclosing GiftVo instance, as in outer.new Gift().
 */
package com.tencent.im.bean;

import java.util.List;

public class GiftVo {

    /**
     * These lists, and sPresent and yyKPresent below, start null; a getter returns null for any
     * list never set, so iterating that result unchecked throws NullPointerException.
     */
    private List<Gift> liveData;
    private List<Gift> personalData;
    private List<Gift> remindData;
    private List<Gift> livePlayRoom;
    private List<Gift> redpacketData;
    public List<Gift> getLiveData() {
        return liveData;
    }

    public void setLiveData(List<Gift> liveData) {
        this.liveData = liveData;
    }

    public List<Gift> getRedpacketData() {
        return redpacketData;
    }

    public void setRedpacketData(List<Gift> redpacketData) {
        this.redpacketData = redpacketData;
    }



    /**
     * Reads and writes the sPresent field declared further down.
     */
    public List<Gift> getsPresent() {
        return sPresent;
    }

    public void setsPresent(List<Gift> sPresent) {
        this.sPresent = sPresent;
    }

    private List<Gift> sPresent;
    /**
     * Read only through getInvite; no method in this class assigns it, so getInvite returns
     * whatever the field holds, null by default.
     */
    private List<Gift> yyKPresent;

    public List<Gift> getInvite() {
        return yyKPresent;
    }

    public List<Gift> getPersonalData() {
        return personalData;
    }

    public void setPersonalData(List<Gift> personalData) {
        this.personalData = personalData;
    }

    public List<Gift> getRemindData() {
        return remindData;
    }

    public void setRemindData(List<Gift> remindData) {
        this.remindData = remindData;
    }

    public List<Gift> getLivePlayRoom() {
        return livePlayRoom;
    }

    public void setLivePlayRoom(List<Gift> livePlayRoom) {
        this.livePlayRoom = livePlayRoom;
    }

    private Header header;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /**
     * Holds a vs string and an error string, both null until set and passed through unchanged.
     */
    public class Header {
        private String vs;
        private String error;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getVs() {
            return vs;
        }

        public void setVs(String vs) {
            this.vs = vs;
        }

    }

    /**
     * Several accessors differ in case from their fields (getPname reads pName, getDurl reads
     * dUrl, getPurl reads pUrl, getPcoin reads pCoin), which matters when matching accessor names
     * to field names.
     */
    public class Gift {
        private int id;
        private String pName;
        private String dUrl;
        private int countid;
        private String pUrl;
        /**
         * pCoin is a boxed Double and may be null; assigning getPcoin() to a double unboxes it and
         * throws NullPointerException in that case.
         */
        private Double pCoin;
        /**
         * maxCoin and minCoin are kept as strings, so any numeric comparison needs parsing first.
         */
        private String maxCoin;
        private String minCoin;
        private String pDoc;
        private String isLink;
        private int type;
        private int pid;
        /**
         * getDyImg returns and setDyImg stores the array reference itself, so changing elements
         * through either side changes this Gift's array.
         */
        private String [] dyImg;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPname() {
            return pName;
        }

        public void setPname(String pname) {
            this.pName = pname;
        }

        public String getDurl() {
            return dUrl;
        }

        public void setDurl(String durl) {
            this.dUrl = durl;
        }

        public int getCountid() {
            return countid;
        }

        public void setCountid(int countid) {
            this.countid = countid;
        }

        public String getPurl() {
            return pUrl;
        }

        public void setPurl(String purl) {
            this.pUrl = purl;
        }

        public Double getPcoin() {
            return pCoin;
        }

        public void setPcoin(Double pCoin) {
            this.pCoin = pCoin;
        }

        public String getMaxCoin() {
            return maxCoin;
        }

        public void setMaxCoin(String maxCoin) {
            this.maxCoin = maxCoin;
        }

        public String getMinCoin() {
            return minCoin;
        }

        public void setMinCoin(String minCoin) {
            this.minCoin = minCoin;
        }

        public String getpDoc() {
            return pDoc;
        }

        public void setpDoc(String pDoc) {
            this.pDoc = pDoc;
        }

        public String getIsLink() {
            return isLink;
        }

        public void setIsLink(String isLink) {
            this.isLink = isLink;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String[] getDyImg() {
            return dyImg;
        }

        public void setDyImg(String[] dyImg) {
            this.dyImg = dyImg;
        }
    }
}
