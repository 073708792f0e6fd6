package com.android.dazhihui.ui.screen.moneybox;

/**
 * Where to go once the trade login is done: 1 money fund subscription, 2 redemption, 3 the money
 * fund home; 0 nowhere in particular.
 */
public class FundJumpFlag {
    public static int jumpFlag = 0;
}
