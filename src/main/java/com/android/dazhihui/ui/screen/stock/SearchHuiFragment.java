package com.android.dazhihui.ui.screen.stock;

/**
 * The combined search of the search screen: people, groups and content together.
 */
public class SearchHuiFragment extends SearchHuiXinHomeFragment {

    /** SearchHuiXinHomeFragment's kind for the combined search. */
    public static final int SEARCH_TYPE_ALL = 11;

    public SearchHuiFragment() {
        setmSearchType(SEARCH_TYPE_ALL);
    }
}
