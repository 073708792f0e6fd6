package com.android.dazhihui.ui.huixinhome.screen;

/**
 * 慧信首页的消息页(菜单 161)，即会话列表页
 */
public class YixinHomeFragment extends YixinC2CFragment {
}
