/*
 * Builds and parses the JSON exchanged for hot news tracking. getRequest puts a NewsRequestHot in
 * a one-element JSON array. Its header carries service 114, and its data carries type 11 with the
 * URL, the URL-encoded title and the source. decode strips an outer array and maps the reply's
 * header and counts into a HotNewsVo.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.net.URLEncoder;

/**
 * 热点追踪返回数据结构
 */
public class HotNewsVo {
    
    public Header header;
    public Data data;
    
    public static class Header {
        public String type;
        public String service;
        public String error;
    }
    
    public static class Data {
        public int good;
        public String id;  
        public int reply;
        public int view;
    }
    
    
    
    /**
     * When the text starts with "[", the first and last characters are cut without checking that
     * the last is "]", so only a single-object array parses; a null json throws.
     */
    public static HotNewsVo decode(String json) {
        // 去掉外层的 [ ]
        if (json.startsWith("[")) {
            json = json.substring(1, json.length() - 1);
        }
        Gson gson = new Gson();
        return gson.fromJson(json, HotNewsVo.class);
    }
    
    
    public static class HotData {
        public String type = "11";
        public String source;
        public String title;
        public String url;
    }
    public static class HotHeader {
        public String service = "114";
    }
    
    public static class NewsRequestHot {
        public HotData data = new HotData();
        public HotHeader header;
        
        public NewsRequestHot(String url, String title, String source) {
            data.url = url;
            data.title = title;
            data.source = source;
            header = new HotHeader();
        }
        /**
         * A non-empty url2 replaces url, so url is used only as a fallback.
         */
        public NewsRequestHot(String url, String title, String source, String url2) {
            data.url = url;
            data.title = title;
            data.source = source;
            if (!TextUtils.isEmpty(url2)) {
                data.url = url2;
            }
            header = new HotHeader();
        }
    }
    
    public static String getRequest(String url, String title, String source) {
        try {
            // If encoding fails, the raw title is sent unchanged.
            title = URLEncoder.encode(title, "utf-8");  
        } catch (Exception e) {
        }
        NewsRequestHot req = new NewsRequestHot(url, title, source);
        Gson gson = new Gson();
        // The request is wrapped as a one-element array, the same shape decode strips from
        // replies.
        String reqStr = "[" + gson.toJson(req) + "]";
        return reqStr;
    }
    
    public static String getRequest(String url, String title, String source, String ullv2) {
        try {
            title = URLEncoder.encode(title, "utf-8");  
        } catch (Exception e) {
        }
        // Same as the three-argument form, except that url2 may replace url inside NewsRequestHot.
        NewsRequestHot req = new NewsRequestHot(url, title, source, ullv2);
        Gson gson = new Gson();
        String reqStr = "[" + gson.toJson(req) + "]";
        return reqStr;
    }
	
}
