package com.android.dazhihui.ui.screen.stock;

/**
 * The search for people of the search screen.
 */
public class SearchPeopleFragment extends SearchHuiXinHomeFragment {

    /** SearchHuiXinHomeFragment's kind for people only. */
    public static final int SEARCH_TYPE_PEOPLE = 2;

    public SearchPeopleFragment() {
        setmSearchType(SEARCH_TYPE_PEOPLE);
    }
}
