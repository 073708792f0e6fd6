package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;

import com.android.dazhihui.ui.model.stock.MarketManager;

/**
 * The stock list of the industry sectors of the Shanghai and Shenzhen market.
 */
public class MarketHSPlateFragment extends MarketListScreenFragment {

    public static final String MARKET_NAME = "\u884c\u4e1a\u677f\u5757";

    public MarketHSPlateFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("market_vo", MarketManager.get().getMarketVo(MARKET_NAME));
        setBundle(bundle);
    }
}
