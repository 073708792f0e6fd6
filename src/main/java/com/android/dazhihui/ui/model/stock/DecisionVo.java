/*
 * Gson mapping of a response with a header carrying an error and a version string. Its data part
 * holds a list of VIP label configs, each with a code, label text, colour and a further name. It
 * also holds a locally stored time read from the JSON key "localTime".
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DecisionVo {
    @SerializedName("header")
    public Header header;
    @SerializedName("data")
    public Data data;
    @SerializedName("localTime")
    public String localSaveTime;

    //data
    public static class Config {
        @SerializedName("bisCode")
        public int code;
        @SerializedName("labelName")
        public String text;
        @SerializedName("colour")
        public String backgroudColor;
        @SerializedName("mName")
        public String mName;
    }

    public static class Data {

        @SerializedName("vipConfig")
        public List<Config> vipConfig;

    }

    //header
    public static class Header {
        @SerializedName("error")
        public String error;
        @SerializedName("vs")
        public String vs;

    }
}
