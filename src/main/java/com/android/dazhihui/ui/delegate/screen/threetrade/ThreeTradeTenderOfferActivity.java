/*
 * Tab screen holding one ThreeTradeTenderOffer fragment for each recognised tab name, each given
 * its mode through an integer "type" argument. The starting tab comes from the launching intent,
 * and the header title follows the selected page.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import java.util.ArrayList;

/**
 * 三板要约通用类
 *
 */

public class ThreeTradeTenderOfferActivity extends TradeTabBaseActivity {
    private int firstShowPosition = 0;

    @Override
    protected void findViews() {
        super.findViews();
        // Missing extras, or a missing key, leave position 0 as the first tab shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            firstShowPosition = extras.getInt("first_show_position");
        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.ThreeTradeMenu_YYSB);
    }

    @Override
    public int getFirstShowPosition() {
        return firstShowPosition;
    }

    @Override
    public void addFragments(ArrayList<Fragment> mFragmentsContainer) {
        Resources resources = getResources();
        String[] tabNames = getTabNames();
        // Tab names come from the ThreeTradeTenderOfferMenu array. A name that matches neither
        // string adds no fragment, so there can be fewer fragments than tabs, and they follow the
        // array's order.
        for (String tabName : tabNames) {
            if (tabName.equals(resources.getString(R.string.ThreeTradeMenu_YYSB))) {
                Fragment tenderOfferFragment = new ThreeTradeTenderOffer();
                Bundle bundle = new Bundle();
                // This tab passes 4099 under "type" and the other passes 4100; both reuse the same
                // fragment class.
                bundle.putInt("type", 4099);
                tenderOfferFragment.setArguments(bundle);
                mFragmentsContainer.add(tenderOfferFragment);
            } else if (tabName.equals(resources.getString(R.string.ThreeTradeMenu_YYJC))) {
                Fragment itemTenderOfferFragment = new ThreeTradeTenderOffer();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4100);
                itemTenderOfferFragment.setArguments(bundle);
                mFragmentsContainer.add(itemTenderOfferFragment);
            }
        }
    }

    @Override
    public void onViewPagerChange() {
        // Titles are chosen by position alone, assuming position 0 is the YYSB tab and 1 the YYJC
        // tab; any other position keeps the previous title.
        switch (getmCurrentPosition()) {
            case 0:
                getDzhHeader().setTitle(getResources().getString(R.string.ThreeTradeMenu_YYSB));
                break;
            case 1:
                getDzhHeader().setTitle(getResources().getString(R.string.ThreeTradeMenu_YYJC));
                break;
            default:
                break;
        }
    }

    @Override
    public int getTabNamesArrayID() {
        return R.array.ThreeTradeTenderOfferMenu;
    }
}
