/*
 * Response envelope with err and msg strings and a data object; data nests a tlh record (topic,
 * start and end time, guest, gold and points prices) and a url.
 */
package com.welnonia.bean;

public class BirdTaoLunHuiItem {

    public String err;
    public BirdTaoLunHuiData data;
    public String msg;

    /**
     * Non-static inner classes; each instance needs an enclosing BirdTaoLunHuiItem.
     */
    public class BirdTaoLunHuiData {
        public BirdTaoLunHuiDataTlh tlh;
        public String url;
    }

    public class BirdTaoLunHuiDataTlh {

        public String key;
        public String sign;
        public String type;
        public String topic;
        public String startTime;
        public String endTime;
        public String guestName;
        public String guestAccount;
        public String upic;
        public String faceImage;
        public int goldenPrice;
        public int pointsPrice;
    }
}
