/*
 * Lets a chart's statistics view be refreshed, with flags for initial setup and ignoring time.
 */
package com.android.dazhihui.ui.screen.stock.chartview;

public interface StatsUpdatable {
    void updateStatsView(boolean init, boolean ignoreTime);
}
