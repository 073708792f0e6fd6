package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * Anchors a group can link to (JSON): their ids, names, icons and whether they are live.
 */
public class GroupRelatedAddLiveVo {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String im_id;
        private String name;
        private String icon;
        private int alive;

        public String getIm_id() {
            return im_id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getAlive() {
            return alive;
        }
    }
}
