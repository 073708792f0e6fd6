/*
 * Holds a special report parsed by Gson: a header with title, lead text, images and related
 * stocks, plus a list of news items, filled from JSON by decode.
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.Gson;

import java.util.ArrayList;

public class SpecialReportVo {

    public Header header;
    /**
     * Starts empty, so it stays non-null when the JSON has no data key.
     */
    public ArrayList<KxNewsVo.KxItem> data = new ArrayList();

    public static class Header {
        public ArrayList<ImageItem> imgList;
        public String lead;
        public ArrayList<Stock> stock;
        public String title;
    }

    public static class ImageItem {
        public int height;
        public String path;
        public int width;
    }

    public static class Stock {
        public String stockcode;
        public String stockname;
    }

    public static SpecialReportVo decode(String result) {
        // The report may arrive wrapped in a JSON array; drop the outer brackets.
        if (result.startsWith("[")) {
            // Cuts one character from each end, so "[{...}]" becomes "{...}".
            result = result.substring(1, result.length() - 1);
        }
        return new Gson().fromJson(result, SpecialReportVo.class);
    }
}
