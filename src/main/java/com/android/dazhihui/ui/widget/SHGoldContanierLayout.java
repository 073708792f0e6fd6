/*
 * Builds the 上海黄金 gold-market screen body from an inflated layout. The layout holds an advert
 * header, a five-cell shortcut grid fed from the left-menu config, a paged index strip of three
 * quote cells per page, and a two-tab pager of list fragments. setTabBuilder must run first: it
 * supplies the host fragment that provides the fragment manager, activity and resources, and it
 * finds and wires every child view that setGridItems, changeLookFace, onScroll and the refresh
 * call later use. Quotes arrive through updateAllDatas into a shared map that the index grid
 * adapters read on each redraw. The pager's primary fragment is tracked so that pull-to-refresh
 * reaches the visible tab.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldListFragment;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldRelatedListFragment;
import com.android.dazhihui.ui.screen.stock.gold.view.SHGoldFragment;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the fling layout's scroll callback so that advert exposure can be counted as the
 * header moves in and out of view.
 */
public class SHGoldContanierLayout extends LinearLayout implements SHGoldFlingLayout.ScrollListener {
    protected MarketListAdapter[] mMListAdapters;
    private AdvertView mAdvertView;
    private SHGoldFlingLayout flingLayout;
    private TabPageIndicator mIndicator;
    private CustomViewPager mViewPager;
    /**
     * Fragment the tab pager last made primary. PageAdapter.setPrimaryItem sets it and
     * onPullDownRefresh reads it, so it stays null until the pager has laid out a page.
     */
    private Fragment mCurrentPrimaryItem = null;
    private TabBuilder tabBuilder;
    private View advertHeaderView;
    public SSPTxtAdvert sspTxtAdvert;
    private ColorScheme mLookFace;
    private CirclePageIndicator indexCirclePageIndicator;
    private ViewPager indexViewPager;
    /**
     * Shortcut entries for the five-cell grid, taken in initHeader from the first gold-market menu
     * item's sub-entries. The grid adapter and its click handler both read it.
     */
    List<LeftMenuConfigVo.LeftMenuItem> hsMenu = null;
    private GridView newStockGrid;
    protected ThreeGridAdapter threeGridAdapter;
    /**
     * One grid per index page, built by setGridItems. List position equals pager position, so the
     * index pager adds and removes views by that position.
     */
    private List<CustomGridView> gridViewList = new ArrayList<>();

    private List<String> titleNameList = new ArrayList<>();

    /**
     * Fallback names for the index cells, shown when no quote exists at a cell's index. Their
     * count sets how many index pages exist.
     */
    private String[] mGridItemNames;
    /**
     * The tab whose statistics event show() sends. Only the tab-reselect callback changes it.
     */
    private int currentFragment = 0;
    /**
     * Only its length is used: it is the key under which the index quotes are looked up in the
     * data map.
     */
    private String[] names;
    /**
     * Latest quote lists keyed by integer. updateAllDatas replaces the whole content, and the
     * index grid adapters and their click handler read it.
     */
    private HashMap<Integer, ArrayList<MarketStockVo>> mAllDataLiat = new HashMap<>();

