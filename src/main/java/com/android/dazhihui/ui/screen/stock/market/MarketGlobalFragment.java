/*
 * Pins the list page to the market MarketManager returns for MARKET_NAME, by filling the bundle in
 * the constructor.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;

import com.android.dazhihui.ui.model.stock.MarketManager;

/**
 * The stock list of the world's markets.
 */
public class MarketGlobalFragment extends MarketListScreenFragment {

    public static final String MARKET_NAME = "\u5168\u7403\u5e02\u573a";

    public MarketGlobalFragment() {
        Bundle bundle = new Bundle();
        // If this lookup yields null, the parent falls back to its default market.
        bundle.putParcelable("market_vo", MarketManager.get().getMarketVo(MARKET_NAME));
        setBundle(bundle);
    }
}
