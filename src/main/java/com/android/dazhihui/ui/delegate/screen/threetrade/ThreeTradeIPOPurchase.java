/*
 * Builds the tabs of a tabbed screen from a string array resource, creating two purchase fragments
 * and one query fragment. findViews reads the starting tab index and an optional parcelable stock
 * from the launching intent. addFragments then walks the tab names in array order and matches each
 * one against three string resources. The stock is passed only to the purchase fragment whose
 * fixed position equals firstShowPosition, so the other tabs open without it.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ThreeTradeIPOPurchase extends TradeTabBaseActivity implements View.OnClickListener {
    private int firstShowPosition = 0;
    private ThreeTradeNewStock threeTradeNewStock;

    protected void findViews() {
        super.findViews();
        Bundle bundle = getIntent().getExtras();
        // Without extras the position stays 0 and the stock stays null, so the first purchase tab
        // receives a null new_stock.
        if (bundle != null) {
            this.firstShowPosition = bundle.getInt("first_show_position");
            this.threeTradeNewStock = (ThreeTradeNewStock) bundle.getParcelable("new_stock");
        }
    }

    public int getFirstShowPosition() {
        return this.firstShowPosition;
    }

    public void addFragments(ArrayList<Fragment> mFragments) {
        Resources r = getResources();
        // Fragments are appended in the order the names appear in the array. A name that matches
        // none of the three strings adds no fragment, which leaves fewer fragments than names.
        for (String itemname : getTabNames()) {
            if (itemname.equals(r.getString(R.string.ThreeTradeSharePurchaseMenu_SG))) {
                Fragment fragment = new ThreeTradeIPOPurchaseFragment();
                Bundle data = new Bundle();
                data.putInt("category", 22076);
                data.putInt("type", 4097);
                // These literal checks tie position 0 to this tab and position 1 to the XJ tab,
                // regardless of where each name sits in the array.
                if (this.firstShowPosition == 0) {
                    data.putParcelable("new_stock", this.threeTradeNewStock);
                }
                fragment.setArguments(data);
                mFragments.add(fragment);
            } else if (itemname.equals(r.getString(R.string.ThreeTradeSharePurchaseMenu_XJ))) {
                Fragment fragment = new ThreeTradeIPOPurchaseFragment();
                Bundle data = new Bundle();
                data.putInt("category", 22076);
                data.putInt("type", 4098);
                if (this.firstShowPosition == 1) {
                    data.putParcelable("new_stock", this.threeTradeNewStock);
                }
                fragment.setArguments(data);
                mFragments.add(fragment);
            } else if (itemname.equals(r.getString(R.string.ThreeTradeSharePurchaseMenu_CX))) {
                Fragment fragment = new ThreeTradeQueryMenu();
                Bundle data = new Bundle();
                data.putInt("type", 0);
                fragment.setArguments(data);
                mFragments.add(fragment);
            }
        }
    }

    public String getPageTitle() {
        return "\u65b0\u80a1\u7533\u8d2d";
    }

    public int getTabNamesArrayID() {
        return R.array.ThreeTradeSharePurchaseMenu;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click to the analytics helper; no other action follows.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
