/*
 * JSON model for a schema response: a header with error and vs strings, a data list of schema
 * strings, and a fetch timestamp that isSameDay tests.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

public class SchemaVo {

    public Header header;
    public Data data;
    public long time;

    public static class Header {
        public String error;
        public String vs;
    }

    public static class Data {
        public List<String> androidSchama;
    }

    /**
     * 是否获取了6小时内的数据
     */
    public boolean isSameDay() {
        // Despite its name, this returns true when time (epoch ms) lies within six hours
        // (21,600,000 ms) either side of now.
        long l = System.currentTimeMillis();
        return Math.abs(time - l) <= 6 * 60 * 60 * 1000;
    }
}
