package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.model.stock.MarketVo;

/**
 * The stocks of a market index ("code" and "name" of the intent), as a market list.
 */
public class DPIndexPlateListScreen extends MarketListScreenActivity {

    @Override
    protected Bundle buildListBundle() {
        Bundle bundle = new Bundle(super.buildListBundle());
        String name = bundle.getString("name");
        String code = bundle.getString("code");
        if (bundle.getParcelable("market_vo") == null && name != null) {
            bundle.putParcelable("market_vo", new MarketVo(name, false, false, -1));
            bundle.putString("bkStockCode", code);
            bundle.putString("bkStockName", name);
        }
        return bundle;
    }
}
