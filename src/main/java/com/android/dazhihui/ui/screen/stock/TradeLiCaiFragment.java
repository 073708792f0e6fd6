/*
 * Shows a row of tabs over a swipeable pager, with one page for each sub-entry of a single trade
 * menu entry, and records a usage statistic or opens a link when a tab is chosen. onCreate finds
 * that menu entry from the argument index. onCreateView inflates the views. onActivityCreated
 * attaches the adapter and then calls makeFragmentList, which builds the arrays, sets up the page
 * listener and red dots, and moves to the requested page. The inner adapter reads the outer
 * fragmentList and tabs arrays directly, so both must be rebuilt together. refresh, show,
 * beforeHidden and changeLookFace pass the event on only to the page that is currently shown.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketGlobalFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketNewHKFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSFragment3;
import com.android.dazhihui.ui.screen.stock.market.MarketHSPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketIndexFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketMoreFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateNewFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketNewUSFragment;
import com.android.dazhihui.ui.widget.IconPagerAdapter;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 交易
 *
 */
public class TradeLiCaiFragment extends BaseFragment implements DzhCloudPushManager.RedPointCallback {
    /**
     * Passed to setOffscreenPageLimit, so up to four pages on each side of the current one are
     * kept created while the user swipes.
     */
    private static final int OFF_SCREEN_LIMIT = 4;
    private View mRootView;
    private MyViewPager mViewPager;
    private TabPageIndicator mPageIndicator;
    private FragmentManager mFragmentManager;
    private MarketViewPagerAdapter mAdapter;
    /**
     * Built in makeFragmentList with one slot for each menu sub-entry; its length equals that of
     * tabs and of mMenuConfig, and index i in all three refers to the same tab.
     */
    private BaseFragment[] fragmentList;
    private String[] tabs;

    /**
     * Page to open; setSubFragmentIndex stores it, and makeFragmentList applies it once the pages
     * exist.
     */
    private int mCurrentIndex = 0;
    /**
     * Index into MenuManager's trade menu, read from the "FirstMenuItem" argument; it stays -1
     * when no argument is given.
     */
    private int mFirstMenuIndex = -1;
    private List<MenuConfigVo.FirstMenuItem> mMenuConfig;
    private MenuConfigVo.FirstMenuItem mFirstMenuItem;
    /**
     * Position of the last page that stayed selected; tabs that only open a link send the pager
     * back here.
     */
    private int selectPage = 0;

    /**
     * Every path in this class (create, refresh, show) sets this view to GONE.
     */
    private LinearLayout trade_login_ll;
    private LinearLayout addDelegate;

    /**
     * The bundle is expected to carry an int under "FirstMenuItem"; without it no menu entry is
     * chosen and the pager stays empty.
     */
    public static TradeLiCaiFragment newInstance(Bundle bundle) {
        TradeLiCaiFragment fragment = new TradeLiCaiFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("60");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the trade menu is null or the index is out of range, mFirstMenuItem stays null,
            // makeFragmentList returns early, and getCount reports 0 pages.
            mFirstMenuIndex = bundle.getInt("FirstMenuItem", -1);
            List<MenuConfigVo.FirstMenuItem> tradeMenu = MenuManager.getInstance().getTradeMenu();
            if (tradeMenu != null && mFirstMenuIndex >= 0 && mFirstMenuIndex < tradeMenu.size())
                mFirstMenuItem = tradeMenu.get(mFirstMenuIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a themed clone applies the MarketPageIndicator style to every view in
        // this layout, without changing the activity theme.
        LayoutInflater cloneInContext = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator));
        mRootView = cloneInContext.inflate(R.layout.trade_licai_layout, container, false);
        mViewPager = (MyViewPager) mRootView.findViewById(R.id.market_pager);
        mPageIndicator = (TabPageIndicator) mRootView.findViewById(R.id.market_tab);
        mPageIndicator.setIsOnlyShowWhite(true);
        mPageIndicator.setLookFace();
        mPageIndicator.setTabDisplayNumber(5);


