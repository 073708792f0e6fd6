/*
 * Pins the list page to the market MarketManager returns for MARKET_NAME, set through the bundle
 * in the constructor.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;

import com.android.dazhihui.ui.model.stock.MarketManager;

/**
 * The stock list of the further markets.
 */
public class MarketMoreFragment extends MarketListScreenFragment {

    public static final String MARKET_NAME = "\u66f4\u591a\u5e02\u573a";

    public MarketMoreFragment() {
        Bundle bundle = new Bundle();
        // A null result here makes the parent substitute its default market.
        bundle.putParcelable("market_vo", MarketManager.get().getMarketVo(MARKET_NAME));
        setBundle(bundle);
    }
}