    /**
     * Pages the index grids three cells to a page, reusing the prebuilt views in gridViewList
     * rather than creating new ones.
     */
    PagerAdapter indexPagerAdapter = new PagerAdapter() {
        private int mChildCount = 0;

        @Override
        public int getCount() {
            if (mGridItemNames == null)
                return 0;
            // Ceiling division by three: seven names give (7 + 2) / 3 = 3 pages, the last holding
            // one cell. Zero names give no page.
            return (mGridItemNames.length + 2) / 3;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in gridViewList, so the same grid is added back when this page is
            // instantiated again.
            container.removeView(gridViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CustomGridView itemView = gridViewList.get(position);
            container.addView(itemView);
            ((GridAdapter2) (itemView.getAdapter())).notifyDataSetChanged();
            itemView.changeLookFace(AppSettings2.getInstance().getLookFace());
            return itemView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Redraws every grid, attached or not, before the pager itself is told to update.
            for (int i = 0; i < gridViewList.size(); i++) {
                View view = gridViewList.get(i);
                ((GridAdapter2) ((CustomGridView) view).getAdapter()).notifyDataSetChanged();
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-instantiate every page on
            // notifyDataSetChanged, so each page re-applies the colour scheme and data in
            // instantiateItem.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
    /**
     * Reused output rectangle for the visibility checks in onScroll.
     */
    private Rect rect = new Rect();
    /**
     * True while the advert is on screen and its exposure has already been reported. It is cleared
     * once the advert leaves, so each new appearance reports once.
     */
    private boolean hasStatistics = false;
    /**
     * Every callback is empty, so page changes do not update currentFragment.
     */
    private ViewPager.OnPageChangeListener mPageChangListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    };

    public SHGoldContanierLayout(@NonNull Context context) {
        this(context, null);
    }

    public SHGoldContanierLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SHGoldContanierLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for the inflater in init and for the shortcut grid's page jumps.
        this.context = context;
        init();
    }

    private Context context;

    // 初始化View
    private void init() {
        // Inflating with this view as root places the layout's views directly under it, so later
        // findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.sh_gold_fragment_layout, this);
    }

    /**
     * Needs tabBuilder set, because the advert is registered with the host fragment, which must be
     * an AdvertBaseFragment for the cast to succeed.
     */
    private void initHeader() {
        advertHeaderView = findViewById(R.id.myAdvView);
        mAdvertView = (AdvertView) advertHeaderView.findViewById(R.id.myAdvView);
        mAdvertView.setAdvCode(263);
        mAdvertView.setFilter(new AdvertView.AdvertFilter() {
            @Override
            public boolean filter(int adCode, AdvertView advertView) {
                return true;
            }
        });
        ((AdvertBaseFragment) tabBuilder.getBaseFragment()).addAdvert(mAdvertView);
        // The first gold-market menu entry must be a multi-item, and its sub-entries become the
        // shortcut list. An empty menu list or another item type throws here.
        hsMenu = ((LeftMenuConfigVo.LeftMenuMultiItem) LeftMenuConfigManager.getInstace().getHjMarketMenu().get(0)).subnames;
        threeGridAdapter = new ThreeGridAdapter();
        newStockGrid = (GridView) findViewById(R.id.newStockGrid);
        // Five columns match the adapter's cap of five entries, so the shortcuts fit on one row.
        newStockGrid.setNumColumns(5);
        newStockGrid.setAdapter(threeGridAdapter);
        sspTxtAdvert = (SSPTxtAdvert) findViewById(R.id.advert1312);
        newStockGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Rapid repeat taps are dropped before any navigation happens.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Only positions inside the menu list navigate. The entry's call URL and its
                // counter id, as a string, go to the page jump.
                if (hsMenu != null && hsMenu.size() > position) {
                    LinkageJumpUtil.gotoPageAdv(hsMenu.get(position).callurl, context, String.valueOf(hsMenu.get(position).countid), null);
                }
            }
        });
    }

    /**
     * Needs tabBuilder set, because the tab pager uses the host fragment's child fragment manager.
     * The two titles added here set the tab count.
     */
    private void initViews() {
        titleNameList.add("上海黄金");
        titleNameList.add("相关品种");
        flingLayout = (SHGoldFlingLayout) findViewById(R.id.flinglayout);
        flingLayout.setOnScrollListener(this);
        mIndicator = (TabPageIndicator) findViewById(R.id.market_tab);
        mIndicator.setTabDisplayNumber(5);
        mViewPager = (CustomViewPager) findViewById(R.id.browser_pager);
        PageAdapter adapter = new PageAdapter(tabBuilder.getBaseFragment().getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // Swiping between tabs is turned off, so pages change only through the tab indicator.
        mViewPager.setScrollable(false);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setChangeSelectedTextSize(true);
        mIndicator.postInvalidate();
        mIndicator.setCurrentItem(0);
        mIndicator.setOnPageChangeListener(mPageChangListener);
        //统计
        mIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                // Records the reselected tab for show() and sends that tab's statistics event.
                // Positions other than 0 and 1 are ignored.
                switch (position) {
                    case 0:
                        currentFragment = 0;
                        Functions.statisticsUserAction("", 21252);
                        break;
                    case 1:
                        currentFragment = 1;
                        Functions.statisticsUserAction("", 21253);
                        break;
                }
            }
        });
        // The index strip pages the three-cell grids, and its dot indicator follows that pager.
        indexViewPager = (ViewPager) findViewById(R.id.vp_index);
        indexCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.cpi_index);
        indexViewPager.setAdapter(indexPagerAdapter);
        indexCirclePageIndicator.setViewPager(indexViewPager);
    }

    /**
     * Re-sends the statistics event for the tab held in currentFragment, which starts at the first
     * tab.
     */
    public void show() {
        switch (currentFragment) {
            case 0:
                Functions.statisticsUserAction("", 21252);
                break;
            case 1:
                Functions.statisticsUserAction("", 21253);
                break;
        }
    }

    /**
     * 更新行情数据
     **/
    public void updateAllDatas(HashMap<Integer, ArrayList<MarketStockVo>> allDatas) {
        // Clearing before putAll drops keys that are absent from the new map rather than keeping
        // stale quotes. The caller's map object is not kept, though its lists are shared.
        mAllDataLiat.clear();
        mAllDataLiat.putAll(allDatas);
        if (indexPagerAdapter != null)
            indexPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Must follow setTabBuilder, because the grids are built with the host activity and visibility
     * is set on views found in initViews. names only supplies the data-map key.
     */
    public void setGridItems(String[] mGridItemNames, String[] names) {
        this.mGridItemNames = mGridItemNames;
        this.names = names;
        int count = (mGridItemNames.length + 2) / 3;
        for (int i = 0; i < count; i++) {
            gridViewList.add(createGridView(i));
        }
        // Zero pages hide the whole strip. One page hides only the dot indicator. Two or more
        // pages show both.
        if (count == 0) {
            indexViewPager.setVisibility(GONE);
            indexCirclePageIndicator.setVisibility(GONE);
        } else if (count == 1) {
            indexViewPager.setVisibility(VISIBLE);
            indexCirclePageIndicator.setVisibility(GONE);
        } else {
            indexCirclePageIndicator.setVisibility(VISIBLE);
            indexViewPager.setVisibility(VISIBLE);
        }
        indexPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the grid for one index page. page decides which three quote slots its cells stand
     * for.
     */
    private CustomGridView createGridView(final int page) {
        CustomGridView gridView = new CustomGridView(tabBuilder.getBaseFragment().getActivity());
        gridView.setNumColumns(3);
        gridView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dip5), 0, 0, 0);
        gridView.setNotDrawDivider(true);
        gridView.setNoSelector(true);
        gridView.setAdapter(new GridAdapter2(page));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                ArrayList<MarketStockVo> data = mAllDataLiat.get(names.length);
                // Maps the cell to its absolute quote index: on page 2 the middle cell becomes 2 *
                // 3 + 1 = 7.
                position = page * 3 + position;
                // Cells shown only by a fallback name have no quote at that index, so taps on them
                // do nothing.
                if (data != null && data.size() > position && position >= 0) {
                    MarketStockVo vo = data.get(position);
                    StockVo stock = new StockVo(vo.getStockName(), vo.getStockCode(), data.get(position).getType(), vo.isLoanable());
                    Bundle bundle = new Bundle();
                    // The stock is passed to the chart jump both directly and inside the bundle
                    // under the stock_vo key.
                    bundle.putParcelable("stock_vo", stock);
                    LinkageJumpUtil.gotoStockChart(tabBuilder.getBaseFragment().getActivity(), stock, bundle);
                }
            }
        });
        return gridView;
    }

    @Override
    public void onScroll(int state) {
        // Reports exposure on the first scroll event where any part of the advert is visible.
        // Later events while it stays visible do nothing, and the flag resets once no part is
        // visible.
        if (!hasStatistics && mAdvertView.getGlobalVisibleRect(rect)) {
            hasStatistics = true;
            mAdvertView.statisticsUserAction();
        } else if (!(mAdvertView.getGlobalVisibleRect(rect)) && hasStatistics) {
            hasStatistics = false;
        }
    }

    /**
     * Entry point that must come before every other call: it stores the host provider, then
     * initHeader and initViews find and wire all child views.
     */
    public void setTabBuilder(TabBuilder builder) {
        tabBuilder = builder;
        initHeader();
        initViews();
    }

    public boolean isScrollTop() {
        return flingLayout.isReachTop();
    }

    /**
     * Forwards the refresh callback to the visible tab's fragment. Anything that is not a
     * GoldListFragment is treated as a GoldRelatedListFragment, so a primary fragment must already
     * be set.
     */
    public void onPullDownRefresh(SHGoldFragment.RefreshCallback callback) {
        if (mCurrentPrimaryItem instanceof GoldListFragment) {
            ((GoldListFragment) mCurrentPrimaryItem).onPullRefresh(callback);
        } else {
            ((GoldRelatedListFragment) mCurrentPrimaryItem).onPullRefresh(callback);
        }
    }


    /**
     * Needs the views found in setTabBuilder. Only BLACK and WHITE change backgrounds and
     * selectors. A null scheme skips them but still refreshes the indicator and adapters, whose
     * drawing reads mLookFace.
     */
    public void changeLookFace(ColorScheme colorScheme) {
        this.mLookFace = colorScheme;
        if (mLookFace != null) {
            switch (mLookFace) {
                case BLACK:
                    flingLayout.setBackgroundColor(getContext().getResources().getColor(R.color.theme_black_market_bg_color));
                    newStockGrid.setBackgroundResource(R.color.theme_black_market_bg_color);
                    indexViewPager.setBackgroundResource(R.color.theme_black_market_bg_color);
                    if (newStockGrid != null) {
                        newStockGrid.setSelector(R.drawable.theme_black_gridview_selected_bg);
                    }
                    break;
                case WHITE:
                    flingLayout.setBackgroundColor(0xfff0f0f5);
                    newStockGrid.setBackgroundResource(R.color.white);
                    indexViewPager.setBackgroundResource(R.color.white);
                    if (newStockGrid != null) {
                        newStockGrid.setSelector(R.drawable.theme_white_gridview_selected_bg);
                    }
                    break;
            }
        }
        if (mIndicator != null)
            mIndicator.changeLookFace();
        if (threeGridAdapter != null)
            threeGridAdapter.changeLookFace(mLookFace);
        // Because getItemPosition returns POSITION_NONE, this re-instantiates the index pages, so
        // their name colours follow the new scheme.
        if (indexPagerAdapter != null) {
            indexPagerAdapter.notifyDataSetChanged();
        }
    }

    //  Viewpate装载的fragment
    public class PageAdapter extends PagerAdapter {
        /**
         * Fragments are added to and looked up in this manager by tag, so a fragment already added
         * under a tab's tag is reused rather than created again.
         */
        private FragmentManager mFragmentManager;
        /**
         * Open transaction that batches adds across one pager update. finishUpdate commits it and
         * sets it back to null.
         */
        private FragmentTransaction mCurTransaction = null;

        public PageAdapter(FragmentManager fm) {
            this.mFragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleNameList.get(position);
        }

        /**
         * Tab 0 gets the gold list, and every other position gets the related list.
         */
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new GoldListFragment();
                    break;
                default:
                    fragment = new GoldRelatedListFragment();
            }
            return fragment;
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a fragment already in the manager under the tab's tag. Otherwise it creates
            // one, hides its menu and visible hint until setPrimaryItem selects it, and queues its
            // add into the pager container.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            final String name = makeFragmentName(position);
            Fragment f = mFragmentManager.findFragmentByTag(name);
            if (f != null) {
                if (f instanceof BrowserFragment) {
                    ((BrowserFragment) f).closeHardAceewareAccelerate();
                }
            } else {
                f = getItem(position);
                if (f != null) {
                    f.setMenuVisibility(false);
                    f.setUserVisibleHint(false);
                }
                mCurTransaction.add(container.getId(), f,
                        name);
            }

            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only makes sure a transaction is open. No fragment is removed or detached here, so
            // fragments stay added once created.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Moves the menu and user-visible hint from the previous primary fragment to the new
            // one and records it in mCurrentPrimaryItem. Repeated calls for the same fragment do
            // nothing.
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
                if (fragment instanceof BrowserFragment) {
                    ((BrowserFragment) fragment).openHardAceewareAccelerate();
                }
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Commits without the state-loss check and runs it at once, so new fragments have
            // their views when the pager next calls isViewFromObject.
            if (mCurTransaction != null) {
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches a page view to its fragment by the fragment's root view, which exists only
            // after the add transaction has run.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        private String makeFragmentName(int index) {
            // Tag per tab index used for the manager lookup; index 1 gives dzh:zhixuan:1.
            return "dzh:zhixuan:" + index;
        }

    }

    /**
     * Supplies the host fragment. Its activity, resources, child fragment manager and advert
     * registration are all taken from it.
     */
    public interface TabBuilder {
        BaseFragment getBaseFragment();
    }

    /**
     * Adapter for one index page, showing up to three cells that start at quote index page * 3.
     */
    class GridAdapter2 extends BaseAdapter {
        private int page;

        public GridAdapter2(int page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            ArrayList<MarketStockVo> data = mAllDataLiat.get(names.length);
            // With quotes, the count is the larger of the quote and name counts, minus earlier
            // pages' cells, capped at three: 8 quotes, 7 names on page 2 give min(8 - 6, 3) = 2.
            // Without quotes, 7 names on page 2 give min(7 - 6, 3) = 1.
            if (data != null && data.size() > 0)
                return Math.min(Math.max(data.size(), mGridItemNames.length) - page * 3, 3);
            else
                return Math.min(mGridItemNames.length - page * 3, 3);
        }

        /**
         * Takes an absolute quote index, not a position within the page, and returns null when the
         * list is missing or too short.
         */
        @Override
        public MarketStockVo getItem(int i) {
            if (mAllDataLiat == null)
                return null;
            ArrayList<MarketStockVo> data = mAllDataLiat.get(names.length);
            if (data != null && data.size() > i)
                return data.get(i);
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            IndexHolder indexHolder;
            // Inflates a cell once and keeps its child views in a holder tag, so recycled cells
            // skip the lookups.
            if (view == null) {
                indexHolder = new IndexHolder();
                view = LayoutInflater.from(tabBuilder.getBaseFragment().getActivity()).inflate(R.layout.market_index_grid_item, null);
                indexHolder.leftIndicator = view.findViewById(R.id.left_indicator);
                indexHolder.indexView = (MarketIndexAutoScaleView) view.findViewById(R.id.index_view);
                view.setTag(indexHolder);
            } else {
                indexHolder = (IndexHolder) view.getTag();
            }
            try {
                Resources resources = tabBuilder.getBaseFragment().getActivity().getResources();
                // Any scheme other than WHITE, including null, gets the dark-theme name colour.
                int nameColor = (mLookFace == ColorScheme.WHITE ? resources.getColor(R.color.theme_white_market_list_item_stock_name)
                        : resources.getColor(R.color.theme_black_market_stock_name));
                indexHolder.indexView.setNameColor(nameColor);

                // A quote at the cell's absolute index fills the cell from that quote. Otherwise
                // the fallback name at the same index is shown with a gray price colour.
                MarketStockVo vo = getItem(page * 3 + position);
                if (vo != null) {
                    indexHolder.leftIndicator.setBackgroundResource(vo.getResForMarketIndexIndicator());
                    indexHolder.indexView.setText(vo.getStockName(), vo.getZx(), vo.getZd(), vo.getZf());
                    indexHolder.indexView.setPriceColor(vo.getColor());
                } else {
                    indexHolder.indexView.setName(mGridItemNames[page * 3 + position]);
                    indexHolder.indexView.setPriceColor(Color.GRAY);
                }
            } catch (Exception e) {
                // Any exception while binding is printed, and the cell view is still returned as
                // far as it was filled.
                e.printStackTrace();
            }
            return view;
        }

        /**
         * getView reads the scheme from mLookFace, so a redraw is all that is needed and the
         * argument is not used.
         */
        public void changeLookFace(ColorScheme colorScheme) {
            notifyDataSetChanged();
        }

        class IndexHolder {
            private View leftIndicator;
            private MarketIndexAutoScaleView indexView;
        }
    }

    /**
     * Adapter for the shortcut grid. It shows at most the first five menu entries and has no item
     * objects or ids of its own.
     */
    class ThreeGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (hsMenu != null) {
                // Seven entries show five, three show three, and a null list shows none.
                return hsMenu.size() > 5 ? 5 : hsMenu.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ItemHolder holder;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gold_maket_grid_item, viewGroup, false);
                holder = new ItemHolder();
                holder.rootView = (RelativeLayout) view.findViewById(R.id.rootView);
                holder.icon = (ImageView) view.findViewById(R.id.iv);
                holder.label = (TextView) view.findViewById(R.id.tv);
                // Captured once per inflated view, before bind can change it.
                holder.labelLeftMargin = ((RelativeLayout.LayoutParams) holder.label.getLayoutParams()).leftMargin;
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            // Binds the entry at the same position in hsMenu. getCount keeps the position under
            // five and inside the list.
            holder.bind(hsMenu.get(position));
            return view;
        }

        public void changeLookFace(ColorScheme lookFace) {
            notifyDataSetChanged();
        }

        class ItemHolder {
            RelativeLayout rootView;
            ImageView icon;
            TextView label;
            int labelLeftMargin;

            void bind(LeftMenuConfigVo.LeftMenuItem item) {
                label.setText(item.menuname);
                if (mLookFace == ColorScheme.WHITE) {
                    // Any scheme other than WHITE, including null, uses the dark label colour from
                    // the host fragment's resources.
                    label.setTextColor(tabBuilder.getBaseFragment().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                } else {
                    label.setTextColor(tabBuilder.getBaseFragment().getResources().getColor(R.color.theme_black_market_list_label_name));
                }
                // The "开户" entry gets its label aligned to the icon's left edge with a fixed 13 px
                // margin. All other entries are centred. The rule of the other case is cleared on a
                // recycled view, and its original margin is restored.
                if ("开户".equals(item.menuname)) {
                    RelativeLayout.LayoutParams labelLayoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
                    labelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    labelLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, icon.getId());
                    labelLayoutParams.leftMargin = 13;
                } else {
                    RelativeLayout.LayoutParams labelLayoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
                    labelLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                    labelLayoutParams.leftMargin = labelLeftMargin;
                    labelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                // Loads the entry's image into the icon, passing a fixed drawable resource as its
                // default.
                ImageLoaderManager.getInstance().displayImage(item.imagepath, icon, R.drawable.my_collection);
            }

        }
    }
}
