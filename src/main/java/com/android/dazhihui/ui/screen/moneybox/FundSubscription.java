package com.android.dazhihui.ui.screen.moneybox;

import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;

/**
 * Subscribing to the money fund: the money fund trade menu, which opens on subscription.
 */
public class FundSubscription extends TianfuFundMenu {
}
