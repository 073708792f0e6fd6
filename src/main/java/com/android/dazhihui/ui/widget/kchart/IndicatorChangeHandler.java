/*
 * Works out which chart indicators to switch on or off when the indicator list of a K-line chart
 * changes. Each list is filtered by classify into main-group and other-group sets, keeping only
 * entries that are enabled or can be shown for the view's stock. syncIndicators then enables what
 * appears only in the new sets and disables what appears only in the old ones. notifyChange drives
 * this sync for a view, while onChange forwards the two lists to an empty hook that subclasses may
 * override.
 */
package com.android.dazhihui.ui.widget.kchart;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.ChartIndicatorUtil;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class IndicatorChangeHandler implements ChangeListener {

    /**
     * A null view makes this a no-op. Example: old [MA, VOL] and new [BOLL, VOL], all passing
     * classify, give addSet {BOLL} and removeSet {MA}, while VOL is left untouched. An indicator
     * filtered out of the old list but kept in the new one counts as added.
     */
    public void syncIndicators(List<IndicatorType> oldList, List<IndicatorType> newList, KChartContainer view) {
        if (view == null)
            return;

        Set<IndicatorType> mainSet = new TreeSet<>();
        Set<IndicatorType> otherSet = new TreeSet<>();
        classify(view, oldList, mainSet, otherSet);

        Set<IndicatorType> newMainSet = new TreeSet<>();
        Set<IndicatorType> newOtherSet = new TreeSet<>();
        classify(view, newList, newMainSet, newOtherSet);

        // 判断指标是否改变
        Set<IndicatorType> addSet = new HashSet<>(newMainSet);
        addSet.addAll(newOtherSet);
        // Indicators already in the old main or other sets are taken away, so only indicators
        // that are new to either group are enabled.
        addSet.removeAll(mainSet);
        addSet.removeAll(otherSet);

        for (IndicatorType newIt : addSet) {
            ChartIndicatorUtil.setIndicatorEnabled(newIt, true, view);
        }

        // Mirror of the add step: anything classified from the old list that is absent from both
        // new sets is disabled.
        Set<IndicatorType> removeSet = new HashSet<>(mainSet);
        removeSet.addAll(otherSet);
        removeSet.removeAll(newMainSet);
        removeSet.removeAll(newOtherSet);
        for (IndicatorType removeIt : removeSet) {
            ChartIndicatorUtil.setIndicatorEnabled(removeIt, false, view);
        }
    }

    /**
     * A null list leaves both sets as they were. An entry is kept if it is already enabled or
     * canShowIndicator accepts it for the view's stock model. Entries in MAIN_INDEX go to setMain
     * and all other groups go to setOthers.
     */
    private void classify(KChartContainer view, List<IndicatorType> indicators, Set<IndicatorType> setMain, Set<IndicatorType> setOthers) {
        if (indicators == null)
            return;
        StockVo model = view.getDataModel();
        for (IndicatorType it : indicators) {
            boolean helped = false;
            if (IndicatorUtils.isEnabled(it) || IndicatorUtils.canShowIndicator(it, model, view)) {
                helped = true;
            }
            if (helped) {
                if (it.group == IndicatorType2.MAIN_INDEX) {
                    setMain.add(it);
                } else {
                    setOthers.add(it);
                }
            }
        }
    }

    @Override
    public void notifyChange(Object beforeChange, Object changed, KChartContainer view) {
        // Unchecked casts: callers must pass List<IndicatorType> values, or a ClassCastException
        // surfaces when the lists are iterated.
        List<IndicatorType> oldList = (List<IndicatorType>) beforeChange;
        List<IndicatorType> newList = (List<IndicatorType>) changed;
        syncIndicators(oldList, newList, view);
    }

    @Override
    public void onChange(Object beforeChange, Object changed) {
        onIndicatorsChanged((List<IndicatorType>) beforeChange, (List<IndicatorType>) changed);
    }

    /**
     * Empty hook reached through onChange, so a plain instance ignores changes that arrive without
     * a view.
     */
    public void onIndicatorsChanged(List<IndicatorType> beforeChangeModel, List<IndicatorType> afterChangeModel) {
    }

}
