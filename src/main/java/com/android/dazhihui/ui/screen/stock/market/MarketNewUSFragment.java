package com.android.dazhihui.ui.screen.stock.market;

/**
 * The US page of the Hong Kong and US market screen.
 */
public class MarketNewUSFragment extends MarketNewUSHKBaseFragment {

    public MarketNewUSFragment() {
        mMarketType = MARKET_TYPE_US;
    }
}
