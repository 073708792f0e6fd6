/*
 * Plain data holder for a paged response: status strings at the top, a ResData page with counts
 * and a list of Data entries, and for each entry its resource details in a RsourceMetaData object.
 * All fields are public with no accessors or checks, so any field left unset stays null, zero or
 * false.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

public class MyFavoriteData {

    public String resCode;
    public String resMsg;
    public String resStatus;
    public String resTime;
    public ResData resData;

    public static class ResData{
        public int totalSize;
        public int pageNum;
        public int pageSize;
        public int totalPage;
        public List<Data> data;
    }

    public static class Data {
        public String resourceId;
        public int resourceType;
        public String id;
        public RsourceMetaData resourceMetaData;
        /**
         * Starts false and has no accessor, so any holder reads and sets it directly.
         */
        public boolean select = false;
        public String account;
        public String storeTime;
    }

    public static class RsourceMetaData{
        public String source;
        public String userid;
        public String userName;
        public String title;
        public String cover;
        public String videoid;
        public String time;
        public int duration;
        public String url;
        public String unum;
        public List<String> images;
    }
}
