package com.android.dazhihui.ui.huixinhome.model;

/**
 * 首页结果热门商品集合
 */
public class HotShopResultVo {
}
