/*
 * Tab screen whose tabs come from the newstock_two name array. addFragments matches each tab name
 * against two string resources and adds the matching fragment, in tab order. The optional type
 * extra, 0 or 1 by the constants here, picks the tab shown first.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import java.util.ArrayList;

public class NewStockTwoMainActivity extends TradeTabBaseActivity {
    public static final int COMMON_XGSG_SCREEN = 0;
    public static final int COMMON_ZQCX_SCREEN = 1;
    private int type = 0;

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources res = getResources();
        Bundle bundle = getIntent().getExtras();
        // Without extras, type stays 0 and the first tab opens.
        if (bundle != null) {
            type = bundle.getInt("type");
        }

        for (String s : getTabNames()) {
            if (s.equals(res.getString(R.string.one_key_stock))) {
                fragments.add(new OneKeyStock());
            } else if (s.equals(res.getString(R.string.shot_search))) {
                fragments.add(new ZqQueryFragment());
            }
        }
    }

    @Override
    public int getFirstShowPosition() {
        return type;
    }

    public int getTabNamesArrayID() {
        return R.array.newstock_two;
    }

    public String getPageTitle() {
        return "新股申购";
    }

}
