package com.android.dazhihui.ui.widget.stockchart;

/**
 * Decoding and comparing of the stock chart's quote values (see {@link PriceFormatter}).
 */
public class StockChartUtils {

    private StockChartUtils() {
    }

    /** The colour of price against the close: red above, green below, grey when equal. */
    public static int comparePrice(int price, int close) {
        return PriceFormatter.getPriceColor(price, close);
    }

    /** Unpacks a compressed volume or amount. */
    public static long unpackLong(int value) {
        return PriceFormatter.unpackLong(value);
    }
}
