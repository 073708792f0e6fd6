/*
 * Contract for applying and filtering chart indicators. It includes a default that derives the
 * main-chart indicator from app settings and a default that allows sorting.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;

public interface IndicatorSelector {

    void setIndicator(IndicatorType selectedIndicator);

    boolean canSelect(@NonNull IndicatorType indicator, int type);


    /**
     * Checks the settings in a fixed priority, and the first enabled one wins: with both JYB and
     * BOLL conditions true, the result is JYB. Returns MA when nothing matches. A null container
     * passes a null data model to the JZ check.
     */
    default IndicatorType currentIndicator(KChartContainer container) {
        IndicatorType indicator = IndicatorType.MA;
        if (AppSettings.getInstance().isJybEnabled()) {
            indicator = IndicatorType.JYB;
        } else if (AppSettings.getInstance().isHjtdEnabled()) { // 黄金通道
            indicator = IndicatorType.HJTD;
        } else if (AppSettings.getInstance().isZjfzEnabled()) { // 追击反转
            indicator = IndicatorType.ZJFZ;
        } else if (AppSettings.getInstance().isYttdEnabled()) { // 云梯通道
            indicator = IndicatorType.YTTD;
        } else if (AppSettings.getInstance().isBdwEnabled()) { // 波段王
            indicator = IndicatorType.BDW;
        } else if (AppSettings.getInstance().isJzEnabled(container != null ? container.getDataModel() : null, container)) { // 九转
            indicator = IndicatorType.JZ;
        } else if (AppSettings.getInstance().isDxhEnabled()) { // D信号
            indicator = IndicatorType.DXH;
        } else if (StockVo.getKchartIndexModel() == 7) { // BOLL指标
            indicator = IndicatorType.BOLL;
        } else if (AppSettings.getInstance().isMaEnabled()) {
            indicator = IndicatorType.MA;
        }
        return indicator;
    }

    /**
     * Sorting is allowed unless an implementer overrides this.
     */
    default boolean supportsSort() {
        return true;
    }

}
