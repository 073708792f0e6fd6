package com.android.dazhihui.ui.model.stock.adapter;

/**
 * The sort orders of the self-stock list: none, or by change rate, latest price, change or volume, up or down.
 */
public class HomeViewAdapter {

    public enum SortMode {
        SORT_MODE_NONE,
        SORT_MODE_ZF_ASC,
        SORT_MODE_ZF_DESC,
        SORT_MODE_ZX_ASC,
        SORT_MODE_ZX_DESC,
        SORT_MODE_ZD_ASC,
        SORT_MODE_ZD_DESC,
        SORT_MODE_CJL_ASC,
        SORT_MODE_CJL_DESC
    }
}
