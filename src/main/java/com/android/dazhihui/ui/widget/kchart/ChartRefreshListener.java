/*
 * Turns an indicator-list change notification into a redraw of the chart's K-line view.
 * notifyChange casts both values to indicator lists and forwards them to refreshKlineView.
 */
package com.android.dazhihui.ui.widget.kchart;

import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartLineView;

import java.util.List;

class ChartRefreshListener implements ChangeListener {
    @Override
    public void notifyChange(Object old, Object newV, KChartContainer diff) {
        refreshKlineView((List<IndicatorType>) old, (List<IndicatorType>) newV, diff);
    }

    @Override
    public void onChange(Object old, Object newV) {
        onSelectionChanged((List<IndicatorType>) old, (List<IndicatorType>) newV);
    }

    public void refreshKlineView(List<IndicatorType> old, List<IndicatorType> newV,
                                 KChartContainer diff) {
        if (diff == null) {
            return;
        }
        KChartLineView lineView = diff.getKlineView();
        if (lineView != null) {
            // The lists are not read: the view is only flagged to rebuild its background and
            // queued for redraw. With a null container or view, nothing happens.
            lineView.setNeedRefreshBackground(true);
            lineView.postInvalidate();
        }
    }

    public void onSelectionChanged(List<IndicatorType> old, List<IndicatorType> newV) {

    }
}
