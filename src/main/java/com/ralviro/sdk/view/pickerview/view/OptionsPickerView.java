/*
 * Shows up to three NumberPicker wheels of options and reports the chosen indexes. setPicker and
 * setNPicker both pass their lists to setItems, which rebuilds the wheels, one per level up to the
 * deepest non-null one. setItems also wires each wheel's change listener to refresh and then to
 * the optional change listener. column picks the list for each wheel: in linked mode from the
 * current indexes of the wheels before it, otherwise always element 0 of the wrapped lists.
 * refresh relabels every wheel from column, so it must run after any wheel value changes, and
 * value reads an index, giving 0 for an absent wheel.
 */
package com.ralviro.sdk.view.pickerview.view;

import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

import com.ralviro.sdk.view.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to three columns of options. setPicker links them (the second column lists the children of
 * the first choice, and so on); setNPicker keeps them apart.
 */
public class OptionsPickerView extends BasePickerView {

    private final OptionsPickerBuilder.Options options;
    /**
     * Slots for the three wheels; a slot is null when its column is not shown, and value, refresh
     * and select all check for that.
     */
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<?> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    /**
     * True after setPicker, false after setNPicker; column uses it to decide whether later columns
     * follow earlier choices.
     */
    private boolean linked;

    public OptionsPickerView(OptionsPickerBuilder.Options options) {
        super(options.context, options.submitColor, options.cancelColor);
        this.options = options;
    }

    public <T> void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        linked = true;
        setItems(options1Items, options2Items, options3Items);
    }

    public void setNPicker(List<?> options1Items, List<?> options2Items, List<?> options3Items) {
        linked = false;
        // Each flat list is wrapped in one-element outer lists so it fits the nested shape column
        // reads, e.g. options2Items [a, b] becomes [[a, b]] and column(1) returns [a, b] at index
        // 0.
        List<List<?>> two = options2Items == null ? null : new ArrayList<>();
        if (two != null) {
            two.add(options2Items);
        }
        List<List<List<?>>> three = options3Items == null ? null : new ArrayList<>();
        if (three != null) {
            List<List<?>> inner = new ArrayList<>();
            inner.add(options3Items);
            three.add(inner);
        }
        setItems(options1Items, two, three);
    }

    private void setItems(List<?> a, List<? extends List<?>> b, List<? extends List<? extends List<?>>> c) {
        // Removing the previous wheels first means a second setPicker call replaces the columns
        // instead of stacking new ones beside them.
        wheels.removeAllViews();
        items1 = a;
        items2 = b;
        items3 = c;
        // The column count comes from the deepest non-null level: c alone gives 3 even when b is
        // null, b gives 2, otherwise 1.
        int columns = c != null ? 3 : b != null ? 2 : 1;
        for (int i = 0; i < 3; i++) {
            pickers[i] = i < columns ? addWheel() : null;
            if (pickers[i] != null) {
                style(pickers[i]);
                // A change on any wheel relabels all wheels first, so the listener sees indexes
                // already clamped to the new columns.
                pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                    refresh();
                    if (options.changeListener != null) {
                        options.changeListener.onOptionsSelectChanged(value(0), value(1), value(2));
                    }
                });
            }
        }
        refresh();
    }

    private void style(NumberPicker picker) {
        // setTextColor and setTextSize on NumberPicker exist only from API 29, so older devices
        // keep the default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (options.textColorCenter != null) {
                picker.setTextColor(options.textColorCenter);
            }
            if (options.contentTextSize > 0) {
                // contentTextSize is converted to pixels with scaledDensity, e.g. 18 at a scale of
                // 3 gives 54.
                picker.setTextSize(options.contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
            }
        }
    }

    private List<?> column(int index) {
        switch (index) {
            case 0:
                return items1;
            case 1:
                if (items2 == null || items2.isEmpty()) return null;
                // Math.min keeps the parent index inside the outer list, e.g. first wheel at 5
                // with 3 groups uses group 2.
                return items2.get(linked ? Math.min(value(0), items2.size() - 1) : 0);
            default:
                if (items3 == null || items3.isEmpty()) return null;
                List<? extends List<?>> second = items3.get(linked ? Math.min(value(0), items3.size() - 1) : 0);
                // A null or empty middle group yields no third column, which refresh then shows as
                // one blank entry.
                if (second == null || second.isEmpty()) return null;
                return second.get(linked ? Math.min(value(1), second.size() - 1) : 0);
        }
    }

    /**
     * Fills each wheel with its column, the later ones following the earlier choices.
     */
    private void refresh() {
        for (int i = 0; i < 3; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            List<?> items = column(i);
            int size = items == null ? 0 : items.size();
            // At least one label is kept so the range 0 to length - 1 is never empty; an empty
            // column shows a single empty string.
            String[] labels = new String[Math.max(size, 1)];
            for (int j = 0; j < size; j++) {
                labels[j] = String.valueOf(items.get(j));
            }
            if (size == 0) {
                labels[0] = "";
            }
            // The current index is kept if still valid, otherwise clamped to the new last item,
            // e.g. index 4 on a 3-item column becomes 2.
            int keep = Math.min(picker.getValue(), labels.length - 1);
            // Clearing the old labels before changing the range keeps NumberPicker from indexing
            // the old array with the new range.
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            picker.setValue(keep);
        }
    }

    private int value(int index) {
        return pickers[index] == null ? 0 : pickers[index].getValue();
    }

    /**
     * Wheels are set in order with a refresh after each, so the second wheel's range already
     * follows the first wheel's new choice before its index is clamped; indexes past three are
     * ignored and negatives become 0.
     */
    private void select(int... indexes) {
        for (int i = 0; i < indexes.length && i < 3; i++) {
            if (pickers[i] != null) {
                pickers[i].setValue(Math.max(0, Math.min(indexes[i], pickers[i].getMaxValue())));
                refresh();
            }
        }
    }

    public void setSelectOptions(int option1) {
        select(option1);
    }

    public void setSelectOptions(int option1, int option2) {
        select(option1, option2);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        select(option1, option2, option3);
    }

    /**
     * Reports the three indexes, with 0 for any wheel that is not shown.
     */
    @Override
    protected void onSubmit(View v) {
        if (options.selectListener != null) {
            options.selectListener.onOptionsSelect(value(0), value(1), value(2), v);
        }
    }
}
