package com.android.dazhihui.ui.widget.stockchart;

/**
 * Colours of the stock chart's quote rows (see {@link PriceFormatter}).
 */
public class StockChartHelper {

    private StockChartHelper() {
    }

    /** Red above the close, green below, grey when equal or unknown. */
    public static int getPriceColor(int price, int close) {
        return PriceFormatter.getPriceColor(price, close);
    }
}
