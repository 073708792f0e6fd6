/*
 * Hosts a row of tabs over a pager whose pages are child fragments, chosen by a menu type that is
 * set before the view is created. setmFirstMenuType must run before onCreateView, because
 * onCreateView picks the tab titles from it and makeFragmentList builds one page per title through
 * createFragmentBySelfStockType. onActivityCreated wires the adapter and the indicator to the
 * pager, then fills the page array that the adapter reads by index. refresh, show, beforeHidden
 * and changeLookFace each forward only to the page at the pager's current item. The adapter adds
 * pages to the child manager under tags that include the menu type, and it keeps them attached
 * rather than removing them.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.SelfStockMoreListFragment;
import com.android.dazhihui.ui.widget.IconPagerAdapter;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.TabPageIndicator;

// 自选股 二级 资金 二级界面
public class SelfStockMoneyParentFragment extends BaseFragment {
    private View mRootView;

    private MyViewPager mViewPager;
    private TabPageIndicator mPageIndicator;

    private MarketViewPagerAdapter mAdapter;
    /**
     * Default titles, kept for the STOCK, DDE and ZJL types; onCreateView replaces them for CAIWU
     * and STATISTICS, and their length sets the page count.
     */
    private String[] tabs = new String[] { "自选", "沪深", "行业", "概念" };
    private FragmentManager mFragmentManager;
    /**
     * One page per tab; it stays null until onActivityCreated, and while it is null the adapter
     * reports zero pages.
     */
    private BaseFragment[] fragmentList;
    /**
     * Page the pager is moved to once the list is built; it is applied only when it is a valid
     * index into the page array.
     */
    private int mCurrentIndex = 0;
    /**
     * Compared against the SelfStockMoreListScreen mode constants (1001 to 1007), so the default 0
     * matches none of them, keeps the default titles and yields a null page at every position.
     */
    private int mFirstMenuType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views inflated below resolve their style attributes against a context themed with
        // MarketPageIndicator.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(
                getActivity(), R.style.MarketPageIndicator));
        // Titles are chosen here, so the menu type must already be set: CAIWU gets 2 tabs,
        // STATISTICS gets 8, and every other type keeps the default 4.
        if (mFirstMenuType == SelfStockMoreListScreen.MODE_TYPE_CAIWU) {
            tabs = new String[] { "自选", "沪深" };
        } else if (mFirstMenuType == SelfStockMoreListScreen.MODE_TYPE_STATISTICS) {
            tabs = new String[] { "盘中创新高", "盘中创新低", "近5日强势股", "近20日强势股",
                    "连续上涨", "连续下跌", "连续放量", "连续缩量" };
        }
        mRootView = inflater.inflate(R.layout.money_parent_layout, container,
                false);
        mViewPager = (MyViewPager) mRootView
                .findViewById(R.id.market_money_pager);
        mViewPager.setIsCanScroll(false);
        mPageIndicator = (TabPageIndicator) mRootView
                .findViewById(R.id.market_tab);
        mPageIndicator.setTabDisplayNumber(4);
        // Runs after mRootView exists so that the theme colour can be applied to it; an earlier
        // call skips the root view.
        changeLookFace(mLookFace);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child manager ties the pages to this fragment's lifecycle rather than to the
        // activity's.
        mFragmentManager = getChildFragmentManager();
        mAdapter = new MarketViewPagerAdapter(mFragmentManager);
        mViewPager.setAdapter(mAdapter);
        // A limit of 4 keeps up to four pages on each side of the current one alive, which covers
        // every page of the 2-tab and 4-tab sets.
        mViewPager.setOffscreenPageLimit(4);
        mPageIndicator.setViewPagerScrollSmooth(false);
        // The indicator reads its titles from the adapter, which has no pages until
        // makeFragmentList fills the array and notifies both of them.
        mPageIndicator.setViewPager(mViewPager);

        // Pages are built only once per instance, so a repeated onActivityCreated keeps the
        // existing ones.
        if (fragmentList == null) {
            makeFragmentList();
        }

    }

    private void makeFragmentList() {
        // Because && binds tighter than ||, this exits when the manager exists and is destroyed,
        // or when the activity is missing or finishing; fragmentList then stays null and the pager
        // stays empty.
        if (mFragmentManager != null && mFragmentManager.isDestroyed()
                || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // One slot per current title, so the page count follows whatever onCreateView chose; each
        // slot starts null and is therefore filled.
        fragmentList = new BaseFragment[tabs.length];
        for (int i = 0; i < fragmentList.length; i++) {
            if (fragmentList[i] == null) {
                System.out.println("guquan---mFirstMenuType = "
                        + mFirstMenuType);
                fragmentList[i] = createFragmentBySelfStockType(
                        mFirstMenuType, i);
            }
        }
        // The listener stores each selected position in selectPage.
        if (mAdapter != null) {
            mViewPager
                    .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            selectPage = position;

                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
        }
        // The count has just gone from 0 to tabs.length, so the pager and the indicator must both
        // be told before they show any pages or tabs.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        mViewPager.requestLayout();
        mViewPager.postInvalidate();
        if (mPageIndicator != null) {
            mPageIndicator.notifyDataSetChanged();
        }
        // With the default index 0 and the pager already on item 0, nothing moves.
        if (mCurrentIndex != mViewPager.getCurrentItem()) {
            if (fragmentList != null && mCurrentIndex >= 0
                    && mCurrentIndex < fragmentList.length) {
                mViewPager.setCurrentItem(mCurrentIndex, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Only the page on screen is scrolled to its top; the cast holds because
        // createFragmentBySelfStockType only ever returns a MarketBaseFragment.
        if (mViewPager != null && mAdapter != null && fragmentList != null) {
            int index = mViewPager.getCurrentItem();
            if (index >= 0 && index < fragmentList.length
                    && fragmentList[index] != null) {
                ((MarketBaseFragment) fragmentList[index]).scrollTop(false);
            }
        }
    }

    @Override
    public void beforeHidden() {
        // Only the current page is told it is about to be hidden; pages kept offscreen are not.
        super.beforeHidden();
        if (mViewPager != null && fragmentList != null) {
            int index = mViewPager.getCurrentItem();
            if (index >= 0 && index < fragmentList.length) {
                if (fragmentList[index] != null) {
                    fragmentList[index].beforeHidden();
                }
            }
        }
    }

    @Override
    public void show() {
        // Likewise only the current page is told it is shown.
        super.show();
        if (mViewPager != null && fragmentList != null) {
            int index = mViewPager.getCurrentItem();
            if (index >= 0 && index < fragmentList.length) {
                if (fragmentList[index] != null) {
                    fragmentList[index].show();
                }
            }
        }
    }

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // An activity is needed to read colours; BLACK and WHITE record the scheme in mLookFace
        // and set the root background, while other schemes leave both unchanged.
        if (colorScheme != null && getActivity() != null) {
            if (mPageIndicator != null) {
                mPageIndicator.changeLookFace();
            }
            switch (colorScheme) {
            case BLACK:
                mLookFace = ColorScheme.BLACK;
                if (mRootView != null) {
                    mRootView
                            .setBackgroundColor(getActivity().getResources()
                                    .getColor(R.color.theme_black_market_bg));
                }
                break;
            case WHITE:
                mLookFace = ColorScheme.WHITE;
                if (mRootView != null) {
                    mRootView
                            .setBackgroundColor(getActivity().getResources()
                                    .getColor(R.color.theme_white_market_bg));
                }
                break;
			default:
				break;
            }
            // Only the current page gets the new scheme, and if it is a visible AdvertBaseFragment
            // it is also sent fragmentChanged(false).
            if (mViewPager != null && fragmentList != null) {
                int index = mViewPager.getCurrentItem();
                if (index >= 0 && index < fragmentList.length) {
                    if (fragmentList[index] != null) {
                        fragmentList[index].changeLookFace(colorScheme);
                        if (fragmentList[index] instanceof AdvertBaseFragment) {
                            if (fragmentList[index].isVisible()) {
                                ((AdvertBaseFragment) fragmentList[index])
                                        .fragmentChanged(false);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Adapter that keeps every page in the child manager: each page is added once under a tag, it
     * is never removed or detached, and no state is saved.
     */
    private class MarketViewPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        /**
         * Opened by instantiateItem or destroyItem, committed in finishUpdate, and null between
         * update passes.
         */
        private FragmentTransaction mCurTransaction = null;
        private FragmentManager mFragmentManager = null;
        /**
         * Page whose menu and user-visible hint are on; every other instantiated page has both
         * switched off.
         */
        private Fragment mCurrentPrimaryItem = null;

        public MarketViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back a prebuilt page instead of creating one; it is only reached while
            // fragmentList is non-null, since getCount returns 0 otherwise.
            return fragmentList[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            if (mCurTransaction == null) {
                return null;
            }

            // The item id is the position, so page 2 of the ZJL type in a container with id X gets
            // the tag android:zijin:switcher:X:2:1004.
            final long itemId = getItemId(position);

            String name = makeFragmentName(container.getId(), itemId,
                    mFirstMenuType);
            // A page already added under this tag is reused, so repopulating after
            // notifyDataSetChanged never adds a second copy.
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment == null) {
                fragment = getItem(position);
                // Null when the menu type has no page for this position, for example type 0.
                if (fragment == null) {
                    return null;
                }
                mCurTransaction
                        .add(container.getId(), fragment,
                                makeFragmentName(container.getId(), itemId,
                                        mFirstMenuType));
            }
            // Pages start with their menu and visible hint off until setPrimaryItem picks them.
            if (fragment != mCurrentPrimaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept; only a transaction is opened here
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
            Fragment fragment = (Fragment) object;
            // Moves the menu and visible flags from the previous primary page to the new one;
            // reporting the same page again changes nothing.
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
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Committing with state loss allowed avoids an exception after state is saved, and
            // executing the transaction at once attaches the added pages before the call returns.
            if (mCurTransaction != null) {
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A null page, which instantiateItem returns when there is no fragment, never matches
            // a view.
            if (object == null) {
                return false;
            }
            return ((Fragment) object).getView() == view;
        }

        /**
         * Including the menu type keeps pages of different types from sharing a tag in the same
         * container.
         */
        private String makeFragmentName(int viewId, long index, int menuType) {
            return "android:zijin:switcher:" + viewId + ":" + index + ":"
                    + menuType;
        }

        @Override
        public int getCount() {
            if (fragmentList == null) {
                return 0;
            }
            return fragmentList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (tabs == null || tabs.length == 0 || position < 0
                    || position >= tabs.length) {
                return "";
            }
            return tabs[position];
        }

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

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * POSITION_NONE makes each notifyDataSetChanged drop and re-instantiate every page;
         * destroyItem keeps the fragment, and instantiateItem finds it again by its tag.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getIconResId(int index) {
            if (fragmentList != null && fragmentList.length > 0) {
                return 0;
            }
            return 0;
        }

    }

    /**
     * Builds the page for one tab: position 0 of STOCK, DDE, ZJL and CAIWU is a
     * SelfStockMoreListFragment with a mode number, and later positions get a bundle holding a
     * MarketVo under market_vo. An unknown type or an unhandled position returns null.
     */
    private BaseFragment createFragmentBySelfStockType(int firstMenuType,
            int position) {
        MarketBaseFragment fragment = null;
        Bundle bundle;
        if (firstMenuType == SelfStockMoreListScreen.MODE_TYPE_STOCK) {
            switch (position) {
            case 0:
                SelfStockMoreListFragment selfmoreListFragment = new SelfStockMoreListFragment();
                fragment = selfmoreListFragment;
                // The mode number is set straight on the field, not passed through a bundle.
                selfmoreListFragment.mCurrentMode = 101;
                break;
            case 1:
                bundle = new Bundle();
                MarketVo hushenVo = new MarketVo("沪深A股", false, false, -100);
                bundle.putParcelable("market_vo", hushenVo);
                // Each board page of these types passes plate_list_sequence 1 alongside its
                // MarketVo.
                bundle.putInt("plate_list_sequence", 1);
                fragment = (StockSecondFragment.newInstance(bundle));
                break;
            case 2:
                Bundle bundle1 = new Bundle();
                MarketVo industryVo = new MarketVo("行业板块", false, false, -100);
                bundle1.putParcelable("market_vo", industryVo);
                bundle1.putInt("plate_list_sequence", 1);
                fragment = (StockSecondFragment.newInstance(bundle1));
                break;
            case 3:
                Bundle bundle2 = new Bundle();
                MarketVo concentVo = new MarketVo("概念板块", false, false, -100);
                bundle2.putParcelable("market_vo", concentVo);
                bundle2.putInt("plate_list_sequence", 1);
                fragment = (StockSecondFragment.newInstance(bundle2));
                break;
            }
        } else if (firstMenuType == SelfStockMoreListScreen.MODE_TYPE_DDE) {
            switch (position) {
            case 0:
                SelfStockMoreListFragment selfmoreListFragment = new SelfStockMoreListFragment();
                fragment = selfmoreListFragment;
                selfmoreListFragment.mCurrentMode = 106;
                break;
            case 1:
                bundle = new Bundle();
                MarketVo hushenVo = new MarketVo("沪深A股", false, false, -100);
                bundle.putParcelable("market_vo", hushenVo);
                bundle.putInt("plate_list_sequence", 1);
                fragment = (DDESecondFragment.newInstance(bundle));
                break;
            case 2:
                Bundle bundle1 = new Bundle();
                MarketVo industryVo = new MarketVo("行业板块", false, false, -100);
                bundle1.putParcelable("market_vo", industryVo);
                bundle1.putInt("plate_list_sequence", 1);
                fragment = (DDESecondFragment.newInstance(bundle1));
                break;
            case 3:
                Bundle bundle2 = new Bundle();
                MarketVo concentVo = new MarketVo("概念板块", false, false, -100);
                bundle2.putParcelable("market_vo", concentVo);
                bundle2.putInt("plate_list_sequence", 1);
                fragment = (DDESecondFragment.newInstance(bundle2));
                break;
            }
        } else if (firstMenuType == SelfStockMoreListScreen.MODE_TYPE_ZJL) {
            switch (position) {
            case 0:
                SelfStockMoreListFragment selfmoreListFragment = new SelfStockMoreListFragment();
                fragment = selfmoreListFragment;
                selfmoreListFragment.mCurrentMode = 107;
                break;
            case 1:
                bundle = new Bundle();
                MarketVo hushenVo = new MarketVo("沪深A股", false, false, -100);
                bundle.putParcelable("market_vo", hushenVo);
                bundle.putInt("plate_list_sequence", 1);
                // Only the ZJL market-wide page adds a TYPE_MODE entry; its two board pages use
                // ZijinSecondPlateFragment instead.
                bundle.putInt(ZiJinSecondFragment.TYPE_MODE,
                        ZiJinSecondFragment.TYPE_HUSHEN);
                fragment = (ZiJinSecondFragment.newInstance(bundle));
                break;
            case 2:
                Bundle bundle1 = new Bundle();
                MarketVo industryVo = new MarketVo("行业板块", false, false, -100);
                bundle1.putParcelable("market_vo", industryVo);
                bundle1.putInt("plate_list_sequence", 1);
                fragment = (ZijinSecondPlateFragment.newInstance(bundle1));
                break;
            case 3:
                Bundle bundle2 = new Bundle();
                MarketVo concentVo = new MarketVo("概念板块", false, false, -100);
                bundle2.putParcelable("market_vo", concentVo);
                bundle2.putInt("plate_list_sequence", 1);
                fragment = (ZijinSecondPlateFragment.newInstance(bundle2));
                break;
            }
        } else if (firstMenuType == SelfStockMoreListScreen.MODE_TYPE_CAIWU) {
            switch (position) {
            case 0:
                SelfStockMoreListFragment selfmoreListFragment = new SelfStockMoreListFragment();
                fragment = selfmoreListFragment;
                selfmoreListFragment.mCurrentMode = 1006;
                break;
            case 1:
                MarketVo financeVo = new MarketVo("财务", false, false, 0);
                bundle = new Bundle();
                bundle.putParcelable("market_vo", financeVo);
                // MarketManager picks the fragment class from the MarketVo, and the same bundle is
                // then handed over again through setBundle.
                fragment = MarketManager.get().createFragment(bundle, financeVo);
                fragment.setBundle(bundle);
                break;
            }
        }  else if (firstMenuType == SelfStockMoreListScreen.MODE_TYPE_STATISTICS) {
            // Each STATISTICS page receives its own title; the position is always within tabs
            // because makeFragmentList sizes the array from it.
            fragment =StatisticsSecondFragment.newInstance(tabs[position]);
        }
        return fragment;
    }

    /**
     * Must be called before the view is created, because onCreateView and makeFragmentList read
     * it; the value lives only in this field.
     */
    public void setmFirstMenuType(int firstMenuType) {
        this.mFirstMenuType = firstMenuType;
    }

    /**
     * Last position reported by the pager's selection listener.
     */
    private int selectPage = 0;
}
