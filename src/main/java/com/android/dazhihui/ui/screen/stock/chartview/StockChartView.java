/*
 * Gives a stock chart its data model and stats refresh, plus display mode, screen index, move
 * state, and a price view that is both a View and a PriceDataSource.
 */
package com.android.dazhihui.ui.screen.stock.chartview;

import android.view.View;

public interface StockChartView extends StockDataModelProvider, StatsUpdatable {

    boolean displayButton();

    DisplayMode getDisplayModel();

    int getScreenIndex();

    <V extends View & PriceDataSource> V getTreadPriceView();

    void setMoveStaus(boolean isMove);

    void setMoveViewVisible(boolean visible);

    void setScreenIndex(int screenIndex);

    enum DisplayMode {
        NORMAL, CURSOR, STATS,
    }
}
