/*
 * Holds a response made of an error object and a HotRecommendRes, whose data list carries
 * HotRecommenBean entries beside a url string. Both nested classes are non-static inner classes,
 * so their instances are tied to an enclosing HotRecommendVo.
 */
package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

public class HotRecommendVo {
    private Object error;
    private HotRecommendRes result;

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public HotRecommendRes getResult() {
        return result;
    }

    public void setResult(HotRecommendRes result) {
        this.result = result;
    }

    public class HotRecommendRes {
        public  List<HotRecommenBean> data;
        public String url;
    }

    public class HotRecommenBean {
        public String dzhac;
        public String nickname;
        public String tag;
        public int fans;
        public String im_id;
        public String icon;
        public int type; //1、热门 2、收益
    }
}
