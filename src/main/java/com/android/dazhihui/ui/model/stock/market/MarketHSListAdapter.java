package com.android.dazhihui.ui.model.stock.market;

public class MarketHSListAdapter {

    public interface HSClickListener {
    }
}
