/*
 * Builds the fragment for each tab index. Index 1 gives a GgtQueryFragment, index 2 gives a
 * CaptialHoldingFragment, and any other index returns null. Each gets the category and market
 * type.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

public class GgtQuiryActivity extends TradeBaseFragmentActivity {
    private int sh_sz_type;

    /**
     * sh_sz_type must be set by getExtraData before this runs; otherwise it is 0.
     */
    public BaseFragment createFragment(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case 1:
                // The title is passed only for these four vote-result titles. For other titles the
                // fragment's mTitle stays "", so its title checks all fail.
                if (this.mTitle.equals(getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_TODAY)) || this.mTitle.equals(getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_DEADLINE)) || this.mTitle.equals(getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_TODAY_HISTORY)) || this.mTitle.equals(getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_DEADLINE_HISTORY))) {
                    fragment = new GgtQueryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("category", this.mCategory);
                    bundle.putInt("type", this.sh_sz_type);
                    bundle.putString("title", this.mTitle);
                    fragment.setArguments(bundle);
                    break;
                }
                fragment = new GgtQueryFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("category", this.mCategory);
                bundle1.putInt("type", this.sh_sz_type);
                fragment.setArguments(bundle1);
                break;
            case 2:
                fragment = new CaptialHoldingFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("category", this.mCategory);
                bundle2.putInt("type", this.sh_sz_type);
                fragment.setArguments(bundle2);
                break;
        }
        return fragment;
    }

    /**
     * getInt with no default returns 0 when the key is absent, which the query fragment maps to
     * the SH account list.
     */
    public void getExtraData(Bundle bundle) {
        this.sh_sz_type = bundle.getInt("sh_sz_type");
    }
}
