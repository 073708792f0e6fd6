/*
 * Supplies the pages of a trade fragment activity. getExtraData copies the screenId, stock code
 * and account out of the incoming bundle. createFragment then builds the fragment for a page
 * number and passes those values and the inherited mCategory as arguments. If createFragment runs
 * first, pages 2 and 9 receive the field defaults: screenId 0 and a null code and account.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

public class ThreeTradeFragmentActivity extends TradeBaseFragmentActivity {
    private int screenId = 0;
    private String code;
    private String account;

    public void getExtraData(Bundle saveInstanceState) {
        this.screenId = saveInstanceState.getInt("screenId");
        this.code = saveInstanceState.getString("scode");
        this.account = saveInstanceState.getString("saccount");
    }

    public BaseFragment createFragment(int page) {
        BaseFragment fragment;
        Bundle data;
        // Page 1 gets only the category. Pages 2 and 9 get the same full set of arguments but
        // different fragment classes. Any other page number returns null.
        switch (page) {
            case 1:
                fragment = new ThreeTradeTableFragment();
                data = new Bundle();
                data.putInt("category", this.mCategory);
                fragment.setArguments(data);
                break;
            case 2:
                fragment = new ThreeTradeEntrust();
                data = new Bundle();
                data.putInt("category", this.mCategory);
                data.putInt("screenId", this.screenId);
                data.putString("scode", this.code);
                data.putString("saccount", this.account);
                fragment.setArguments(data);
                break;
            case 9:
                fragment = new ThreeTradeEntrustNew();
                data = new Bundle();
                data.putInt("category", this.mCategory);
                data.putInt("screenId", this.screenId);
                data.putString("scode", this.code);
                data.putString("saccount", this.account);
                fragment.setArguments(data);
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }
}
