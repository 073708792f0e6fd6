/*
 * Hosts a home news screen made of a collapsible header (search entry, two advert slots and a
 * paged grid of menu shortcuts) stacked above a tab strip and a ViewPager whose fragments are
 * built from the first-level menu list. onLayout places the header at the top and the content
 * directly below it, and the layout scrolls itself vertically between 0 and the header height, so
 * a drag first hides or reveals the header before the inner list moves. dispatchTouchEvent,
 * onInterceptTouchEvent and onTouchEvent decide whether a drag moves the header or the current
 * fragment's scroll view, while a Scroller fling driven by computeScroll hands leftover velocity
 * to that view through moveContent. setTabBuilder must be called before the pager, the indicator
 * and most public methods are usable, since it supplies the parent fragment whose child
 * FragmentManager, bundle and advert list they rely on.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.CityChooseManager;
import com.android.dazhihui.ui.huixinhome.screen.CityChooseActivity;
import com.android.dazhihui.ui.model.stock.CityConfigVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.RedPointVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.stock.AttentionTabFragment;
import com.android.dazhihui.ui.screen.stock.HuixinGroupShopFragment;
import com.android.dazhihui.ui.screen.stock.LiveListFragment;
import com.android.dazhihui.ui.screen.stock.NewsListFragment;
import com.android.dazhihui.ui.screen.stock.NewsPersonalizedFragment;
import com.android.dazhihui.ui.screen.stock.NewsTabFragment;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.welnonia.fragment.DistributeFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.activity.HotVideoListFragment;
import com.tencent.im.activity.HuixinHotGroupActivity;
import com.tencent.im.activity.HuixinHotStockActivity;
import com.tencent.im.fragment.HotGroupFragment;
import com.tencent.im.fragment.RecommendFragment;
import com.tencent.im.util.MD5;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the scrollable-header contract so a surrounding refresh container can query and move
 * the header; the header offset is this view's own scrollY, which scrollTo keeps between 0 and the
 * header height.
 */
public class HomeNewsTabPageLayout extends FrameLayout implements BaseRefreshView.ScrollableHeader, View.OnClickListener {
    private Context context;
    /**
     * Y of the last touch event this layout acted on; the drag distance dy is computed as mLastY
     * minus the new Y, so dy is positive when the finger moves up.
     */
    private float mLastY;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private Scroller mScroller;
    /**
     * Set when a slop-sized move was left to the child, or when computeScroll handed a fling to
     * the content; dispatchTouchEvent uses it to cancel the child once a downward drag starts at
     * the content top, and onTouchEvent clears it.
     */
    private boolean mIsControlled;
    /**
     * True once this layout itself has been dragged past the touch slop in onTouchEvent; while
     * set, every MOVE scrolls the header by the finger distance.
     */
    private boolean mIsDragging;
    /**
     * Set after a MOVE was turned into CANCEL for the child; while it stays set, the next DOWN
     * keeps the earlier mLastY instead of resetting it, and any later MOVE that does not repeat
     * the redirect clears it.
     */
    private boolean mReDirect;
    private TabPageIndicator mIndicator;
    private MyViewPager mViewPager;
    private View topLayout;
    private View contentLayout;
    private View search_huixin;
    private VelocityTracker mVelocityTracker;
    /**
     * Header state derived from scrollY inside scrollTo: SHOW at 0, HIDDEN at the full header
     * height, SHOWING anywhere in between.
     */
    private Status mStatus;
    /**
     * Direction of the last fling, taken on ACTION_UP from the sign of the Y velocity; UP means a
     * negative velocity, i.e. the finger moved upward.
     */
    private Direction mDirection;
    /**
     * Scroller Y seen at the previous computeScroll step; the downward branch scrolls the header
     * by the difference from it.
     */
    private int mLastScrollerY;
    /**
     * Distance onScrollStop passes to a RecyclerView's smoothScrollBy; onStartScroll and
     * onScrollStop both reset it to zero.
     */
    private int extraDis;
    private View location_ll;
    private TextView location_tv;
    private AdvertView advView248;
    private AdvertView dspAdvView249;
    private ScrollListener listener;
    private TopScrollListener topScrollListener;
    /**
     * First-level menu items; each item is one tab, and its index is the pager position used by
     * the adapter, the indicator, the red dots and the statistics calls. It may be null, in which
     * case the pager has no pages.
     */
    private List<MenuConfigVo.FirstMenuItem> mFirstMenuList;
    private TabBuilder tabBuilder;
    /**
     * 中部功能
     */
    List<LeftMenuConfigVo.LeftMenuItem> mTopMiddleMenu = new ArrayList<>();
    protected ViewPager middleViewPager;
    protected CirclePageIndicator middleCirclePageIndicator;
    /**
     * Replaced on every initMiddleMenu call; refresh() goes through it to force all shortcut grids
     * to redraw.
     */
    protected PagerAdapter middlePagerAdapter;
    /**
     * One grid per page of up to ten shortcuts; the middle pager attaches and detaches these same
     * instances instead of creating new views.
     */
    private List<CustomGridView> gridViewList = new ArrayList<>();
    /**
     * Selected top-level tab; -1 means none requested yet, in which case viewInit picks the first
     * item with isDisplay == 1 or falls back to 0.
     */
    private int indexTab = -1;
    /**
     * Sub-tab to forward to the page at indexTab once it becomes primary; setPrimaryItem delivers
     * it and then resets it to -1.
     */
    private int secondIndexTab = -1;

    /**
     * 防止重复点击
     */
    private long mLastSwitchTime = SystemClock.uptimeMillis();
    /**
     * Shown only when there is exactly one tab, taking the place of the hidden tab strip.
     */
    private LinearLayout recommendLayout;

