package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.widget.Bounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The news items of one K-line day, and the names of their types.
 */
public class KLineDataLayVo {

    private final List<DataLayItem> items = new ArrayList<>();
    private final Map<String, String> map = new HashMap<>();

    public List<DataLayItem> getItems() {
        return items;
    }

    /** Type names by type. */
    public Map<String, String> getMap() {
        return map;
    }

    public void clear() {
        items.clear();
        map.clear();
    }

    public static class DataLayItem {
        public String newsid;
        public String type;
        public String title;
        public String url;
        public String newsDate;
        public String foramtDate;
        /** Where the item is drawn, for hit tests. */
        public Bounds rect;
    }
}
