package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;

/**
 * A screen with the stock list of one market: the extras of its intent ("market_vo", and the
 * "child_index", "SortType", "sequenceID" ... that the list reads) go to a MarketListScreenMoreFragment
 * that fills the screen.
 */
public class MarketListScreenActivity extends AdvertBaseActivity {

    private MarketListScreenMoreFragment mFragment;

    @Override
    protected void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mFragment = (MarketListScreenMoreFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        mFragment = new MarketListScreenMoreFragment();
        mFragment.setBundle(buildListBundle());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitAllowingStateLoss();
    }

    /**
     * The arguments of the list: the extras of the intent.
     */
    protected Bundle buildListBundle() {
        return getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (mFragment != null && mFragment.isAdded()) {
            mFragment.changeLookFace(scheme);
        }
    }
}
