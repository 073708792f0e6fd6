/*
 * Hosts the gold trading screen as two tabs, order entry and the user's own page, in a pager that
 * cannot be swiped, with a tab indicator bound to it. Views are looked up in onActivityCreated
 * after onCreateView has inflated the layout. initData then fills the titles, which set the page
 * count, and wires the adapter and indicator. The inner adapter adds each page fragment to the
 * child fragment manager under a position-based tag and reuses it when found, so pages persist
 * rather than being recreated. User actions are recorded at start and when a tab is reselected.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.widget.CustomViewPager;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * 黄金交易view
 */

public class GoldTradeFragment extends AdvertBaseFragment {

    private View rootView;
    private TabPageIndicator tradeTabIndicator;
    private CustomViewPager tradeViewPager;

    private List<String> titleNameList = new ArrayList<>();

    /**
     * The page currently shown; the adapter's setPrimaryItem updates it and is the only place that
     * switches a page's visibility hints on.
     */
    private Fragment mCurrentPrimaryItem = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gold_trade_fragment_layout,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){
        tradeTabIndicator = (TabPageIndicator) rootView.findViewById(R.id.trade_tab);
        tradeViewPager = (CustomViewPager) rootView.findViewById(R.id.trade_pager);
    }

    private void initData(){
        titleNameList.add("下单");
        titleNameList.add("我的");

        // The child fragment manager is used so that the page fragments are owned by this fragment
        // and go with it.
        tradeViewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
        // With swiping off, tabs change only through the indicator.
        tradeViewPager.setScrollable(false);
        tradeTabIndicator.setIsOnlyShowWhite(true);
        tradeTabIndicator.setViewPager(tradeViewPager);
        tradeTabIndicator.setChangeSelectedTextSize(true);
        tradeTabIndicator.postInvalidate();
        tradeTabIndicator.setCurrentItem(0);
        tradeTabIndicator.setMclickUserAction(true);
        tradeTabIndicator.setBackgroundColor(Color.WHITE);

        // Records the code for the first tab, the same one sent when tab 0 is reselected, since
        // the pager opens on tab 0.
        Functions.statisticsUserAction("", 21405);

        //点击标签统计
        tradeTabIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                switch (position) {
                    case 0:
                        Functions.statisticsUserAction("", 21405);
                        break;
                    case 1:
                        Functions.statisticsUserAction("", 21406);
                        break;
                }
            }
        });
    }

    public class PageAdapter extends PagerAdapter {
        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;

        public PageAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleNameList.get(position);
        }

        /**
         * Every position other than 0 gets the mine page. This is called only when no fragment
         * with that position's tag exists yet.
         */
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return new GoldTradeOrderFragment();
                default:
                    return new GoldTradeMineFragment();
            }
        }

        public Fragment getCurrentFrament() {
            return mCurrentPrimaryItem;
        }

        @Override
        public int getCount() {
            if (titleNameList == null) {
                return 0;
            }
            return titleNameList.size();
        }

        /**
         * One transaction is opened lazily and shared by all instantiateItem calls of an update
         * pass until finishUpdate commits it. A new page starts with its menu and user-visible
         * hints off, and setPrimaryItem turns them on for the shown page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            final String name = makeFragmentName(position);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                if ((fragment instanceof BrowserFragment)) {
                    ((BrowserFragment) fragment).closeHardAceewareAccelerate();
                }
            } else {

                fragment = getItem(position);

                if (fragment != null) {
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                mCurTransaction.add(container.getId(), fragment, name);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object arg2) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            Fragment fragment = (Fragment) object;
            // Hints move only when the primary page changes: the old page is turned off and the
            // new one on.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;

                if (fragment instanceof BrowserFragment) {
                    ((BrowserFragment) fragment).openHardAceewareAccelerate();
                }
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // commitAllowingStateLoss lets the commit run even after the host's state has been
            // saved. executePendingTransactions then applies it at once, so the added views exist
            // before the pager lays them out.
            if (mCurTransaction != null) {
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches a page view to its fragment by comparing it with the fragment's own root
            // view.
            return ((Fragment) object).getView() == view;
        }

        /**
         * The tag depends only on position, so page 1 becomes dzh:zhixuan:1; instantiateItem looks
         * pages up by it.
         */
        private String makeFragmentName(int position) {
            return "dzh:zhixuan:" + position;
        }

        /**
         * No adapter state is saved; existing pages are found again by tag in the child manager.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }
    }
}
