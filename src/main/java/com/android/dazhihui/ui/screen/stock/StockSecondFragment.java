package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

/**
 * The quote list of the self stock money page's market tabs: the market's stocks by their quotes.
 */
public class StockSecondFragment extends MarketRankFragment {

    public static StockSecondFragment newInstance(Bundle bundle) {
        return withBundle(new StockSecondFragment(), bundle);
    }

    @Override
    protected int getDataType() {
        return 0;
    }

    @Override
    protected int getSortField() {
        return 0;
    }
}
