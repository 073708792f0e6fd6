package com.android.dazhihui.ui.widget.stockchart;

/**
 * Number texts of the charts (see {@link PriceFormatter}).
 */
public class ChartFormat {

    private ChartFormat() {
    }

    public static String formatFloat(float value, int decimals) {
        return PriceFormatter.formatFloat(value, decimals);
    }
}
