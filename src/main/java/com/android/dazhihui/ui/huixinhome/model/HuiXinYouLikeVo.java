package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

/**
 * "猜你喜欢"的群列表 (Gson 解析)，每一项与热门群的条目字段相同
 */
public class HuiXinYouLikeVo {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean extends HuiXinHotGroupVo.ResultBean {
    }
}
