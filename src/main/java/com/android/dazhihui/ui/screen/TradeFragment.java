package com.android.dazhihui.ui.screen;

/**
 * Base of the pages of the trading screens; they show adverts like the other pages.
 */
public class TradeFragment extends AdvertBaseFragment {
}
