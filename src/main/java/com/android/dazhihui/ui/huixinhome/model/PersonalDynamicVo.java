package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

/**
 * 个人主页动态列表 (Gson 解析)
 */
public class PersonalDynamicVo {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {
        private List<HotGroupResultVo> Docs;

        public List<HotGroupResultVo> getDocs() {
            return Docs;
        }
    }
}
