package com.android.dazhihui.ui.model.stock.market;

public class MarketListAdapter {
}
