package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.util.Functions;

/**
 * The data tab of a stock: the stock's profile page (F10; a plate's, Functions.getPlateF10Url) for "code", titled "name".
 */
public class FragmentDataTab extends BrowserFragment {

    public static FragmentDataTab newInstance(String code, String name) {
        FragmentDataTab fragment = new FragmentDataTab();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("name", name);
        args.putString(KEY_URL, Functions.getMarket(code) == Functions.MARKET_PLATE ? Functions.getPlateF10Url(code) : Functions.getF10Url(code, 0, true));
        args.putBoolean(KEY_SHOW_TITLE, false);
        fragment.setArguments(args);
        return fragment;
    }
}
