package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

/**
 * 直播列表 (Gson 解析)；_video_type 1 直播、2 回放、3 链接
 */
public class LivingListInfoVo {

    public DataBean Data;

    public static class DataBean {
        public List<LivingInfoItem> Docs;
    }

    public static class LivingInfoItem {
        public int vid;
        public String uid;
        public String nickname;
        public String title;
        public String categoryName;
        public String imgUrl;
        public String url;
        public int red;
        public int _video_type;
        public int duration;
        public long addTime;
        public int views;
        public int pay;
        public int charges;
    }
}
