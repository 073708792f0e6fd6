package com.android.dazhihui.ui.model.stock.adapter;

/**
 * The sort orders of the self-stock list: none, or by change rate or latest price, up or down.
 */
public class HomeViewAdapter {

    public enum SortMode {
        SORT_MODE_NONE,
        SORT_MODE_ZF_ASC,
        SORT_MODE_ZF_DESC,
        SORT_MODE_ZX_ASC,
        SORT_MODE_ZX_DESC
    }
}
