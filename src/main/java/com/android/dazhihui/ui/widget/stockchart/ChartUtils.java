package com.android.dazhihui.ui.widget.stockchart;

/**
 * Time labels of the charts (see {@link PriceFormatter}).
 */
public class ChartUtils {

    private ChartUtils() {
    }

    /** HHMM as "HH:MM". */
    public static String formatTime(int time) {
        return PriceFormatter.formatTime(time);
    }
}
