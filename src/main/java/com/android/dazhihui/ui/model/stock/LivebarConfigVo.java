/*
 * Holds the parsed live bar config. The header carries two links and a text, and the data block
 * lists named links for the top items. Every part is read through getters, and only time is set
 * from code.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * The live bar (直播吧) config (JSON): the header's links and text, and the top items.
 */
public class LivebarConfigVo {

    /**
     * The field shares its name with its nested type, which Java allows because type and variable
     * names are kept apart. It stays null until filled, so callers must check getHeader's result.
     */
    private header header;
    private data data;
    private long time;

    public header getHeader() {
        return header;
    }

    public data getData() {
        return data;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static class header {
        private String zhiboUrl;
        private String txtUrl;
        private String txtInfo;

        public String getZhiboUrl() {
            return zhiboUrl;
        }

        public String getTxtUrl() {
            return txtUrl;
        }

        public String getTxtInfo() {
            return txtInfo;
        }
    }

    public static class data {
        /**
         * Null until filled; getTopConfig returns the list itself, not a copy.
         */
        private List<topConfig> topConfig;

        public List<topConfig> getTopConfig() {
            return topConfig;
        }
    }

    public static class topConfig {
        public String name;
        public String url;
    }
}