    /**
     * All four constructors store the context and call init(), which builds the header and content
     * views; the tab pager itself is only wired up later by setTabBuilder.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeNewsTabPageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    public HomeNewsTabPageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HomeNewsTabPageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public HomeNewsTabPageLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Reloads the first-level menu and refreshes pager and indicator; if the reload throws, the
     * previous list is kept. The strip is hidden for a single tab, and viewInit then re-resolves
     * and reports the selected tab. Requires setTabBuilder first, because mViewPager and
     * mIndicator are only assigned there.
     */
    public void onFaXianMenuConfigChange() {
        try {
            mFirstMenuList = MarketManager.get().getReMenFirstMenuItemList();
        } catch (Exception e) {
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        mIndicator.notifyDataSetChanged();
        if (mFirstMenuList != null && mFirstMenuList.size() == 1) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
        viewInit();
    }

    /**
     * Copies the group menu into mTopMiddleMenu and rebuilds the shortcut grids once the left menu
     * config has it; while the config still returns null, nothing changes.
     */
    public void leftDataHave() {
        //设置动态返回的菜单信息
        if (LeftMenuConfigManager.getInstace().getNewsHomegroupMenu() != null) {
            mTopMiddleMenu.clear();
            mTopMiddleMenu.addAll(LeftMenuConfigManager.getInstace().getNewsHomegroupMenu());
            initMiddleMenu();
        }
    }

    /**
     * Forwards show() to the primary page and logs the current tab's countid twice: once at once
     * and once through the two-second debounce in delayStatistic. Nothing is logged when the
     * primary page is missing or is not a BaseFragment.
     */
    public void show() {
        Fragment fragment = ((PageAdapter) mViewPager.getAdapter()).getCurrentFrament();
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).show();
            if (mViewPager.getCurrentItem() >= 0 && mFirstMenuList != null && mFirstMenuList.size() != 0) {
                //每次展示时都要统计数据
                Functions.statisticsUserAction("", mFirstMenuList.get(mViewPager.getCurrentItem()).countid);
                delayStatistic(mFirstMenuList.get(mViewPager.getCurrentItem()).countid);
            }
        }
    }

    /**
     * Guarded against a null pager because mViewPager only exists after setTabBuilder; the hide
     * notice goes only to the primary page.
     */
    public void beforeHidden() {
        if (mViewPager == null) {
            return;
        }
        Fragment fragment = ((PageAdapter) mViewPager.getAdapter()).getCurrentFrament();
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).beforeHidden();
        }
    }

    /**
     * Completes setup: initData needs the builder's fragment for the child FragmentManager, the
     * advert registration and the launch bundle, so this has to run before the pager or any tab
     * method is used.
     */
    public void setTabBuilder(@NonNull TabBuilder tabBuilder) {
        this.tabBuilder = tabBuilder;
        initData();
    }

    /**
     * Only redraws the shortcut grids; the tab pages are not touched.
     */
    public void refresh() {
        if (middlePagerAdapter != null) {
            middlePagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's primary page, which stays null until setPrimaryItem has run; pages
     * that are not BaseFragments also yield null, which makes the scroll queries below report
     * false or 0.
     */
    public BaseFragment getCurrentFragment() {
        Fragment fragment = ((PageAdapter) mViewPager.getAdapter()).getCurrentFrament();
        if (fragment != null && fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment);
        }
        return null;
    }

    /**
     * Builds both children: the header is added first and later measured with an unbounded height,
     * the content is added to fill the parent. Also caches touch slop and fling velocity limits
     * from ViewConfiguration and starts in SHOW state.
     */
    private void init() {
        mFirstMenuList = MarketManager.get().getReMenFirstMenuItemList();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false so it can be added right after with explicit layout
        // params.
        topLayout = inflater.inflate(R.layout.layout_home_news_top, this, false);
        addView(topLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        search_huixin = topLayout.findViewById(R.id.search_huixin);
        search_huixin.setOnClickListener(this);
        contentLayout = inflater.inflate(R.layout.layout_home_news_page_view, this, false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        mScroller = new Scroller(context);
        mStatus = Status.SHOW;
        addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * If the group menu is not loaded yet, a load is started and the grids are built from the
     * still-empty list; leftDataHave rebuilds them once the menu exists.
     */
    private void initData() {
        if (LeftMenuConfigManager.getInstace().getNewsHomegroupMenu() != null) {
            mTopMiddleMenu.clear();
            mTopMiddleMenu.addAll(LeftMenuConfigManager.getInstace().getNewsHomegroupMenu());
        } else {
            LeftMenuConfigManager.getInstace().loadLeftMenuConfig();
        }
        initMiddleMenu();
        recommendLayout = (LinearLayout) contentLayout.findViewById(R.id.recommend_ll);
        location_ll = contentLayout.findViewById(R.id.location_ll);
        location_ll.setOnClickListener(this);
        location_tv = (TextView) contentLayout.findViewById(R.id.location_tv);
        mIndicator = (TabPageIndicator) contentLayout.findViewById(R.id.news_tab);
        mIndicator.setIsOnlyShowWhite(true);
        mIndicator.setChangeSelectedTextSize(true);
        mIndicator.setIndicatorWidthFitText(true);
        mViewPager = (MyViewPager) contentLayout.findViewById(R.id.remen_pager);

        // The adapter works on the child FragmentManager of the builder's fragment, so the tab
        // fragments are owned by that parent fragment.
        PageAdapter mAdapter = new PageAdapter(tabBuilder.getBaseFragment().getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setChangeSelectedTextSize(true);
        mIndicator.postInvalidate();
        ((TabPageIndicator) mIndicator).setOnPageChangeListener(mPageChangListener);
        mIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                // Tapping the already selected tab only marks a browser page for refresh; other
                // page types ignore it.
                setCurrentRefresh();
            }
        });
        mIndicator.setMclickUserAction(true);
        // With a single tab the strip is hidden and the recommendation row is shown in its place;
        // otherwise the reverse.
        if (mFirstMenuList != null && mFirstMenuList.size() == 1) {
            mIndicator.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.GONE);
        }

        advView248 = (AdvertView) topLayout.findViewById(R.id.advView);
        dspAdvView249 = (AdvertView) topLayout.findViewById(R.id.dspAdvView);
        // Each advert view gets a fixed position code and is then registered with the parent
        // fragment, which must be an AdvertBaseFragment or the casts below throw.
        advView248.setAdvCode(248);
        dspAdvView249.setAdvCode(249);
        ((AdvertBaseFragment) tabBuilder.getBaseFragment()).addAdvert(advView248);
        ((AdvertBaseFragment) tabBuilder.getBaseFragment()).addAdvert(dspAdvView249);
        // viewInit reads the launch bundle and selects the start tab through the indicator, so it
        // must run after the adapter and indicator are wired.
        viewInit();
        changeLookFace(com.android.dazhihui.AppSettings2.getInstance().getLookFace());
    }

    /**
     * 中部功能区
     */
    private void initMiddleMenu() {
        // The pager height follows the item count: more than five items need two rows of the
        // five-column grid (dip140), one to five need one row (dip70), and none collapses it to
        // dip0. Each height is applied in a posted runnable, so it takes effect after the current
        // layout pass.
        middleViewPager = (ViewPager) topLayout.findViewById(R.id.vp_middle_menu);
        if (mTopMiddleMenu.size() > 5) {
            topLayout.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = middleViewPager.getLayoutParams();
                    lp.height = context.getResources().getDimensionPixelOffset(R.dimen.dip140);
                    middleViewPager.setLayoutParams(lp);
                }
            });
        } else if (mTopMiddleMenu.size() >= 1) {
            topLayout.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = middleViewPager.getLayoutParams();
                    lp.height = context.getResources().getDimensionPixelOffset(R.dimen.dip70);
                    middleViewPager.setLayoutParams(lp);
                }
            });
        } else {
            topLayout.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = middleViewPager.getLayoutParams();
                    lp.height = context.getResources().getDimensionPixelOffset(R.dimen.dip0);
                    middleViewPager.setLayoutParams(lp);
                }
            });
        }
        middleCirclePageIndicator = (CirclePageIndicator) topLayout.findViewById(R.id.cpi_middle_menu);
        // Ten shortcuts per page, rounded up: 0 items give 0 pages, 10 give 1, 11 give 2.
        int pages = (mTopMiddleMenu.size() + 9) / 10;
        // Cleared first because this method runs again from leftDataHave; otherwise grids from the
        // previous build would stay in the list.
        gridViewList.clear();
        for (int i = 0; i < pages; i++) {
            gridViewList.add(createGridView(i));
        }
        middlePagerAdapter = new PagerAdapter() {

            private int mChildCount = 0;

            @Override
            public int getCount() {
                // Same rounding as pages above, recomputed from the live list on each call.
                return (mTopMiddleMenu.size() + 9) / 10;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaches the cached grid from the container; the grid object stays in
                // gridViewList for later reuse.
                container.removeView(gridViewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses the grid from gridViewList, refreshes its adapter and applies the current
                // look face every time the page is attached.
                CustomGridView gridView = gridViewList.get(position);
                container.addView(gridView);
                ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
                gridView.changeLookFace(com.android.dazhihui.AppSettings2.getInstance().getLookFace());
                return gridView;
            }

            @Override
            public void notifyDataSetChanged() {
                //重写此放调强制刷新，进行换肤
                for(int i = 0;i < gridViewList.size();i++) {
                    ((BaseAdapter) gridViewList.get(i).getAdapter()).notifyDataSetChanged();
                }
                // Each grid adapter is notified before the pager itself, so visible pages redraw
                // their items.
                super.notifyDataSetChanged();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager destroy and re-instantiate every page on
                // notifyDataSetChanged, which runs instantiateItem and its look-face update again.
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Pages are the grid views themselves, so an identity check is enough.
                return arg0 == arg1;
            }
        };

        middleViewPager.setAdapter(middlePagerAdapter);
        middleCirclePageIndicator.setViewPager(middleViewPager);
        // The page dots are hidden when there is at most one page.
        if (pages <= 1) {
            middleCirclePageIndicator.setVisibility(View.GONE);
        } else {
            middleCirclePageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bundle values override any index set earlier; when no tab is requested, the first item with
     * isDisplay == 1 is chosen. Example: flags [0, 1, 1] give index 1, all zero leaves 0. A null
     * list or an index outside it resets to 0.
     */
    private void viewInit() {
        if (tabBuilder.getBaseFragment().getBundle() != null) {
            indexTab = tabBuilder.getBaseFragment().getBundle().getInt("fragment_index", -1);
            secondIndexTab = tabBuilder.getBaseFragment().getBundle().getInt("fragment_sub_index", -1);
        }
        if (indexTab == -1) {
            indexTab = 0;
            if (mFirstMenuList != null) {
                for (int i = 0; i < mFirstMenuList.size(); i++) {
                    if (mFirstMenuList.get(i).isDisplay == 1) {
                        indexTab = i;
                        break;
                    }
                }
            }
        }
        if (mFirstMenuList == null || indexTab < 0 || indexTab >= mFirstMenuList.size()) {
            indexTab = 0;
        }
        // The indicator is asked to select the tab only when the pager currently shows a different
        // one.
        if (indexTab != mViewPager.getCurrentItem()) {
            mIndicator.setCurrentItem(indexTab);
        }
        // Statistics read the pager's current item rather than indexTab.
        if (mFirstMenuList != null && mFirstMenuList.size() != 0) {
            //每次展示时都要统计数据
            Functions.statisticsUserAction("", mFirstMenuList.get(mViewPager.getCurrentItem()).countid);
            delayStatistic(mFirstMenuList.get(mViewPager.getCurrentItem()).countid);
        }
        // Red dots for every tab are recomputed on each init.
        updateRedDot();
    }

    /**
     * Handles only the search entry and the location entry; any other view does nothing beyond the
     * auto-tracking call.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Opens the search screen with a searchType extra of 22.
        if (v == search_huixin) {
            Intent intent = new Intent();
            intent.setClass(getContext(), SearchHuiXinHomeScreen.class);
            Bundle bundle = new Bundle();
            bundle.putInt("searchType", 22);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if (v == location_ll) {
            // The location entry is throttled by isClickAllow to at most one opening per two
            // seconds.
            if (!isClickAllow()) {
                return;
            }
            //城市定位统计
            Functions.statisticsUserAction("", 21089);
            // A static listener is registered on the city chooser before it is launched; on
            // selection it shows the city name's first two characters, stores the city in the user
            // manager and notifies the city listeners.
            CityChooseActivity.setmSelectLocationCityListener(new CityChooseActivity.SelectLocationCityListener() {
                @Override
                public void onSelectLocationCityChange(CityConfigVo.DataBean.ProvincesBean.CitysBean selectCity) {
                    location_tv.setText(selectCity.getCitysName().substring(0, 2));
                    LocationCityVo.DataBean cityVo = new LocationCityVo.DataBean(selectCity.getCitysName(), selectCity.getCurProvinceName());
                    //用户选择定位城市，内存中更新用户信息
                    UserManager.getInstance().setmLocationInfo(cityVo);
                    CityChooseManager.getInstance().callListeners(selectCity);//调用回调方法
                }
            });
            Intent intent = new Intent();
            intent.setClass(getContext(), CityChooseActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Only onPageSelected does any work; the scroll callbacks are empty.
     */
    private ViewPager.OnPageChangeListener mPageChangListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Positions beyond the list are ignored, so the get calls below cannot go out of
            // range.
            if (mFirstMenuList == null || mFirstMenuList.size() == 0 || mFirstMenuList.size() <= i) {
                return;
            }
            int selectedIndex = i;
            if (mFirstMenuList.get(i) != null) {
                MenuConfigVo.FirstMenuItem menuItem = mFirstMenuList.get(i);
                // A type 4 tab whose URL type is "0" acts as a link: the target is opened,
                // indexTab keeps its old value, and the pager is moved back to that tab after 500
                // ms.
                if (4 == menuItem.type) {
                    String[] listUrl = LinkageJumpUtil.manageUrl(menuItem.urlPath, "");
                    if (listUrl != null && listUrl.length > 0 && "0".equals(listUrl[0])) {
                        LinkageJumpUtil.goNextUrl(tabBuilder.getBaseFragment().getActivity(), null, menuItem.urlPath, null);
                        // 跳转后停留在之前选中的页签
                        selectedIndex = indexTab;
                        mViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mViewPager.setCurrentItem(indexTab);
                            }
                        }, 500);
                        // The link tab's own red dot is cleared here, because the removeRedDot
                        // call at the end uses the kept indexTab instead.
                        removeRedDot(i);
                    }
                }
            }
            //每次展示时都要统计数据
            Functions.statisticsUserAction("", mFirstMenuList.get(i).countid);
            delayStatistic(mFirstMenuList.get(i).countid);
            indexTab = selectedIndex;
            removeRedDot(indexTab);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Before setTabBuilder the indices are only stored, for viewInit and setPrimaryItem to use
     * later. Afterwards, -1 in either argument aborts and an index past the list end falls back to
     * 0. Statistics are logged here only when the requested tab is already current; failures while
     * switching are only logged.
     */
    public void setSubFragmentIndex(int index, int subIndex) {
        if (mViewPager != null) {
            if (index == -1 || subIndex == -1) {
                return;
            }
            if (mFirstMenuList != null) {
                if (index >= mFirstMenuList.size()) {
                    index = 0;
                }
            }
            try {
                if (index == mViewPager.getCurrentItem()) {
                    if (mFirstMenuList != null && mFirstMenuList.size() != 0) {
                        //每次展示时都要统计数据
                        Functions.statisticsUserAction("", mFirstMenuList.get(index).countid);
                        delayStatistic(mFirstMenuList.get(index).countid);
                    }
                }
                mIndicator.setCurrentItem(index);
                indexTab = index;
                secondIndexTab = subIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            indexTab = index;
            secondIndexTab = subIndex;
        }
    }

    /**
     * Adapter for one page of the shortcut grid; page selects which ten-item slice of
     * mTopMiddleMenu it shows.
     */
    class GridAdapter extends BaseAdapter {
        private int page;

        public GridAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getCount() {

            if (mTopMiddleMenu != null && mTopMiddleMenu.size() > 0) {
                // Items left after earlier pages, capped at ten. With 23 items: page 0 gets 10,
                // page 1 gets 10, page 2 gets 3.
                return Math.min(mTopMiddleMenu.size() - page * 10, 10);
            }
            return 0;
        }

        @Override
        public LeftMenuConfigVo.LeftMenuItem getItem(int position) {
            if (mTopMiddleMenu != null && mTopMiddleMenu.size() > 0) {
                // Takes an absolute index into mTopMiddleMenu, not a position within the page;
                // getView passes position + page * 10.
                return mTopMiddleMenu.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView and its holder when given, otherwise inflates a new cell and
            // stores the holder as its tag. The item lookup and image loading are wrapped so a
            // failure leaves the cell unfilled without throwing.
            GridItemHolder gridItemHolder = null;
            View view = null;
            if (convertView == null) {
                gridItemHolder = new GridItemHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.home_news_index_grid_item, null);
                gridItemHolder.nameText = (TextView) view.findViewById(R.id.name);
                gridItemHolder.iconImage = (ImageView) view.findViewById(R.id.icon);
                view.setTag(gridItemHolder);
            } else {
                gridItemHolder = (GridItemHolder) convertView.getTag();
                view = convertView;
            }
            try {
                // Example: position 3 on page 1 reads item 13 of mTopMiddleMenu.
                LeftMenuConfigVo.LeftMenuItem menuItem = getItem(position + page * 10);
                gridItemHolder.nameText.setText(menuItem.menuname);
                ImageLoaderManager.getInstance().displayImage(menuItem.imagepath, gridItemHolder.iconImage, R.drawable.icon_hot_group_defalut);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class GridItemHolder {
            private ImageView iconImage;
            private TextView nameText;
        }
    }

    /**
     * Five columns per row, so a full page of ten shows as two rows, matching the dip140 height
     * chosen in initMiddleMenu.
     */
    private CustomGridView createGridView(int page) {
        CustomGridView grid = new CustomGridView(getContext());
        grid.setNumColumns(5);
        grid.setPadding(getResources().getDimensionPixelOffset(R.dimen.dip5), 0, 0, 0);
        grid.setNotDrawDivider(true);
        grid.setNoSelector(true);
        grid.setAdapter(new GridAdapter(page));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Maps the cell back to the list with the same page * 10 offset the adapter uses.
                LeftMenuConfigVo.LeftMenuItem item = mTopMiddleMenu.get(page * 10 + position);
                // Type "7" items open one of two in-app list activities chosen by menutype "100",
                // and only the second one receives countid; every other type goes through the link
                // dispatcher with countid passed as a string.
                if (!TextUtils.isEmpty(item.type) && item.type.equals("7")) {//自有页面汇圈子列表
                    //首页汇圈子点击统计
                    Functions.statisticsUserAction("", item.countid);
                    Intent intent = null;
                    if (!TextUtils.isEmpty(item.menutype) && item.menutype.equals("100")) {
                        intent = new Intent(context, HuixinHotStockActivity.class);
                        intent.putExtra("menuname", item.menuname);
                        intent.putExtra("callurl", item.callurl);
                    } else {
                        intent = new Intent(context, HuixinHotGroupActivity.class);
                        intent.putExtra("menuname", item.menuname);
                        intent.putExtra("callurl", item.callurl);
                        intent.putExtra("countid", item.countid);

                    }
                    context.startActivity(intent);
                } else {
                    LinkageJumpUtil.gotoPageAdv(item.callurl, tabBuilder.getBaseFragment().getActivity(), item.countid + "", null);
                }
            }
        });

        return grid;
    }


    /**
     * Pending delayed statistics call, or null once it has run.
     */
    Runnable delayStatisticRunnable = null;

    /**
     * Debounces the delayed report: a pending runnable is removed before a new one is posted, so
     * only the last countid within a two-second window is reported with the DelayStatistic tag.
     * Example: switching to tab A and then to tab B within 2 s reports only B, 2 s after the
     * second switch.
     */
    public void delayStatistic(final int countId) {
        if (delayStatisticRunnable != null) {
            contentLayout.removeCallbacks(delayStatisticRunnable);
        }
        delayStatisticRunnable = new Runnable() {
            @Override
            public void run() {
                Functions.statisticsUserAction("DelayStatistic", countId);
                delayStatisticRunnable = null;
            }
        };
        contentLayout.postDelayed(delayStatisticRunnable, 2000);
    }

    /**
     * Only marks a BrowserFragment as needing refresh; the reload itself is left to that fragment.
     */
    public void setCurrentRefresh() {
        Fragment fragment = ((PageAdapter) mViewPager.getAdapter()).getCurrentFrament();
        if (fragment != null && fragment instanceof BrowserFragment) {
            ((BrowserFragment) fragment).setNeedRefesh(true);
        }
    }

    /**
     * When the tab's countid has a pending red point, its getVs() value is saved in preferences
     * under that countid before the point is dropped, and then all dots are redrawn. Tabs without
     * a pending point are left unchanged.
     */
    private void removeRedDot(int position) {
        if (mFirstMenuList == null || position < 0 || position >= mFirstMenuList.size()) {
            return;
        }
        String countId = String.valueOf(mFirstMenuList.get(position).countid);
        if (RedPointManager.selfRedPoints.containsKey(countId)) {
            RedPointVo vo = RedPointManager.selfRedPoints.get(countId);
            if (vo != null) {
                AppPreferences.getInstance().putString("DzhPublicRedPoint", countId, vo.getVs());
            }
            RedPointManager.selfRedPoints.remove(countId);
            updateRedDot();
        }
    }

    /**
     * A tab shows a dot when its own countid or any child's countid is in the shared red-point
     * map. Example: a tab with no entry but one child whose countid is present still gets a dot.
     * Ends by notifying the red point manager with a fixed code.
     */
    public void updateRedDot() {
        if (mFirstMenuList != null) {
            for (int i = 0; i < mFirstMenuList.size(); i++) {
                int countId = mFirstMenuList.get(i).countid;
                boolean isHasRedDot = false;
                List<MenuConfigVo.FirstMenuItem> childList = mFirstMenuList.get(i).subnames;
                if (!RedPointManager.selfRedPoints.containsKey(String.valueOf(countId))) {
                    if (childList != null && childList.size() > 0) {
                        for (MenuConfigVo.FirstMenuItem item : childList) {
                            if (RedPointManager.selfRedPoints.containsKey(String.valueOf(item.countid))) {
                                isHasRedDot = true;
                                break;
                            }
                        }
                    }
                } else {
                    isHasRedDot = true;
                }
                if (isHasRedDot) {
                    mIndicator.setRedDot(i, 1);
                } else {
                    mIndicator.setRedDot(i, 0);
                }
            }
            RedPointManager.getInstance().notifyPushRedDot(10007);
        }
    }

    /**
     * Fragment pager adapter over the parent's child FragmentManager: pages are looked up by tag
     * before being created, one transaction is batched between instantiate and finishUpdate, and
     * destroyItem neither detaches nor removes anything, so a fragment once created stays in the
     * manager.
     */
    public class PageAdapter extends PagerAdapter {
        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;
        private Fragment mCurrentPrimaryItem = null;

        public PageAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFirstMenuList.get(position).fname;
        }

        public Fragment getItem(int position) {
            // Positions outside the list get an empty market list fragment instead of throwing.
            if (mFirstMenuList == null || position >= mFirstMenuList.size() || position < 0) {
                AdvertBaseFragment baseFragment = MarketListScreenFragment.newInstance(null);
                return baseFragment;
            }
            return createFragment(position);
        }

        public Fragment getCurrentFrament() {
            return mCurrentPrimaryItem;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        /**
         * A fragment found by tag is reused, and a reused browser page has hardware acceleration
         * turned off here; setPrimaryItem turns it back on for the page that becomes visible. New
         * fragments start with menu and user-visible hints off until they become primary.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            // Do we already have this fragment?
            String name = makeFragmentName(position);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                if (fragment instanceof BrowserFragment) {
                    ((BrowserFragment) fragment).closeHardAceewareAccelerate();
                }
            } else {
                fragment = getItem(position);
                if (fragment != null) {
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                // The tag depends only on the position, so the same position finds the same
                // fragment on later calls.
                mCurTransaction.add(container.getId(), fragment, makeFragmentName(position));
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only opens a transaction for finishUpdate to commit; the fragment for this position
            // stays added.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // When the primary page changes, the old one loses its menu and user-visible hints and
            // the new one gains them; a browser page becoming primary gets hardware acceleration
            // back.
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
            // Checked on every call, not only on a change, so a sub-index stored after the page
            // already became primary is still delivered on the next call; it is delivered once and
            // then cleared.
            if (mCurrentPrimaryItem instanceof BaseFragment && indexTab == position && secondIndexTab != -1) {
                ((BaseFragment) mCurrentPrimaryItem).setSubFragmentIndex(secondIndexTab, 0);
                secondIndexTab = -1;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Commits allowing state loss and executes it at once, so the added fragments exist in
            // the manager as soon as the update ends.
            if (mCurTransaction != null) {
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A fragment matches its own page view; a fragment whose view is not created yet
            // matches nothing.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores whatever it is given.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        private String makeFragmentName(int position) {
            return "dzh:zhixuan:" + position;
        }

        @Override
        public int getCount() {
            if (mFirstMenuList == null) {
                return 0;
            } else {
                return mFirstMenuList.size();
            }
        }
    }

    /**
     * Picks the page fragment for a tab. Types other than 4 and 5 map first by item id, then by
     * type, with NewsListFragment as the default; types 4 and 5 become browser pages built from
     * the item's URL unless its URL type is "0" or "1". A missing item yields an empty market list
     * fragment.
     */
    public BaseFragment createFragment(final int index) {
        MenuConfigVo.FirstMenuItem item = null;
        List<MenuConfigVo.FirstMenuItem> firstMenuItems = mFirstMenuList;
        if (firstMenuItems != null && index < firstMenuItems.size() && index >= 0) {
            item = firstMenuItems.get(index);
        }

        // Created up front as the fallback for a missing item and for type 4 or 5 URLs of type "0"
        // or "1".
        AdvertBaseFragment baseFragment = MarketListScreenFragment.newInstance(null);
        if (item == null) {
            return baseFragment;
        }

        int type = item.type;
        if (type != 4 && type != 5) {
            BaseFragment fragment;
            // Branch order matters: id checks come before most type checks, but id 10001 is tested
            // after types 8, 9, 10 and 101, so an item with id 10001 and type 8 becomes a
            // personalized news page.
            if (item.id == 1550) {
                fragment = new NewsTabFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("FirstMenuItem", index);
                bundle.putInt("FirstMenuItemType", 1);
                fragment.setArguments(bundle);
                fragment.setArguments(bundle);
            } else if (item.id == 1662) {
                // 唯一识别字符串
                String openid = "dzh" + com.android.dazhihui.AppSettings2.DeviceIdentity.getDeviceId();
                // 用户昵称 默认昵称为游客 如果登录了将取登录后的昵称
                String nickname = "示例游客";
                // 用户是否登录状态
                int islogin = 0;

                // Logged-in users send their nickname, or their user name when the nickname is
                // empty, together with isLogin 1; guests send the default nickname and 0.
                if (UserManager.getInstance().isLogin()) {
                    // 判断昵称是否为空 为空取用户名
                    nickname = UserManager.getInstance().getNickName();
                    if (TextUtils.isEmpty(nickname)) {
                        nickname = UserManager.getInstance().getUserName();
                    }
                    islogin = 1;
                }
                // 转码
                nickname = StringUtils.encodeUrlParameter(nickname);
                // 头像地址
                String headimgurl = "https://static.example/logo.png";

                // sign 为 openid 加固定后缀后的 MD5 值，再转换成大写
                String sourcestr = openid + "web.example";
                // The sign is the uppercased MD5 string of the openid plus a fixed suffix, so it
                // depends only on the device id.
                String sign = MD5.getStringMD5(sourcestr).toUpperCase();
                // 拼装地址和参数
                String strurl = String.format(NetworkConfig.WEB_LOGIN_URL + "openid=%s&nickname=%s&headimgurl=%s&source=%s&sign=%s" + "&isLogin=%d", openid, nickname, headimgurl, "dzhapp", sign, islogin);
                BrowserFragment browserFragment = BrowserFragment.newInstance(strurl, item.fname, null, 0, false);
                fragment = browserFragment;
                // 系统版本号不低于19的时候关闭浏览器硬件加速
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    browserFragment.closeHardAceewareAccelerate = true;
                }
                if (type == 5) {
                    browserFragment.isHuiTouGu = true;
                }
                // Pull-to-refresh is turned off for this embedded page.
                browserFragment.setNeedPullRefesh(false);
            } else if (item.id == 2001 || item.id >= 6000 && item.id <= 6100) {
                fragment = RecommendFragment.newInstance(item.id, item.fname, item.urlPath);
            } else if (item.id >= 3000 && item.id <= 4000) {
                fragment = HotGroupFragment.newInstance(item.urlPath);
            } else if (item.id == 2000 || item.id == 2002 || item.id == 2003) {
                fragment = HotGroupFragment.newInstance(null);
            } else if (item.id == 10002) {
                fragment = LiveListFragment.newInstance();
            } else if (item.id == 10003) {
                fragment = HuixinGroupShopFragment.newInstance();
            } else if (type == 8) {
                // Types 8 and 9 differ only in the last argument, 1 or 2.
                fragment = NewsPersonalizedFragment.newInstance(item.fname, true, 1);
            } else if (type == 9) {
                fragment = NewsPersonalizedFragment.newInstance(item.fname, true, 2);
            } else if (type == 10) { //直播回顾

                // Returned directly, with need_title set to false in its arguments.
                BaseFragment videoFragment = new HotVideoListFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_title", false);
                videoFragment.setArguments(bundle);
                return videoFragment;
            } else if (type == 101) {//分销项目
                fragment = new DistributeFragment();
            } else if (item.id == 10001) {
                fragment = AttentionTabFragment.newInstance();
            } else {
                NewsListFragment newsListFragment = NewsListFragment.newInstance(type, item.urlPath, item.fname, true);
                newsListFragment.setAdsPcode(0);
                fragment = newsListFragment;
            }
            return fragment;
        }

        // manageUrl yields an array whose index 0 is read as the URL type and index 1 as the URL
        // value.
        String[] listUrl = LinkageJumpUtil.manageUrl(item.urlPath, "");
        String urlVal = listUrl[1];
        String urlType = listUrl[0];
        // Type 5 URLs get the browsed stock list appended by the self-selected stock manager; a
        // type 4 tab titled 新股 gets kjsg=1 added with & or ? depending on whether a query is
        // present. Example: page?a=1 becomes page?a=1&kjsg=1, and page becomes page?kjsg=1.
        if (type == 5) {
            urlVal = SelfSelectedStockManager.getInstance().appendSpecialBrowseStockVector(urlVal);
        } else if (type == 4 && item.fname.equals("新股")) {
            if (urlVal.contains("?")) {
                urlVal += "&kjsg=1";
            } else {
                urlVal += "?kjsg=1";
            }
        }
        // URL types "0" and "1" keep the market list fallback; any other type builds a browser
        // page.
        if (!urlType.equals("0") && !urlType.equals("1")) {
            // Id 1662 ignores urlVal and builds the same signed login URL as the earlier branch.
            if (item.id == 1662) {
                // 唯一识别字符串
                String openid = "dzh" + com.android.dazhihui.AppSettings2.DeviceIdentity.getDeviceId();
                // 用户昵称 默认昵称为游客 如果登录了将取登录后的昵称
                String nickname = "示例游客";
                // 用户是否登录状态
                int islogin = 0;

                if (UserManager.getInstance().isLogin()) {
                    // 判断昵称是否为空 为空取用户名
                    nickname = UserManager.getInstance().getNickName();
                    if (TextUtils.isEmpty(nickname)) {
                        nickname = UserManager.getInstance().getUserName();
                    }
                    islogin = 1;
                }
                // 转码
                nickname = StringUtils.encodeUrlParameter(nickname);
                // 头像地址
                String headimgurl = "https://static.example/logo.png";

                // sign 为 openid 加固定后缀后的 MD5 值，再转换成大写
                String sourcestr = openid + "web.example";
                String sign = MD5.getStringMD5(sourcestr).toUpperCase();
                // 拼装地址和参数
                String strurl = String.format(NetworkConfig.WEB_LOGIN_URL + "openid=%s&nickname=%s&headimgurl=%s&source=%s&sign=%s" + "&isLogin=%d", openid, nickname, headimgurl, "dzhapp", sign, islogin);
                baseFragment = BrowserFragment.newInstance(strurl, item.fname, null, 0, false);
            } else {
                baseFragment = BrowserFragment.newInstance(urlVal, item.fname, null, 0, false);
            }
            // 系统版本号不低于19的时候关闭浏览器硬件加速
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                ((BrowserFragment) baseFragment).closeHardAceewareAccelerate = true;
            }

            // Type 5 browser pages are flagged with isHuiTouGu.
            if (type == 5) {
                ((BrowserFragment) baseFragment).isHuiTouGu = true;
            }
            ((BrowserFragment) baseFragment).setNeedPullRefesh(false);
        }
        return baseFragment;
    }

    /**
     * The header is measured with an UNSPECIFIED height, so it takes its full content height even
     * when that exceeds this layout; all other children follow the normal FrameLayout rule.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if (child == topLayout) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();

            int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            int height = getPaddingTop() + getPaddingBottom();
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentHeightMeasureSpec) - height), MeasureSpec.UNSPECIFIED);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        } else {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
    }

    /**
     * Same header rule as measureChild, with margins and used space subtracted from the available
     * size first.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (child == topLayout) {
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
            final int height = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed;
            final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentHeightMeasureSpec) - height), MeasureSpec.UNSPECIFIED);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }
    }

    /**
     * Reports every change of this layout's own scroll, i.e. the header offset t between 0 and the
     * header height, to both listeners.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled();
        }
        if (topScrollListener != null) {
            topScrollListener.onVerticalScroll(t);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        listener = scrollListener;
    }

    public void setTopScrollListener(TopScrollListener topScrollListener) {
        this.topScrollListener = topScrollListener;
    }

    public ScrollListener getScrollListener() {
        return listener;
    }

    /**
     * Gravity and top margins are not applied: the header sits at y 0 and the content directly
     * under it. With a 300 px header and 1000 px of content, the content spans 300 to 1300, and
     * scrolling this view by up to 300 slides the content up to the top.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FrameLayout.LayoutParams lltop = (LayoutParams) topLayout.getLayoutParams();
        FrameLayout.LayoutParams lpcontent = (LayoutParams) contentLayout.getLayoutParams();

        int hitop = topLayout.getMeasuredHeight();
        int hicontent = contentLayout.getMeasuredHeight();
        topLayout.layout(lltop.leftMargin, 0, lltop.leftMargin + topLayout.getMeasuredWidth(), hitop);
        contentLayout.layout(lpcontent.leftMargin, hitop, lpcontent.leftMargin + contentLayout.getMeasuredWidth(), hicontent + hitop);
    }

    /**
     * True when the current page's scroll view cannot move further up. Lists and grids need first
     * position 0 with the first child's top at 0; an empty list or grid counts as top when its
     * parent's visible rect is no taller than the parent. Any other view type, and a RecyclerView
     * without a LinearLayoutManager, returns false.
     */
    @Override
    public boolean isScrollTop() {
        if (getCurrentFragment() == null) {
            return false;
        }
        View scrollView = getCurrentFragment().getScroolView();
        if (scrollView == null) {
            return false;
        }

        if (scrollView instanceof ScrollView) {
            return scrollView.getScrollY() == 0;
        } else if (scrollView instanceof ListView) {
            ListView listView = (ListView) scrollView;
            if (listView.getChildCount() > 0) {
                View view = listView.getChildAt(0);
                if (view == null) {
                    return false;
                }
                return listView.getFirstVisiblePosition() == 0 && view.getTop() == 0;
            } else {
                ViewParent parent = scrollView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.getGlobalVisibleRect(rect);
                    return rect.height() <= viewGroup.getHeight();
                }

            }
        } else if (scrollView instanceof WebView) {
            return scrollView.getScrollY() == 0 && scrollView.getTop() >= 0;
        } else if (scrollView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollView;
            if (recyclerView.getChildCount() <= 0) {
                ViewParent parent = scrollView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.getGlobalVisibleRect(rect);
                    return rect.height() <= viewGroup.getHeight();
                }
                return false;
            }
            View view = recyclerView.getChildAt(0);
            if (view == null) {
                return false;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0 && view.getTop() == 0;
            }
        } else if (scrollView instanceof GridView) {
            GridView gridView = (GridView) scrollView;
            if (gridView.getChildCount() > 0) {
                View view = gridView.getChildAt(0);
                if (view == null) {
                    return false;
                }
                return gridView.getFirstVisiblePosition() == 0 && view.getTop() == 0;
            } else {
                ViewParent parent = scrollView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.getGlobalVisibleRect(rect);
                    return rect.height() <= viewGroup.getHeight();
                }
            }
        }
        return false;
    }

    /**
     * Bottom means the last child's bottom fits inside the view and the last visible position is
     * the final item. A WebView compares scaled content height with height plus scrollY: 2000 at
     * scale 1.5 is 3000 px, so with a height of 1000 it is at the bottom once scrollY reaches
     * 2000. A ScrollView always reports false.
     */
    @Override
    public boolean isScrollBottom() {
        if (getCurrentFragment() == null) {
            return false;
        }
        View scrollView = getCurrentFragment().getScroolView();
        if (scrollView == null) {
            return false;
        }

        if (scrollView instanceof ListView) {
            ListView listView = (ListView) scrollView;
            View view = listView.getChildAt(listView.getChildCount() - 1);
            if (view == null) {
                ViewParent parent = scrollView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.getGlobalVisibleRect(rect);
                    return viewGroup.getHeight() == rect.height();
                }
            } else
                return view.getBottom() <= listView.getHeight() && listView.getLastVisiblePosition() == listView.getCount() - 1;
        }

        if (scrollView instanceof WebView) {
            WebView webView = (WebView) scrollView;
            return (int) (webView.getContentHeight() * webView.getScale()) <= (webView.getHeight() + webView.getScrollY());
        }

        if (scrollView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollView;
            View view = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            if (view == null) {
                ViewParent parent = scrollView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.getGlobalVisibleRect(rect);
                    return viewGroup.getHeight() == rect.height();
                }
                return false;
            }

            if (view.getBottom() <= recyclerView.getHeight()) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == (layoutManager.getItemCount() - 1);
                }
            }
        }
        if (scrollView instanceof GridView) {
            GridView gridView = (GridView) scrollView;
            View view = gridView.getChildAt(gridView.getChildCount() - 1);
            if (view == null) {
                ViewParent parent = scrollView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.getGlobalVisibleRect(rect);
                    return viewGroup.getHeight() == rect.height();
                }
            } else
                return view.getBottom() <= gridView.getHeight() && gridView.getLastVisiblePosition() == gridView.getCount() - 1;
        }
        return false;
    }

    /**
     * Returns the negative header offset, e.g. -120 when 120 px of the header are scrolled away,
     * or 0 without a current page.
     */
    @Override
    public int getHeaderHidden() {
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            return -getScrollY();
        }
        return 0;
    }

    /**
     * A positive distance scrolls this view toward 0 and reveals the header; scrollTo clamps the
     * result and updates mStatus.
     */
    @Override
    public void moveHeader(int distance) {
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        scrollBy(0, -distance);
        invalidate();
    }

    /**
     * Passes distance to the current scroll view by its type: a RecyclerView and, from Lollipop, a
     * ListView or GridView receive it as fling velocity, a ScrollView as target Y, and older lists
     * as a smooth scroll distance with zero duration.
     */
    @Override
    public void moveContent(int distance) {
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        View scrollView = getCurrentFragment().getScroolView();
        if (scrollView == null) {
            return;
        }
        if (scrollView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollView;
            recyclerView.fling(0, distance);
        } else if (scrollView instanceof ScrollView) {
            ScrollView listView = (ScrollView) scrollView;
            listView.smoothScrollTo(0, distance);
            listView.invalidate();
        } else if (scrollView instanceof ListView) {
            ListView listView = (ListView) scrollView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.fling(distance);
            } else {
                listView.smoothScrollBy(distance, 0);
                listView.invalidate();
            }
        } else if (scrollView instanceof GridView) {
            GridView listView = (GridView) scrollView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.fling(distance);
            } else {
                listView.smoothScrollBy(distance, 0);
                listView.invalidate();
            }
        } else if (scrollView instanceof DzhWebView) {
            DzhWebView webView = (DzhWebView) scrollView;
            // A destroyed web view is skipped.
            if (webView.hasDestory()) {
                return;
            }
            // The fling is limited to the page: a target above the top flings 0, a target past the
            // bottom flings only the remaining range. Example: scrollY 500, height 800, content
            // 1000 at scale 1.0 and distance 400 give 900, 900 + 800 > 1000, so the fling is 1000
            // - 800 - 500 = -300.
            int futuraDis = webView.getScrollY() + distance;
            if (futuraDis < 0) {
                webView.flingScroll(0, 0);
            } else if (futuraDis + webView.getHeight() > webView.getContentHeight() * webView.getScale()) {
                webView.flingScroll(0, (int) (webView.getContentHeight() * webView.getScale() - webView.getHeight() - webView.getScrollY()));
            } else {
                webView.flingScroll(0, distance);
            }
            webView.invalidate();
        } else if (scrollView instanceof WebView) {
            WebView webView = (WebView) scrollView;
            // A plain WebView uses the same limits, wrapped so any failure is only logged.
            int futuraDis = webView.getScrollY() + distance;
            try {
                if (futuraDis < 0) {
                    webView.flingScroll(0, 0);
                } else if (futuraDis + webView.getHeight() > webView.getContentHeight() * webView.getScale()) {
                    webView.flingScroll(0, (int) (webView.getContentHeight() * webView.getScale() - webView.getHeight() - webView.getScrollY()));
                } else {
                    webView.flingScroll(0, distance);
                }
                webView.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Applies a pending extraDis to a RecyclerView once and clears it; other view types are left
     * alone.
     */
    public void onScrollStop() {
        View scrollView = getCurrentFragment().getScroolView();
        if (scrollView == null)
            return;
        if (scrollView instanceof RecyclerView) {
            if (extraDis != 0) {
                RecyclerView recyclerView = (RecyclerView) scrollView;
                recyclerView.smoothScrollBy(0, extraDis);
                extraDis = 0;
            }
        }
    }

    public void onStartScroll() {
        extraDis = 0;
    }

    /**
     * Only a ListView whose grandparent is a LoadAndRefreshView delegates the load check to it;
     * everything else reports 0.
     */
    @Override
    public int upToLoad(int scrollY, boolean isMoving) {
        if (getCurrentFragment() == null) {
            return 0;
        }
        View listView = getCurrentFragment().getScroolView();
        if (listView == null) {
            return 0;
        }
        if (listView instanceof ListView) {
            if (listView.getParent() != null && listView.getParent().getParent() != null) {
                Object o = listView.getParent().getParent();
                if (o instanceof LoadAndRefreshView) {
                    return ((LoadAndRefreshView) o).upToLoad(scrollY, isMoving);
                }
            }
        }
        return 0;
    }

    @Override
    public int getHeaderHeight() {
        // Uses the laid-out height, so before the first layout it is 0 and scrollTo clamps every
        // offset to 0 and, because the height check comes first, sets HIDDEN.
        return topLayout.getHeight();
    }

    /**
     * Estimates how far the content has scrolled, assuming every row has the first visible child's
     * height: first position times row height minus that child's top. Example: position 5, rows of
     * 100 and top -30 give 530. A GridLayoutManager divides the position by the span count first.
     */
    public int getBottomScroll() {
        if (getCurrentFragment() == null) {
            return 0;
        }
        View scrollView = getCurrentFragment().getScroolView();
        if (scrollView == null) {
            return 0;
        }
        if (scrollView instanceof ListView) {
            ListView listView = (ListView) scrollView;
            View view = listView.getChildAt(0);
            if (view == null) {
                return 0;
            }
            int scrollY = listView.getFirstVisiblePosition() * view.getHeight() - view.getTop();
            return scrollY;
        } else if (scrollView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollView;
            View view = recyclerView.getChildAt(0);
            if (view == null) {
                return 0;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                int scrollY = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition() / ((GridLayoutManager) layoutManager).getSpanCount() * view.getHeight() - view.getTop();
                return scrollY;
            } else if (layoutManager instanceof LinearLayoutManager) {
                int scrollY = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() * view.getHeight() - view.getTop();
                return scrollY;
            }
            return scrollView.getScrollY();
        } else {
            return scrollView.getScrollY();
        }
    }

    /**
     * The content background is set to white whatever the scheme; only a visible current page
     * receives the new scheme and, if it shows adverts, the advert refresh.
     */
    public void changeLookFace(com.android.dazhihui.ui.screen.ColorScheme colorScheme) {
        contentLayout.setBackgroundColor(Color.WHITE);
        if (mIndicator != null) {
            mIndicator.changeLookFace();
        }
        if (mViewPager != null) {
            if (mViewPager.getAdapter() != null && mViewPager.getAdapter() instanceof PageAdapter) {
                Fragment mcurrent = ((PageAdapter) mViewPager.getAdapter()).getCurrentFrament();
                if (mcurrent != null && mcurrent instanceof BaseFragment && mcurrent.isVisible()) {
                    ((BaseFragment) mcurrent).changeLookFace(colorScheme);
                }

                if (mcurrent != null && mcurrent instanceof AdvertBaseFragment && mcurrent.isVisible()) {
                    ((AdvertBaseFragment) mcurrent).fragmentChanged(false);
                }

            }
        }
    }

    /**
     * Sees every event before the children. DOWN stops a running header fling while the header is
     * not fully hidden and either the content is at its top or the last fling went up, turning the
     * child's event into CANCEL. MOVE cancels the child when a drag it kept turns downward at the
     * content top. UP turns tracked velocity into a header fling when vertical speed beats both
     * the minimum and the horizontal speed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        acquireVelocityTracker(ev);
        final int action = ev.getAction();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // && binds before ||, so this reads: scroller running and header not HIDDEN, and
                // either the content is at top or the last fling went UP.
                if (!mScroller.isFinished() && mStatus != Status.HIDDEN && isScrollTop() || !mScroller.isFinished() && mStatus != Status.HIDDEN && mDirection == Direction.UP) {
                    mScroller.forceFinished(true);
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                if (!mReDirect) {
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float dy = mLastY - y;
                if (dy < 0 && Math.abs(dy) > mTouchSlop && mIsControlled && isScrollTop()) {
                    mLastY = y;
                    mIsControlled = false;
                    mReDirect = true;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                } else {
                    mReDirect = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second, capped at the system maximum; a negative Y value
                // means an upward swipe.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initVelocityY = (int) velocityTracker.getYVelocity();
                int initVelocityX = (int) velocityTracker.getXVelocity();
                mDirection = (initVelocityY < 0) ? Direction.UP : Direction.DOWN;
                if (Math.abs(initVelocityY) > mMinimumVelocity && Math.abs(initVelocityY) > Math.abs(initVelocityX)) {
                    // Negated so an upward swipe increases scrollY and hides the header.
                    fling(-initVelocityY);
                }
                recycleVelocityTracker();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Takes the gesture from children while the header is partly shown and the content is at top,
     * or while it is fully shown and the finger moves up past the slop with the content at top.
     * Other slop-sized moves leave the child in control and set mIsControlled. An UP that ends a
     * drag in HIDDEN state is also intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final float dy = mLastY - y;
                if (mStatus == Status.SHOWING && Math.abs(dy) > mTouchSlop && isScrollTop()) {
                    mLastY = y;
                    return true;
                } else if (mStatus == Status.SHOW && Math.abs(dy) > mTouchSlop && dy > 0 && isScrollTop()) {
                    mLastY = y;
                    return true;
                } else if (Math.abs(dy) > mTouchSlop) {
                    mIsControlled = true;
                    mIsDragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mStatus == Status.HIDDEN && mIsDragging) {
                    mIsDragging = false;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Drags this layout by the finger distance. Once the header is fully HIDDEN, each move is
     * re-dispatched as a DOWN so the content view can start its own gesture, then changed to
     * CANCEL before FrameLayout handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float dy = mLastY - y;
                mIsControlled = false;
                if (Math.abs(dy) > mTouchSlop && !mIsDragging) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    // Adds 0.5 before the int cast: dy 2.6 scrolls 3, while -2.6 gives -2.1 and
                    // scrolls -2.
                    scrollBy(0, (int) (dy + 0.5));
                    if (mStatus == Status.HIDDEN) {
                        event.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(event);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                recycleVelocityTracker();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                mIsDragging = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clamps y to 0 to header height and derives mStatus. With a 300 px header: -20 becomes 0
     * (SHOW), 150 stays (SHOWING), 400 becomes 300 (HIDDEN). scrollBy ends up here as well, so
     * every header move is clamped.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > getHeaderHeight()) {
            y = getHeaderHeight();
        }
        if (y == getHeaderHeight()) {
            mStatus = Status.HIDDEN;
        } else if (y == 0) {
            mStatus = Status.SHOW;
        } else {
            mStatus = Status.SHOWING;
        }
        super.scrollTo(x, y);
    }

    /**
     * Advances the header fling. Upward: while the header is not hidden it follows the scroller;
     * once hidden with the content at top, the remaining velocity goes to the content and the
     * fling stops. Downward: the header moves by the scroller delta only while the content is at
     * top, the fling stops at 0, and mStatus is recomputed from scrollY.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currentY = mScroller.getCurrY();
            if (mDirection == Direction.UP) {
                if (mStatus == Status.HIDDEN) {
                    if (isScrollTop()) {
                        mIsControlled = true;
                        int dv = getScrollerVelocity(mScroller.getFinalY() - currentY, mScroller.getDuration() - mScroller.timePassed());
                        moveContent(dv);
                        mScroller.forceFinished(true);
                    }
                } else {
                    scrollTo(0, currentY);
                    invalidate();
                }
            } else {
                if (isScrollTop()) {
                    int dy = currentY - mLastScrollerY;
                    scrollTo(0, getScrollY() + dy);
                    if (getScrollY() == 0 && !mScroller.isFinished()) {
                        mScroller.forceFinished(true);
                    }
                }
                if (getScrollY() <= 0) {
                    mStatus = Status.SHOW;
                } else if (getScrollY() > 0 && getScrollY() <= getHeaderHeight()) {
                    mStatus = Status.SHOWING;
                } else {
                    mStatus = Status.HIDDEN;
                }
                invalidate();
            }

            mLastScrollerY = currentY;
        }
    }

    /**
     * Starts a fling from the current header offset with no Y bounds, leaving the limits to
     * scrollTo; the first position is recorded so computeScroll's first delta is measured from it.
     */
    public void fling(int velocityY) {
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        mScroller.computeScrollOffset();
        mLastScrollerY = mScroller.getCurrY();
        invalidate();
    }

    /**
     * From Ice Cream Sandwich the scroller's current velocity is returned and both arguments are
     * unused; older releases divide the remaining distance by the remaining time.
     */
    private int getScrollerVelocity(int dy, int duration) {
        if (mScroller == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (int) mScroller.getCurrVelocity();
        } else {
            return (dy / duration);
        }
    }

    /**
     * Recycled on UP in dispatchTouchEvent and on CANCEL in onTouchEvent, so each gesture starts
     * with a fresh tracker.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Obtained lazily on the first event of a gesture; every event is added so the UP velocity
     * covers the whole gesture.
     */
    private void acquireVelocityTracker(final MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * SHOW means the header is fully visible (scroll 0), HIDDEN fully scrolled away, SHOWING
     * partly visible.
     */
    enum Status {
        SHOW,
        HIDDEN,
        SHOWING
    }

    enum Direction {
        UP,
        DOWN
    }

    public interface ScrollListener {
        void onScrolled();
    }

    public interface TopScrollListener {
        void onVerticalScroll(int scrollerY);
    }

    /**
     * Supplies the parent fragment; initData casts it to AdvertBaseFragment, so it must be one.
     */
    public interface TabBuilder {
        BaseFragment getBaseFragment();
    }

    /**
     * Scratch rectangle reused by the scroll-edge checks for their visible-rect tests.
     */
    Rect rect = new Rect();

    /**
     * True only when the header is fully shown and the content is also at its top.
     */
    public boolean isReahTop() {
        return mStatus == Status.SHOW && isScrollTop();
    }

    public TextView getLocation_tv() {
        return location_tv;
    }

    /**
     * Allows a click when more than 2000 ms of uptime have passed since the last allowed one;
     * mLastSwitchTime starts at construction, so clicks in the first two seconds are refused too.
     * Example: allowed at 10000, then 11500 is refused and 12001 allowed.
     */
    private boolean isClickAllow() {
        long deltaTimes = SystemClock.uptimeMillis();
        long intervals = 2000;
        boolean canClick = (Math.abs(deltaTimes - mLastSwitchTime) > intervals);
        if (canClick) {
            mLastSwitchTime = deltaTimes;
        }
        return canClick;
    }
}
