/*
 * Supplies a chart's current prices, the detail rows at an index, and the min/max price range.
 */
package com.android.dazhihui.ui.screen.stock.chartview;

public interface PriceDataSource {
    int[] getCurrentPrices();

    int[][] getDetailByIndex(int index);

    int getMinPrice();

    int getMaxPrice();

}
