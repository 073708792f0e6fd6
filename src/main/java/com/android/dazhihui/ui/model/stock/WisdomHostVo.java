package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * The hot messages (智慧热点) config (JSON): a picture and the messages it cycles through; time is
 * when it was fetched.
 */
public class WisdomHostVo {

    public Header header;
    public Data data;
    public long time;

    /** Fetched within the last six hours. */
    public boolean isSameDay() {
        return Math.abs(time - System.currentTimeMillis()) <= 1000L * 60 * 60 * 6;
    }

    public static class Header {
        public String vs;
        public String error;
    }

    public static class Data {
        private String hotImgUrl;
        private List<HotMsgs> hotMsgs;

        public String getHotImgUrl() {
            return hotImgUrl;
        }

        public List<HotMsgs> getHotMsgs() {
            return hotMsgs;
        }
    }

    public static class HotMsgs {
        private String content;
        private String urlPage;
        private int countid;

        public String getContent() {
            return content;
        }

        public String getUrlPage() {
            return urlPage;
        }

        public int getCountid() {
            return countid;
        }
    }
}
