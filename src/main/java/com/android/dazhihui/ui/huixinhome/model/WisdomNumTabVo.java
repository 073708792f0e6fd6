package com.android.dazhihui.ui.huixinhome.model;

/**
 * 智慧号列表 (Gson 解析)，结构与个人动态列表相同：Data.Docs
 */
public class WisdomNumTabVo extends PersonalDynamicVo {
}
