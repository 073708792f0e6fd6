/*
 * Holds one decoded page of personalised news. Header gives the page count as text and the banner
 * list. Each News carries display fields, top-marker fields and a list of Stock entries.
 * BigImgNews also has setters, so banner items, including adverts flagged by isAdvert, can be
 * filled in code. Lists start null, and getters return them as they are, not copies.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of personalised news (JSON): the header with the page count and the banner items, and
 * the news items, each with the stocks it is about.
 */
public class NewsPersonalizedVo {

    public Header header;
    public List<News> news;

    public static class Header {
        /**
         * Kept as text, so a caller that needs a number must parse it and handle null or
         * non-numeric values.
         */
        private String totalpage;
        private List<BigImgNews> bigImgNews;

        public String getTotalpage() {
            return totalpage;
        }

        public List<BigImgNews> getBigImgNews() {
            return bigImgNews;
        }
    }

    public static class News {
        private String id;
        private String title;
        private String summary;
        private String url;
        private String img;
        private String otime;
        private String source;
        private String type;
        private String resType;
        private String advTypeShare;
        /**
         * An int, so it is 0 when unset, while the String fields stay null.
         */
        private int countid;
        private String eComments;
        private String fColor;
        /**
         * A String, not a boolean, so its text must be compared.
         */
        private String isTop;
        private String topColor;
        private String topName;
        private String topType;
        private String topUrl;
        /**
         * Holds Stock objects, each with both a code and a name, despite the field's name.
         */
        private ArrayList<Stock> stockName;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }

        public String getOtime() {
            return otime;
        }

        public String getSource() {
            return source;
        }

        public String getType() {
            return type;
        }

        public String getResType() {
            return resType;
        }

        public String getAdvTypeShare() {
            return advTypeShare;
        }

        public int getCountid() {
            return countid;
        }

        public String getEComments() {
            return eComments;
        }

        public String getFColor() {
            return fColor;
        }

        public String getIsTop() {
            return isTop;
        }

        public String getTopColor() {
            return topColor;
        }

        public String getTopName() {
            return topName;
        }

        public String getTopType() {
            return topType;
        }

        public String getTopUrl() {
            return topUrl;
        }

        /**
         * Returns the list itself, so changes made by the caller show in this item.
         */
        public ArrayList<Stock> getStockName() {
            return stockName;
        }
    }

    public static class BigImgNews {
        private String id;
        private String title;
        private String summary;
        private String url;
        private String img;
        private String source;
        private String type;
        private String advTypeShare;
        /**
         * Unset, it is 0, like News.countid.
         */
        private int countid;
        /** An advert put among the banner items. */
        public boolean isAdvert;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }

        public String getSource() {
            return source;
        }

        public String getType() {
            return type;
        }

        public String getAdvTypeShare() {
            return advTypeShare;
        }

        public int getCountid() {
            return countid;
        }

        /**
         * Only BigImgNews has setters; News has getters only.
         */
        public void setImg(String img) {
            this.img = img;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Overwrites countid; nothing here checks the value.
         */
        public void setCountid(int countid) {
            this.countid = countid;
        }
    }

    /**
     * A code and name pair for a stock that a news item refers to; either may be null.
     */
    public static class Stock {
        private String stockcode;
        private String stockname;

        public String getStockcode() {
            return stockcode;
        }

        public String getStockname() {
            return stockname;
        }
    }
}
