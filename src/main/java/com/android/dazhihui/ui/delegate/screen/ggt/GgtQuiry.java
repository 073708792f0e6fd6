/*
 * Subclass that, after the parent reads its extras, lets a screenId extra replace the query
 * category and switches to fragment index 1. When no title was given, it titles 12656 as the Hong
 * Kong connect cancel screen.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;

/**
 * 港股通查询，以传入的 screenId 为查询类别（如 12656 港股通撤单），其余同 GgtQuiryActivity。
 */
public class GgtQuiry extends GgtQuiryActivity {

    @Override
    public void getExtraData(Bundle bundle) {
        super.getExtraData(bundle);
        if (bundle.containsKey("screenId")) {
            mCategory = bundle.getInt("screenId");
            mFragmentIndex = 1;
            if (mTitle.length() == 0 && mCategory == 12656) {
                mTitle = "港股通撤单";
            }
        }
    }
}
