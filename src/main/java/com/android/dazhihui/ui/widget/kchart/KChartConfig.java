/*
 * Contract for a switchable chart indicator feature. It binds to a KChartContainer, can be turned
 * on and off, and reports its texts, its IndicatorType and whether it applies to a stock.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.support.annotation.Nullable;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;

public interface KChartConfig {

    void bindContainer(@Nullable KChartContainer container);

    boolean setEnabled(boolean enabled);

    void setContainer(@Nullable KChartContainer mStockKLineLayout);

    String getSummary();

    String getTitle();

    String getSubtitle();

    IndicatorType getIndicator();

    boolean isMain();

    boolean matchesStock(@Nullable StockVo vo);

    default boolean isDrawable() {
        return true;
    }

    boolean isLoaded();

    /**
     * By default the stock and container are ignored, and showing depends only on isLoaded.
     */
    default boolean canShow(@Nullable StockVo vo, @Nullable KChartContainer container) {
        return isLoaded();
    }
}