        trade_login_ll = (LinearLayout) mRootView.findViewById(R.id.trade_login_ll);
        addDelegate = (LinearLayout) mRootView.findViewById(R.id.imageView_add);
        // Opens TradeOutsideScreen with three extras: loginfragmentfalg set to 1, gotoFlag set to
        // null and haveNoLoginSorHaveOne set to false.
        addDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Bundle b = new Bundle();
                Intent i = new Intent();
                b.putInt("loginfragmentfalg", 1);
                b.putString("gotoFlag", null);
                b.putBoolean("haveNoLoginSorHaveOne", false);
                i.putExtras(b);
                i.setClass(getActivity(), TradeOutsideScreen.class);
                startActivity(i);
            }
        });
        if (DelegateDataBase.MY_ENTRUST_LIST != null && DelegateDataBase.MY_ENTRUST_LIST.length > 0) {
            trade_login_ll.setVisibility(View.GONE);
        } else {
            trade_login_ll.setVisibility(View.GONE);
        }
        // Runs once mRootView is set, because changeLookFace does nothing while the root view is
        // null.
        changeLookFace(mLookFace);
        return mRootView;
    }

    @Override
    public void setSubFragmentIndex(int fragmentPageIndex, int sonFragmentPageIndex) {
        if (fragmentPageIndex > -1) {
            mCurrentIndex = fragmentPageIndex;
            if (mPageIndicator != null)
                mPageIndicator.setCurrentItem(fragmentPageIndex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child manager is used because the pages are nested inside this fragment and must
        // share its lifecycle.
        mFragmentManager = getChildFragmentManager();
        mAdapter = new MarketViewPagerAdapter(mFragmentManager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(OFF_SCREEN_LIMIT);//fragment预加载limit数
        mPageIndicator.setViewPagerScrollSmooth(false);//控制点击事件中ViewPager是否平滑切换
        // The indicator is bound while the adapter still reports 0 pages; makeFragmentList later
        // notifies both of them.
        mPageIndicator.setViewPager(mViewPager);

        // The page array is rebuilt for every new view, so the new pager also gets its page
        // listener and red dots.
        makeFragmentList();
        // Records the statistic for page 0 at setup time.
        addUserAction(0);
        // Unregistered in onDestroyView, so registration lasts as long as the view does.
        DzhCloudPushManager.addRedPointCallback(this);
    }

    @Override
    public void onDestroyView() {
        DzhCloudPushManager.removeRedPointCallback(this);
        super.onDestroyView();
    }

    @Override
    public void onCallBackRedpoint(String v, int kind) {
    }

    private void makeFragmentList() {
        // Because && binds tighter than ||, this returns when the child manager exists and is
        // destroyed, or when the activity is gone or finishing.
        if (mFragmentManager != null && mFragmentManager.isDestroyed() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Without sub-entries nothing is built, and any previous pages are kept.
        if (mFirstMenuItem == null || mFirstMenuItem.subnames == null || mFirstMenuItem.subnames.size() <= 0)
            return;
        // Old pages are removed before the array is replaced. Otherwise instantiateItem would find
        // their tags in the manager and have to swap them one by one.
        if (fragmentList != null && mFragmentManager != null && mAdapter != null) {
            mAdapter.cleanFragments();
        }
        mMenuConfig = mFirstMenuItem.subnames;
        int size = mMenuConfig.size();
        // Tab titles come straight from each sub-entry's fname, in menu order.
        tabs = new String[size];
        for (int i = 0; i < size; i++) {
            tabs[i] = mMenuConfig.get(i).fname;
        }

        fragmentList = new BaseFragment[tabs.length];
        for (int i = 0; i < fragmentList.length; i++) {
            if (fragmentList[i] == null) {
                // A null menu entry still gets a placeholder list page, so no slot of fragmentList
                // is left null for getItem to return.
                if (mMenuConfig != null && mMenuConfig.size() > 0 && i < mMenuConfig.size() && mMenuConfig.get(i) != null) {
                    MenuConfigVo.FirstMenuItem firstMenuItem = mMenuConfig.get(i);
                    fragmentList[i] = MarketManager.get().createFragmentByMarketType(firstMenuItem);
                    // Only for the first trade menu entry (index 0) and only for its fourth tab (i
                    // == 3): the page gets ad code 126 when it is a market page or a news list
                    // page.
                    if (mFirstMenuIndex == 0 && i < 4) {
                        switch (i) {
                            case 3:
                                if (fragmentList[i] instanceof MarketBaseFragment) {
                                    ((MarketBaseFragment) fragmentList[i]).setAdsPcode(126);
                                } else if (fragmentList[i] instanceof NewsListFragment) {
                                    ((NewsListFragment) fragmentList[i]).setAdsPcode(126);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    Log.e("GUH", "Market Config Menu ERROR");
                    fragmentList[i] = MarketListScreenFragment.newInstance(null);
                }
            }
        }

        if (mAdapter != null) {
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // For a tab with menuflag "3", selecting it stores its key so the red dot
                    // stays hidden afterwards. For example, version "5", countid 100 and fname
                    // "Fund" give the key "5100Fund", the same key makeFragmentList checks.
                    if (mMenuConfig != null && position < mMenuConfig.size() && position >= 0 && mMenuConfig.get(position) != null) {
                        String key = MenuManager.getInstance().getVs() + mMenuConfig.get(position).countid + mMenuConfig.get(position).fname;
                        if ("3".equals(mMenuConfig.get(position).menuflag)) {
                            RedPointManager.persist(15, key);
                            mPageIndicator.removeRedDot(position);
                        }
                    }

                    // Known page types report a fixed statistic code. Any other page falls through
                    // to its menu entry, where link tabs are handled.
                    if (fragmentList[position] instanceof MarketHSFragment3) {
                        Functions.statisticsUserAction("", 1246);//市场-A股
                    } else if (fragmentList[position] instanceof MarketPlateNewFragment) {
                        Functions.statisticsUserAction("", 1384);//市场-板块
                    } else if (fragmentList[position] instanceof MarketMoreFragment) {
                        Functions.statisticsUserAction("", 1250);//市场-更多
                    } else if (fragmentList[position] instanceof MarketGlobalFragment) {
                        Functions.statisticsUserAction("", 1249);//市场-全球
                    } else if (fragmentList[position] instanceof MarketIndexFragment) {
                        Functions.statisticsUserAction("", 20000);//市场-指数
                    } else if (fragmentList[position] instanceof MarketNewUSFragment) {
                        Functions.statisticsUserAction("", 1248);//市场-美股
                    } else if (fragmentList[position] instanceof MarketNewHKFragment) {
                        Functions.statisticsUserAction("", 1247);//市场-港股
                    } else if (fragmentList[position] instanceof MarketHSPlateFragment) {
                        Functions.statisticsUserAction("", 1246);//市场-行业
                    } else if (mMenuConfig != null && position < mMenuConfig.size() && mMenuConfig.get(position) != null) {
                        MenuConfigVo.FirstMenuItem menuItem = mMenuConfig.get(position);
                        // A type 3 tab acts as a link. It opens urlPath, and 500 ms later the
                        // pager returns to selectPage. Resetting position keeps selectPage on the
                        // earlier page, so the delayed jump goes back there. That jump fires
                        // onPageSelected again for the earlier page.
                        if (3 == menuItem.type) {
                            LinkageJumpUtil.goNextUrl(getActivity(), null, menuItem.urlPath, null);
                            position = selectPage;
                            mViewPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mViewPager.setCurrentItem(selectPage);
                                }
                            }, 500);

                        } else if (4 == menuItem.type) {
                            // A type 4 tab behaves like type 3 only when manageUrl's first element
                            // is "0"; otherwise the tab stays selected as an ordinary page.
                            String[] urlArray = LinkageJumpUtil.manageUrl(menuItem.urlPath, "");
                            if (urlArray != null && urlArray.length > 0) {
                                if ("0".equals(urlArray[0])) {
                                    LinkageJumpUtil.goNextUrl(getActivity(), null, menuItem.urlPath, null);
                                    position = selectPage;
                                    mViewPager.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mViewPager.setCurrentItem(selectPage);
                                        }
                                    }, 500);
                                }
                            }
                        }
                        // Reported for every unmatched page, link tabs included, using the entry's
                        // own countid.
                        Functions.statisticsUserAction("", menuItem.countid);
                    }
                    // For a link tab, position was reset above, so this keeps the previous page.
                    selectPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        if (mAdapter != null) {
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
            // re-instantiate every page from the new array.
            mAdapter.notifyDataSetChanged();
        }
        mViewPager.requestLayout();
        mViewPager.postInvalidate();
        if (mPageIndicator != null) {
            mPageIndicator.notifyDataSetChanged();
        }
        if (mMenuConfig != null && mPageIndicator != null) {
            // The loop stops at the first null entry, so later tabs get no dot. Flag "2" always
            // shows a style-2 dot; flag "3" shows a style-3 dot until its key has been stored.
            for (int i = 0; i < mMenuConfig.size(); i++) {
                if (mMenuConfig.get(i) == null) {
                    break;
                }
                if ("2".equals(mMenuConfig.get(i).menuflag)) {
                    mPageIndicator.setRedDot(i, 2);
                } else if ("3".equals(mMenuConfig.get(i).menuflag)) {
                    String key = MenuManager.getInstance().getVs() + mMenuConfig.get(i).countid + mMenuConfig.get(i).fname;
                    if (!RedPointManager.isStored(15, key)) {
                        mPageIndicator.setRedDot(i, 3);
                    } else {
                        mPageIndicator.removeRedDot(i);
                    }
                }
            }
        }
        // Applied without animation, and only when the stored index fits the new array.
        if (mCurrentIndex != mViewPager.getCurrentItem()) {
            if (fragmentList != null && mCurrentIndex >= 0 && mCurrentIndex < fragmentList.length) {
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
        if (DelegateDataBase.MY_ENTRUST_LIST != null && DelegateDataBase.MY_ENTRUST_LIST.length > 0) {
            trade_login_ll.setVisibility(View.GONE);
        } else {
            trade_login_ll.setVisibility(View.GONE);
        }
        if (mViewPager != null && mAdapter != null && fragmentList != null) {
            int index = mViewPager.getCurrentItem();
            if (index >= 0 && index < fragmentList.length) {
                BaseFragment fragment = fragmentList[index];
                if (fragment instanceof HomeViewFragment) {
                    ((HomeViewFragment) fragment).refresh2955();
                } else if (fragment instanceof MarketBaseFragment) {
                    ((MarketBaseFragment) fragment).scrollTop(false);
                } else if (fragment instanceof BaseFragment) {
                    fragment.refresh();
                }
            }
        }
    }

    //同level切走
    @Override
    public void beforeHidden() {
        // Only the visible page is told it is about to be hidden; the other pages get no call.
        super.beforeHidden();
        if (mViewPager != null && fragmentList != null) {
            int index = mViewPager.getCurrentItem();
            if (index >= 0 && index < fragmentList.length)
                fragmentList[index].beforeHidden();
        }
    }


    @Override
    public void show() {
        super.show();
        if (mRootView != null) {
            if (DelegateDataBase.MY_ENTRUST_LIST != null && DelegateDataBase.MY_ENTRUST_LIST.length > 0) {
                trade_login_ll.setVisibility(View.GONE);
            } else {
                trade_login_ll.setVisibility(View.GONE);
            }
        }
        if (mViewPager != null && fragmentList != null) {
            int index = mViewPager.getCurrentItem();
            if (index >= 0 && index < fragmentList.length) {
                fragmentList[index].show();
                addUserAction(index);
            }
        }
    }

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        // Only WHITE and BLACK change mLookFace and the pager background; other schemes leave both
        // as they are but are still passed on.
        super.changeLookFace(colorScheme);
        if (colorScheme != null) {
            if (isAdded() && mRootView != null) {
                mPageIndicator.changeLookFace();
                switch (colorScheme) {
                    case WHITE:
                        mLookFace = ColorScheme.WHITE;
                        if (mViewPager != null)
                            mViewPager.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                        break;
                    case BLACK:
                        mLookFace = ColorScheme.BLACK;
                        if (mViewPager != null)
                            mViewPager.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
                        break;
                    default:
                        break;
                }
                // Only the current page gets the new scheme. A visible AdvertBaseFragment is also
                // told fragmentChanged(false).
                if (mViewPager != null && fragmentList != null) {
                    int index = mViewPager.getCurrentItem();
                    if (index >= 0 && index < fragmentList.length) {
                        fragmentList[index].changeLookFace(colorScheme);
                        if (fragmentList[index] instanceof AdvertBaseFragment && fragmentList[index].isVisible()) {
                            ((AdvertBaseFragment) fragmentList[index]).fragmentChanged(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same code mapping as onPageSelected, but without link handling, and ignored when
     * fragmentList is null or the index is out of range.
     */
    private void addUserAction(int index) {
        if (fragmentList != null && index >= 0 && index < fragmentList.length) {
            if (fragmentList[index] instanceof MarketHSFragment3) {
                Functions.statisticsUserAction("", 1246);//市场-A股
            } else if (fragmentList[index] instanceof MarketPlateNewFragment) {
                Functions.statisticsUserAction("", 1384);//市场-板块
            } else if (fragmentList[index] instanceof MarketMoreFragment) {
                Functions.statisticsUserAction("", 1250);//市场-更多
            } else if (fragmentList[index] instanceof MarketGlobalFragment) {
                Functions.statisticsUserAction("", 1249);//市场-全球
            } else if (fragmentList[index] instanceof MarketIndexFragment) {
                Functions.statisticsUserAction("", 20000);//市场-指数
            } else if (fragmentList[index] instanceof MarketNewUSFragment) {
                Functions.statisticsUserAction("", 1248);//市场-美股
            } else if (fragmentList[index] instanceof MarketNewHKFragment) {
                Functions.statisticsUserAction("", 1247);//市场-港股
            } else if (fragmentList[index] instanceof MarketHSPlateFragment) {
                Functions.statisticsUserAction("", 1246);//市场-行业
            } else if (mMenuConfig != null && index < mMenuConfig.size() && mMenuConfig.get(index) != null) {
                Functions.statisticsUserAction("", mMenuConfig.get(index).countid);
            }
        }
    }


    /**
     * Serves the prebuilt pages from fragmentList instead of creating them in getItem. It batches
     * add and remove calls into one transaction per pager update, and it saves no state.
     */
    private class MarketViewPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;
        private Fragment mCurrentPrimaryItem = null;

        public MarketViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the existing instance; the pager takes ownership of it through the
            // transaction in instantiateItem.
            return fragmentList[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One transaction is shared by every instantiateItem and destroyItem call until
            // finishUpdate commits it.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            final long itemId = getItemId(position);
            // This tag format matches the one FragmentPagerAdapter uses, so a fragment already in
            // the manager for this pager and position is reused when it is the page in
            // fragmentList, and replaced otherwise.
            String name = makeFragmentName(container.getId(), itemId);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null && fragment != getItem(position)) {
                mCurTransaction.remove(fragment);
                fragment = null;
            }
            if (fragment == null) {
                fragment = getItem(position);
                mCurTransaction.add(container.getId(), fragment,
                        makeFragmentName(container.getId(), itemId));
            }
            // Pages that are not the primary page are kept off the options menu and marked as not
            // visible to the user until setPrimaryItem selects them.
            if (fragment != mCurrentPrimaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes and detaches nothing, so a page that scrolls out of the offscreen range
            // stays added to the child manager.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Moves the menu visibility and user-visible hint from the previous primary page to
            // the newly selected one.
            Fragment fragment = (Fragment) object;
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
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Executing right after the commit makes added pages have their views by the time the
            // pager calls isViewFromObject. Allowing state loss lets the commit run even after
            // state has been saved.
            if (mCurTransaction != null) {
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        private String makeFragmentName(int viewId, long id) {
            // With viewId 100 and id 3 this gives "android:switcher:100:3".
            return "android:switcher:" + viewId + ":" + id;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no page state, so pages come back from
            // fragmentList instead.
            return null;
        }


        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }


        @Override
        public int getCount() {
            // Returns 0 until makeFragmentList has run.
            return fragmentList == null ? 0 : fragmentList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title when tabs is missing or the position is out of range.
            if (tabs == null || tabs.length == 0 || position < 0 || position >= tabs.length)
                return "";
            return tabs[position];
        }

        @Override
        public int getIconResId(int index) {
            if (fragmentList != null) {
                int length = fragmentList.length;
            }
            return 0;
        }

        public void cleanFragments() {
            // All pages are removed in one transaction, which runs at once so later tag lookups no
            // longer find them.
            if (fragmentList != null && mFragmentManager != null) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                for (int i = 0; i < fragmentList.length; i++) {
                    if (fragmentList[i] != null)
                        transaction.remove(fragmentList[i]);
                }
                transaction.commitAllowingStateLoss();
                mFragmentManager.executePendingTransactions();
            }
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
