/*
 * Holds the list of people returned by the huixin search or recommendation JSON, each entry a
 * ResultBean with name, gateway user, icon, IM id and source.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;

/**
 * People found by the huixin search, or recommended (JSON).
 */
public class SearchHuiSouPersonVo {

    /**
     * This is null when the JSON carries no result array, so callers must check it before
     * iterating.
     */
    private ArrayList<ResultBean> result;

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    /**
     * The getters and setters just read and write the stored string. _src has a getter but no
     * setter, so only the JSON fill gives it a value.
     */
    public static class ResultBean {
        private String name;
        private String gw_user;
        private String icon;
        private String im_id;
        private String _src;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGw_user() {
            return gw_user;
        }

        public void setGw_user(String gw_user) {
            this.gw_user = gw_user;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIm_id() {
            return im_id;
        }

        public void setIm_id(String im_id) {
            this.im_id = im_id;
        }

        public String get_src() {
            return _src;
        }
    }
}
