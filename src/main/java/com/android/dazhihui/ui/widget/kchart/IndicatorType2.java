/*
 * Indicator groups that set IndicatorConfig flags and choose the support checks.
 */
package com.android.dazhihui.ui.widget.kchart;

public enum IndicatorType2 {
    MAIN_INDEX,
    SECOND_INDEX,
    THIRD_INDEX
}
