package com.android.dazhihui.view;

/**
 * 二级菜单：即 SubMenuScreen，"screenId" 为 1001~1005
 */
public class HxSub extends SubMenuScreen {
}
