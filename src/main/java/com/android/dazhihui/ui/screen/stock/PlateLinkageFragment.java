package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;

/**
 * The stocks of a sector or index ("code" and "name" of its bundle) as a market list.
 */
public class PlateLinkageFragment extends MarketListScreenFragment {

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null && bundle.getParcelable("market_vo") == null && bundle.getString("name") != null) {
            bundle = new Bundle(bundle);
            bundle.putParcelable("market_vo", new MarketVo(bundle.getString("name"), false, false, -1));
            bundle.putString("bkStockCode", bundle.getString("code"));
            bundle.putString("bkStockName", bundle.getString("name"));
            bundle.putBoolean("hideHeader", true);
        }
        super.setBundle(bundle);
    }
}
