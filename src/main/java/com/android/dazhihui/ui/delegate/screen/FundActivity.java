package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;

/**
 * 交易菜单“开放基金”一项打开的界面：即开放基金菜单 FundMenu。
 */
public class FundActivity extends FundMenu {
}
