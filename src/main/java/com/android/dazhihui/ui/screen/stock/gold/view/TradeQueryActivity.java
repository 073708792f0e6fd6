/*
 * Shows a trade-query screen with two tabs, each hosting a HistoryDealFragment that differs only
 * by the "fragment_type" value in its arguments (1 for the first tab, 2 for the second). onCreate
 * sets the layout, finds the views, fills the tab titles and then binds a custom pager adapter to
 * the pager and the tab indicator. The inner adapter manages fragments by hand: instantiateItem
 * reuses a fragment found by tag or adds a new one to a pending transaction, setPrimaryItem
 * switches which fragment is visible, and finishUpdate commits the batch. mCurrentPrimaryItem is
 * an outer-class field that the adapter reads and writes.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CustomViewPager;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易查询页面
 */
public class TradeQueryActivity extends BaseActivity implements DzhHeader.HeaderCallback {

    private DzhHeader mDzhHeader;
    private TabPageIndicator mIndicator;
    private CustomViewPager mViewPager;

    private List<String> titleNameList = new ArrayList<>();

    /**
     * Fragment on the selected page; only setPrimaryItem assigns it, so the previous page can be
     * hidden when the selection moves.
     */
    private Fragment mCurrentPrimaryItem = null;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TradeQueryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Left empty; layout and view setup are done in onCreate after super.onCreate instead.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before initViews looks up views, and initData uses
        // the indicator and pager that initViews assigns.
        setContentView(R.layout.activity_trade_query);
        initViews();
        initData();
    }

    private void initViews() {
        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        mViewPager = (CustomViewPager) findViewById(R.id.browser_pager);
        mDzhHeader.create(this, this);
    }

    /**
     * Titles must be added before the adapter is set, because getCount returns the list size; the
     * two entries give two pages, matching setTabDisplayNumber(2).
     */
    private void initData() {
        titleNameList.add("历史成交");
        titleNameList.add("历史委托");

        mIndicator.setTabDisplayNumber(2);
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // The pager is made non-scrollable; the indicator is bound to it afterwards via
        // setViewPager so its tabs follow the adapter's pages.
        mViewPager.setScrollable(false);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setChangeSelectedTextSize(true);
        mIndicator.postInvalidate();
        mIndicator.setCurrentItem(0);
        mIndicator.setOnPageChangeListener(mPageChangListener);
        // Tab 0 starts selected, so its statistic is logged once here; reselecting a tab logs
        // again by index: 0 logs 21426, 1 logs 21427, any other index logs nothing.
        Functions.statisticsUserAction("", 21426);
        mIndicator.setOnTabReselectedListener(curIndex -> {
            switch (curIndex) {
                case 0:
                    Functions.statisticsUserAction("", 21426);

                    break;
                case 1:
                    Functions.statisticsUserAction("", 21427);

                    break;
                default:
                    break;
            }

        });
        mIndicator.setMclickUserAction(true);
    }

    private ViewPager.OnPageChangeListener mPageChangListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int arg0) {

        }

    };

    @Override
    public void getTitle(DzhHeader dzhHeader) {

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = "交易查询";
        // Same header flag value as the transfer-detail screen.
        titleConfig.flags = 4136;
        titleConfig.listener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View view) {
                // A child whose tag is 0 closes the activity; every other tag is ignored, and
                // false is returned in all cases.
                int tag = (int) view.getTag();
                switch (tag) {
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mDzhHeader.changeLookFace(colorScheme);
    }

    /**
     * Keeps one open transaction across the pager's update cycle: instantiateItem and destroyItem
     * start it lazily, finishUpdate commits it and clears it.
     */
    public class PageAdapter extends PagerAdapter {
        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;

        public PageAdapter(FragmentManager fm) {
            mFragmentManager = fm;

        }

        @Override
        public int getCount() {
            // Zero pages when the title list is null; otherwise one page per title.
            return titleNameList == null ? 0 : titleNameList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must lie within titleNameList or get throws.
            return titleNameList.get(position);
        }

        /**
         * Position 0 yields type 1, position 1 yields type 2; any other position gets a bundle
         * with no type set.
         */
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putInt("fragment_type", 1);
                    fragment = HistoryDealFragment.newInstance(bundle);
                    break;
                case 1:
                    bundle.putInt("fragment_type", 2);
                    fragment = HistoryDealFragment.newInstance(bundle);
                    break;
                default:
                    fragment = HistoryDealFragment.newInstance(bundle);
                    break;
            }
            return fragment;
        }

        public Fragment getCurrentFrament() {
            return mCurrentPrimaryItem;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Started lazily so all pages added during one update share a single transaction.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            // Tag is "dzh:zhixuan:" plus the position, e.g. position 1 gives "dzh:zhixuan:1", so a
            // fragment already held by the manager is reused instead of being added twice.
            String name = makeFragmentName(position);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                if (fragment instanceof BrowserFragment) {
                    ((BrowserFragment) fragment).closeHardAceewareAccelerate();
                }
            } else {
                fragment = getItem(position);
                if (fragment != null) {
                    // New fragments start hidden; setPrimaryItem later marks only the selected one
                    // visible.
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                // Added under the container's id with the tag, so the next findFragmentByTag for
                // this position finds it.
                mCurTransaction.add(container.getId(), fragment,
                        name);
            }
            return fragment;
        }

        private String makeFragmentName(int position) {
            return "dzh:zhixuan:" + position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {

            Fragment fragment = ((Fragment) object);
            // Acts only when the primary page changes: the old fragment is hidden, the new one
            // shown, and the field updated.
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
                if (mCurrentPrimaryItem instanceof BrowserFragment) {
                    ((BrowserFragment) mCurrentPrimaryItem).openHardAceewareAccelerate();
                }
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {

            if (mCurTransaction != null) {
                // The transaction is committed even if state was already saved, then cleared so
                // the next update opens a fresh one; executePendingTransactions applies the adds
                // at once so fragment views exist before isViewFromObject compares them.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Matches when the fragment's root view is the given page view; a fragment with no
            // view yet returns null and so never matches.
            return ((Fragment) object).getView() == view;
        }


        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }
    }
}
