package com.android.dazhihui.ui.screen.stock.market;

/**
 * The Hong Kong page of the Hong Kong and US market screen.
 */
public class MarketNewHKFragment extends MarketNewUSHKBaseFragment {

    public MarketNewHKFragment() {
        mMarketType = MARKET_TYPE_HK;
    }
}
