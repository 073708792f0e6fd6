package com.pelnotra.bean;

/**
 * FM notice: one audio item to play.
 */
public class FmNoticeVo {

    public static class FMNoticeItem {
        public int id;
        public String url;
        public String title;
        public String name;
        /** length in seconds */
        public int realDuration;
        public String content;
        public String img;
    }
}
