/*
 * Supplies the labels for a stock chart detail panel and fills parallel value and color arrays for
 * a StockVo. Each implementer picks its label array, and the default fill passes the work to
 * StockChartDetailsUtil, doing nothing when the labels are null. Resources come from the
 * application instance.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.StockChartDetailsUtil;

public interface ChartDetailProvider {

    default Resources getResources(){
        return DzhApplication.getAppInstance().getResources();
    }

    // Divides a digit string by 10000 keeping two decimals; "--" when shorter than four characters.
    default String formatDecimalTwo(String syl){
        int l = syl.length();
        StringBuffer sb = new StringBuffer(syl);
        if ((l - 4) < 0) {
            return "--";
        }
        sb.delete(l - 4, l);
        l = sb.length();
        // Because l now holds the shortened length, the substring takes the two digits just after
        // the kept prefix: "123456" keeps "12" and then appends ".34" to give "12.34".
        sb.append(".").append(syl.substring(l, l + 2));
        return sb.toString();
    }

    String[] getDetailLabels(StockVo vo);

    default void fillDetails(@NonNull StockVo stockVo, @Nullable String[] labels,
                             @NonNull String[] values, @NonNull int[] colors) {
        if (labels == null) {
            return;
        }

        StockChartDetailsUtil.fillValueAndColor(stockVo, labels, values, colors);
    }
}
