package com.android.dazhihui.ui.screen.stock;

/**
 * The stock search of the search screen when no particular search is asked for.
 */
public class SearchStockScreenNewFragment extends SearchStockScreenFragment {
}
