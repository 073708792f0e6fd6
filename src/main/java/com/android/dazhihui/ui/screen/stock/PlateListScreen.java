package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * The constituent stocks of a sector: the "stock_vo" of the intent is the sector, whose name titles
 * the list and whose code selects the stocks; or its "code", with a "market_vo" named after it.
 */
public class PlateListScreen extends MarketListScreenActivity {

    @Override
    protected Bundle buildListBundle() {
        Bundle bundle = new Bundle(super.buildListBundle());
        StockVo plate = bundle.getParcelable("stock_vo");
        if (plate != null && bundle.getParcelable("market_vo") == null) {
            bundle.putParcelable("market_vo", new MarketVo(plate.getName(), false, false, -1));
            bundle.putString("bkStockCode", plate.getCode());
            bundle.putString("bkStockName", plate.getName());
        }
        // the search and the lists name the sector by its "code" and a market named after it
        MarketVo market = bundle.getParcelable("market_vo");
        if (!bundle.containsKey("bkStockCode") && bundle.getString("code") != null && market != null) {
            bundle.putString("bkStockCode", bundle.getString("code"));
            bundle.putString("bkStockName", market.getName());
        }
        return bundle;
    }
}
