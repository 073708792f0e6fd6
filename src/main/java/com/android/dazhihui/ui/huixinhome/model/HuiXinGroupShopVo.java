package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

/**
 * 群商城的群列表 (Gson 解析)，每一项与热门群的条目相同
 */
public class HuiXinGroupShopVo {

    private List<HuiXinHotGroupVo.ResultBean> result;

    public List<HuiXinHotGroupVo.ResultBean> getResult() {
        return result;
    }
}
