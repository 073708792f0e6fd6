/*
 * Serializable holder of a menu list (data.hgtIndex) plus a header whose time defaults to the
 * moment the Header was created. isSameDay reports whether that time falls on today's calendar
 * date.
 */
package com.android.dazhihui.ui.model.stock;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class GGTMenuVo implements Serializable {
    private static final long serialVersionUID = 8584392639069175039L;
    public Data data;
    public Header header;

    public class Header {
        public String error;
        public String vs;
        public long time = System.currentTimeMillis();
    }

    public static class MenuItem {
        public int countid = 0;
        public String fname;
        public int id;
        public int type;
        public String urlPath;
    }

    public class Data {
        public List<MenuItem> hgtIndex;
    }

    /**
     * Formats both instants as yyyy-MM-dd in the default time zone and compares the text, so 23:59
     * and 00:01 of the next day count as different days. header must be non-null.
     */
    public boolean isSameDay() {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(Long.valueOf(this.header.time)).equals(format.format(Long.valueOf(currentTime)));
    }
}
