package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.util.Functions;

/**
 * The technical analysis tab of a stock: the stock's profile page (F10) for "code", titled "name".
 */
public class FragmentTechTab extends BrowserFragment {

    public static FragmentTechTab newInstance(String code, String name) {
        FragmentTechTab fragment = new FragmentTechTab();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("name", name);
        args.putString(KEY_URL, Functions.getF10Url(code, 0, true));
        args.putBoolean(KEY_SHOW_TITLE, false);
        fragment.setArguments(args);
        return fragment;
    }
}
