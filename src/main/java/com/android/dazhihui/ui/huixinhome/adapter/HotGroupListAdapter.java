package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;

import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;

import java.util.List;

/**
 * 热门群列表，与搜索结果的热门群行相同
 */
public class HotGroupListAdapter extends SearchHotGroupListAdapter {

    public HotGroupListAdapter(Context context, List<HuiXinHotGroupVo.ResultBean> list, HotGroupStockManager manger) {
        super(context, list, manger);
    }
}
