/*
 * Pairs a public refresh flag with a public list of HuiXinHotGroupVo.ResultBean groups.
 */
package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

public class HuiXinTopGroupVo {
    public boolean refresh;//刷新上拉；
    public List<HuiXinHotGroupVo.ResultBean> groups;

}
