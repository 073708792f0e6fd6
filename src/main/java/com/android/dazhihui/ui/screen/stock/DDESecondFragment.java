package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

/**
 * The DDE tabs of the self stock money page: the market's stocks by DDX.
 */
public class DDESecondFragment extends MarketRankFragment {

    public static DDESecondFragment newInstance(Bundle bundle) {
        return withBundle(new DDESecondFragment(), bundle);
    }

    @Override
    protected int getDataType() {
        return 0x8880;
    }

    @Override
    protected int getSortField() {
        return 0x0A;
    }
}
