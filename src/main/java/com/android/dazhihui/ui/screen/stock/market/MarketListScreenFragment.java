/*
 * Hosts a MarketListScreenMoreFragment in a bare container and passes the tab calls show,
 * beforeHidden, refresh and changeLookFace down to it. The child is created in onActivityCreated
 * from a copy of this fragment's bundle, with a default market added and its header hidden. After
 * a restore, the existing child is found by the container id and reused. Each forwarded call is
 * skipped until the child exists and is added.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenMoreFragment;

/**
 * The stock list of a market as a page of a tab: the "market_vo" of its bundle names the market;
 * without one it lists the Shanghai and Shenzhen market. The list itself, with its header, is a
 * MarketListScreenMoreFragment inside.
 */
public class MarketListScreenFragment extends AdvertBaseFragment {

    public static final String DEFAULT_MARKET = "\u6caa\u6df1\u5e02\u573a";

    private MarketListScreenMoreFragment mListFragment;

    public static MarketListScreenFragment newInstance(Bundle bundle) {
        MarketListScreenFragment fragment = new MarketListScreenFragment();
        fragment.setBundle(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // This id lets onActivityCreated find the child again after the fragment is recreated.
        root.setId(R.id.fragment_container);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a restore the child manager has already re-added the earlier list, so returning here
        // avoids creating a second copy.
        mListFragment = (MarketListScreenMoreFragment) getChildFragmentManager().findFragmentById(R.id.fragment_container);
        if (mListFragment != null) {
            return;
        }
        // Copying keeps the keys added below out of this fragment's own bundle.
        Bundle bundle = getBundle() != null ? new Bundle(getBundle()) : new Bundle();
        if (bundle.getParcelable("market_vo") == null) {
            bundle.putParcelable("market_vo", MarketManager.get().getMarketVo(DEFAULT_MARKET));
        }
        // A page of a tab has no screen of its own to go back from.
        bundle.putBoolean("hideHeader", true);
        mListFragment = new MarketListScreenMoreFragment();
        mListFragment.setBundle(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container, mListFragment).commitAllowingStateLoss();
    }

    @Override
    public void show() {
        super.show();
        // Before onActivityCreated, or before the add transaction commits, the child is null or
        // not added, so the call stops here.
        if (mListFragment != null && mListFragment.isAdded()) {
            mListFragment.show();
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (mListFragment != null && mListFragment.isAdded()) {
            mListFragment.beforeHidden();
        }
    }

    @Override
    public void refresh() {
        if (mListFragment != null && mListFragment.isAdded()) {
            mListFragment.refresh();
        }
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (mListFragment != null && mListFragment.isAdded()) {
            mListFragment.changeLookFace(scheme);
        }
    }
}
