/*
 * Holds a paged response with an error code and a Data page (page number, size) whose Docs list
 * carries article Items whose fields are all plain strings.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

public class StockNews {
    public Data Data;
    public int ErrCode;

    public static class Data {
        public List<Item> Docs;
        public int Page;
        public int Size;
    }

    public static class Item {
        public String _id;
        public String author;
        public String category;
        public String pubdate;
        public String source;
        public String stocks;
        public String summary;
        public String tags;
        public String title;
        public String url;
        public String username;
    }
}
