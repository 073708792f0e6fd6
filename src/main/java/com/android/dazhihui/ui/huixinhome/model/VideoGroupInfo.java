package com.android.dazhihui.ui.huixinhome.model;

import java.io.Serializable;
import java.util.List;

/**
 * 群关联短视频/视频推荐列表的返回结果 (Gson 解析)
 */
public class VideoGroupInfo {

    public DataBean Data;

    public static class DataBean {
        public RequestBean Request;
        public List<VideoInfoItem> Docs;
        public List<VideoInfoItem> Top;
    }

    public static class RequestBean {
        public int mode;
    }

    public static class VideoInfoItem implements Serializable {
        public int vid;
        public String uid;
        public String nickname;
        public String title;
        public String url;
        public String imgUrl;
        public String addTime;
        public int duration;
        public int comment;
        public int love;
        public int loveStatus;
        public int cd;
        public int type;
        public int _video_type;
        public int following;
        public int views;
        public int red;
        public int pay;
        public int charges;
        public String cateId;
        public String categoryName;
        public List<String> tags;
        public List<String> stocks;
        public List<String> stock_name;
    }
}
