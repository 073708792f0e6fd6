/*
 * Orders indicator types by their position in a fixed list that starts with NONE and MA. The raw
 * Comparator casts both arguments to IndicatorType. The result is the difference of the two
 * positions.
 */
package com.android.dazhihui.ui.widget.kchart;

import java.util.Comparator;

class IndicatorComparator implements Comparator {

    private final IndicatorType[] order;

    public IndicatorComparator() {
        order = new IndicatorType[] {
                IndicatorType.NONE, IndicatorType.MA, IndicatorType.BOLL, IndicatorType.BS, IndicatorType.JZ,
                IndicatorType.YTTD, IndicatorType.ZJFZ, IndicatorType.BDW, IndicatorType.DXH, IndicatorType.HJTD,
                IndicatorType.JYB
        };
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareIndicators((IndicatorType) o1, (IndicatorType) o2);
    }

    /**
     * Example: MA is at 1 and BOLL at 2, giving -1, so MA sorts first. An unlisted type and NONE
     * both give 0 and compare equal.
     */
    public int compareIndicators(IndicatorType lt, IndicatorType rt) {
        return indexOf(lt) - indexOf(rt);
    }

    // Types not in the order list sort as position 0
    private int indexOf(IndicatorType t) {
        for (int i = 0; i < order.length; i++) {
            if (t == order[i]) {
                return i;
            }
        }

        return 0;
    }
}
