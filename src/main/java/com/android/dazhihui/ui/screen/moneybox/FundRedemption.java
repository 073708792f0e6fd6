package com.android.dazhihui.ui.screen.moneybox;

import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;

/**
 * Redeeming the money fund: the money fund trade menu, with its redemption page.
 */
public class FundRedemption extends TianfuFundMenu {
}
