package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

/**
 * The money flow tabs of the self stock money page: the market's stocks by their money flow.
 */
public class ZiJinSecondFragment extends MarketRankFragment {

    /** The bundle key of the kind of list. */
    public static final String TYPE_MODE = "zijin_type_mode";
    /** The kind of list: the stocks of the Shanghai and Shenzhen market. */
    public static final int TYPE_HUSHEN = 1;

    public static ZiJinSecondFragment newInstance(Bundle bundle) {
        return withBundle(new ZiJinSecondFragment(), bundle);
    }

    @Override
    protected int getDataType() {
        return 0x9C90;
    }

    @Override
    protected int getSortField() {
        return 0x11;
    }
}
