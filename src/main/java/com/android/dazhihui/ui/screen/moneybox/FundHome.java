package com.android.dazhihui.ui.screen.moneybox;

import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;

/**
 * The money fund home: the money fund trade menu.
 */
public class FundHome extends TianfuFundMenu {
}
