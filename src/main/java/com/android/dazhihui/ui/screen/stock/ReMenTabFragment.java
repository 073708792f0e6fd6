/*
 * Shows a row of tabs over a swipeable pager, where each tab's title, page and statistics id come
 * from the news menu list read from MenuManager. createFragment turns a menu item's type and id
 * into a page fragment. PageAdapter adds each page to the child FragmentManager under a
 * position-based tag and keeps it there. The selected tab is held in indexTab and mirrored to
 * MainContainer, and a pending sub-page index is passed to the page once it becomes primary. Tab
 * red dots are recomputed from three red-point managers through listeners that are registered in
 * onCreateView and removed in onDestroyView.
 */
package com.android.dazhihui.ui.screen.stock;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.FriendsRedManager;
import com.android.dazhihui.ui.huixinhome.PYQInteractiveRedManager;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.model.stock.RedPointVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.welnonia.fragment.DistributeFragment;
import com.tencent.avsdk.activity.HotVideoListFragment;
import com.tencent.im.fragment.FindGroupFragment;
import com.tencent.im.fragment.RecommendFragment;
import com.tencent.im.util.MD5;

import java.util.List;

/**
 * Listens for login changes, friend and interaction red-dot changes and menu config changes, and
 * repaints the tab dots or rebuilds the tabs on each.
 */
public class ReMenTabFragment extends BaseFragment implements LoginListener, FriendsRedManager.OnFriendsRedChangeListener,
        PYQInteractiveRedManager.OnPYQInteractiveRedChangeListener, MenuManager.OnMenuConfigChangeListener {

    public static String TAG = "ReMenTabFragment";

    private View mRootView;

    private TabPageIndicator mIndicator;
    private MyViewPager mViewPager;
    /**
     * Drives the tab count, titles and page types. It is null while the menu has not loaded, and
     * is re-read in onCreate, on a retry click and in onMenuConfigChange.
     */
    private List<MenuConfigVo.FirstMenuItem> mFirstMenuList;

    /**
     * Index of the selected tab, with -1 meaning none chosen yet. viewInit resolves it, and each
     * change is copied to MainContainer.setmTabIndex.
     */
    private int indexTab = -1;
    /**
     * Pending index for the selected page's own sub-tabs. setPrimaryItem hands it to that page
     * once and then resets it to -1.
     */
    private int secondIndexTab = -1;
    private PageLoadTip pageLoadTip;
    private View head_div;
    private DzhMainHeader dzhMainHeader;
    /**
     * Created in setRedDot and registered with RedPointManager in registRedDotListener, so it must
     * exist before registration.
     */
    private RedPointManager.RedPointListener mPushDot;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("11");
        // Reading the menu here lets onCreateView decide between building the tabs and showing the
        // retry tip.
        mFirstMenuList = MenuManager.getInstance().getNewsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater with this theme wrapper gives the inflated views, including the tab
        // indicator, the ZhiXunPageIndicator style.
        mRootView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
                R.style.ZhiXunPageIndicator)).inflate(R.layout.remen_tab_fragment, container, false);
        pageLoadTip = (PageLoadTip) mRootView.findViewById(R.id.pageLoadTip);
        head_div = mRootView.findViewById(R.id.head_div);
        dzhMainHeader = (DzhMainHeader) mRootView.findViewById(R.id.dzhMainHeader);
        dzhMainHeader.setType(getActivity(), 15, null);
        // Must run before both the retry handler and viewInit, because they use mIndicator and
        // mViewPager.
        initView();
        // With no menu, the tabs are hidden and a retry tip is shown. A click re-reads the menu
        // and builds the tabs only if it is non-empty; otherwise it asks FaXianMenuManager to load
        // the config and returns without waiting, so the tabs appear on a later click or through
        // onMenuConfigChange.
        if (mFirstMenuList == null) {
            mIndicator.setVisibility(View.INVISIBLE);
            pageLoadTip.setPageReLoad("数据读取失败,点击重试!", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mFirstMenuList = MenuManager.getInstance().getNewsMenu();
                    if (mFirstMenuList != null && mFirstMenuList.size() > 0) {
                        // The adapter is notified before the indicator so the indicator reads the
                        // new page count and titles.
                        mViewPager.getAdapter().notifyDataSetChanged();
                        mIndicator.notifyDataSetChanged();
                        mIndicator.setVisibility(View.VISIBLE);
                        pageLoadTip.cancal();
                        viewInit(true);
                    } else {
                        // The host activity is cast to BaseActivity here, so this retry path
                        // requires such a host.
                        FaXianMenuManager.getInstance().loadMenuConfig((BaseActivity) getActivity());
                    }
                }
            });
        } else {
            viewInit(true);
        }
        // Each registration from here down is undone in onDestroyView.
        MenuManager.getInstance().addOnMenuConfigChangeListener(this);
        // setRedDot creates mPushDot, which registRedDotListener registers and calls at once, so
        // this call must come first.
        setRedDot();
        registRedDotListener();
        UserManager.getInstance().addLoginListener(this);
        return mRootView;
    }

    /**
     * Picks the starting tab. Bundle indices win. Otherwise the first item with isDisplay == 1 is
     * used, else 0, and any result outside the list is clamped to 0. Example: no bundle and
     * isDisplay values [0,0,1,0] give indexTab 2; a bundle index of 7 with four tabs gives 0. A
     * value stored by setSubFragmentIndex survives only when getBundle() is null, because
     * otherwise getInt's -1 default replaces it.
     */
    private void viewInit(boolean isOpenStatistic) {
        if (getBundle() != null) {
            indexTab = getBundle().getInt("fragment_index", -1);
            secondIndexTab = getBundle().getInt("fragment_sub_index", -1);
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
        // The indicator is moved only when the pager is elsewhere. The statistics below read the
        // pager's current item rather than indexTab.
        if (indexTab != mViewPager.getCurrentItem()) {
            mIndicator.setCurrentItem(indexTab);
        }
        MainContainer.setmTabIndex(indexTab);
        if (mFirstMenuList != null && mFirstMenuList.size() != 0) {
            // onMenuConfigChange passes false, so rebuilding the tabs after a config change does
            // not log a page view.
            if (isOpenStatistic) {
                Functions.statisticsUserAction("", mFirstMenuList.get(mViewPager.getCurrentItem()).countid);
                delayStatistic(mFirstMenuList.get(mViewPager.getCurrentItem()).countid);
            }
        }
        updateRedDot();
        // Applies the current color scheme to the header, the tabs and the visible page.
        changeLookFace(mLookFace);
    }

    /**
     * Wires the adapter to the pager and the indicator to the pager. The adapter uses the child
     * FragmentManager, so page fragments are nested in this fragment and share its lifecycle.
     */
    private void initView() {
        mIndicator = (TabPageIndicator) mRootView.findViewById(R.id.remen_tab);
        mViewPager = (MyViewPager) mRootView.findViewById(R.id.remen_pager);
        PageAdapter mPageAdapter = new PageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setChangeSelectedTextSize(true);
        mIndicator.postInvalidate();
        // The page listener is registered through the indicator, which was bound to the pager just
        // above.
        mIndicator.setOnPageChangeListener(mPageChangListener);
        // Tapping the tab that is already selected asks the current page to refresh, which only
        // BrowserFragment pages act on.
        mIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int Position) {
                setCurrentRefresh();
            }
        });
        mIndicator.setMclickUserAction(true);
    }

    /**
     * Has no effect when no page has become primary yet, or when the primary page is not a
     * BrowserFragment.
     */
    public void setCurrentRefresh() {
        PageAdapter adapter = (PageAdapter) mViewPager.getAdapter();
        Fragment frament = adapter.getCurrentFrament();
        if (frament == null) {
            return;
        }
        if (frament != null && frament instanceof BrowserFragment) {
            ((BrowserFragment) frament).setNeedRefesh(true);
        }
    }

    /**
     * Handles tab selection: jump-type tabs, statistics, storing the selected index and clearing
     * that tab's red dot.
     */
    private ViewPager.OnPageChangeListener mPageChangListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mFirstMenuList == null || mFirstMenuList.size() == 0) {
                return;
            }
            if (mFirstMenuList != null && mFirstMenuList.size() > position) {

            } else {
                return;
            }
            // The position to record as selected. It stays the newly selected tab unless the tab
            // turns out to be a jump tab.
            int lastPosition = position;
            if (mFirstMenuList.get(position) != null) {
                MenuConfigVo.FirstMenuItem firstMenuItem = mFirstMenuList.get(position);
                String type = firstMenuItem.type + "";
                // A type-4 tab whose manageUrl tag is "0" opens its link elsewhere instead of
                // showing a page. lastPosition is set back to the previous tab, and the pager
                // returns there after 500 ms. Example: on tab 1, selecting such a tab 3 opens the
                // link, clears tab 3's dot, keeps indexTab at 1, and later scrolls back to 1,
                // which fires onPageSelected for tab 1 again.
                if ("4".equals(type)) {
                    String[] strings = LinkageJumpUtil.manageUrl(firstMenuItem.urlPath, "");
                    if (strings != null && strings.length > 0) {
                        String tag = strings[0];
                        // 跳转型页签：打开链接后切回原页签
                        if ("0".equals(tag)) {
                            LinkageJumpUtil.goNextUrl(getActivity(), null, firstMenuItem.urlPath, null);
                            lastPosition = indexTab;
                            mViewPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // indexTab is read when the runnable runs. By then it holds
                                    // lastPosition from below, which is the previous tab.
                                    mViewPager.setCurrentItem(indexTab);
                                }
                            }, 500);
                            removeRedDot(position);
                        }
                    }
                }
            }
            // Statistics use the selected position even for a jump tab, while indexTab and the
            // red-dot clearing below use lastPosition.
            Functions.statisticsUserAction("", mFirstMenuList.get(position).countid);
            ReMenTabFragment.this.delayStatistic(mFirstMenuList.get(position).countid);
            ReMenTabFragment.this.indexTab = lastPosition;
            MainContainer.setmTabIndex(ReMenTabFragment.this.indexTab);
            removeRedDot(ReMenTabFragment.this.indexTab);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void setSubFragmentIndex(int indexTwo, int indexThree) {
        if (mViewPager == null) {
            this.indexTab = indexTwo;
            this.secondIndexTab = indexThree;
            MainContainer.setmTabIndex(this.indexTab);
            return;
        }
        if (indexTwo == -1 || indexThree == -1) return;
        if (mFirstMenuList != null && indexTwo >= mFirstMenuList.size())
            indexTwo = 0;
        try {
            // When the tab is already current, setting it again does not fire onPageSelected, so
            // the statistics are logged here instead.
            if (indexTwo == mViewPager.getCurrentItem()) {
                if (mFirstMenuList != null && mFirstMenuList.size() != 0) {
                    Functions.statisticsUserAction("", mFirstMenuList.get(indexTwo).countid);
                    delayStatistic(mFirstMenuList.get(indexTwo).countid);
                }
            }
            mIndicator.setCurrentItem(indexTwo);
            indexTab = indexTwo;
            // setPrimaryItem forwards this sub-index to the page when it becomes or stays primary
            // at indexTab.
            secondIndexTab = indexThree;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The single pending delayed statistic, or null when none is pending.
     */
    Runnable delayStatisticRunnable = null;

    /**
     * Logs a second "DelayStatistic" event only if no newer call arrives within 2000 ms, because
     * each call cancels the pending runnable. Example: selecting tab A at 0 s and tab B at 1 s
     * produces only B's delayed event, at 3 s. mRootView must already be inflated.
     */
    public void delayStatistic(final int countId) {
        if (delayStatisticRunnable != null) {
            mRootView.removeCallbacks(delayStatisticRunnable);
        }
        delayStatisticRunnable = new Runnable() {

            @Override
            public void run() {
                Functions.statisticsUserAction("DelayStatistic", countId);
                delayStatisticRunnable = null;
            }
        };
        mRootView.postDelayed(delayStatisticRunnable, 2000);
    }

    @Override
    public void onMenuConfigChange() {
        // A failure while reading the menu is swallowed and leaves the previous list in place.
        try {
            mFirstMenuList = MenuManager.getInstance().getNewsMenu();
        } catch (Exception e) {
        }
        // Unlike the retry path, this refresh runs even for an empty or null menu, and it restores
        // the indicator and hides the retry tip.
        mViewPager.getAdapter().notifyDataSetChanged();
        mIndicator.notifyDataSetChanged();
        mIndicator.setVisibility(View.VISIBLE);
        pageLoadTip.cancal();
        viewInit(false);
    }

    /**
     * Every tab with id 1553 shows a dot exactly when FriendsRedManager reports a non-empty red
     * URL for the current user.
     */
    public void updateCricleRedDot() {
        if (mIndicator == null || mFirstMenuList == null) {
            return;
        }
        for (int i = 0; i < mFirstMenuList.size(); i++) {
            if (mFirstMenuList.get(i).id == 1553) {
                if (!TextUtils.isEmpty(FriendsRedManager.getInstance().getCurrentUserFriendRedUrl())) {
                    mIndicator.setRedDot(i, 1);
                } else {
                    mIndicator.setRedDot(i, 0);
                }
            }
        }
    }

    /**
     * The same rule as the friends dot, applied to tabs with id 10001 and driven by
     * PYQInteractiveRedManager.
     */
    public void updateAttentionRedDot() {
        if (mIndicator == null || mFirstMenuList == null) {
            return;
        }
        for (int i = 0; i < mFirstMenuList.size(); i++) {
            if (mFirstMenuList.get(i).id == 10001) {
                if (!TextUtils.isEmpty(PYQInteractiveRedManager.getInstance().getCurrentUserFriendRedUrl())) {
                    mIndicator.setRedDot(i, 1);
                } else {
                    mIndicator.setRedDot(i, 0);
                }
            }
        }
    }

    /**
     * For tabs with id 1552, wraps MarketManager's sub-item list in a temporary menu item so
     * hasRedPoint can test it against selfRedPoints. With no self red points the dot is cleared
     * without calling hasRedPoint.
     */
    public void updateRenMenRedDot() {
        if (mIndicator == null || mFirstMenuList == null) {
            return;
        }
        for (int i = 0; i < mFirstMenuList.size(); i++) {
            if (mFirstMenuList.get(i).id == 1552) {
                MenuConfigVo.FirstMenuItem firstMenuItem = new MenuConfigVo.FirstMenuItem();
                firstMenuItem.subnames = MarketManager.get().getReMenFirstMenuItemList();
                boolean hasPoint = false;
                if (RedPointManager.selfRedPoints.size() > 0)
                    hasPoint = RedPointManager.getInstance().hasRedPoint(RedPointManager.selfRedPoints, firstMenuItem);
                if (hasPoint) {
                    mIndicator.setRedDot(i, 1);
                } else {
                    mIndicator.setRedDot(i, 0);
                }
            }
        }
    }

    /**
     * Does no bounds check of its own. Its only caller, removeRedDot, has already verified the
     * position.
     */
    private void onclickCricleItem(int position) {
        if (mFirstMenuList.get(position).id == 1553) {
            removeCricleRedDot(position);
        }
    }

    /**
     * When a friends red URL exists, refreshes that tab's page if it has already been created as
     * an AttentionTabFragment, then clears the red state. The tab's dot is not changed here; it
     * changes on the next updateCricleRedDot call, for example from onFriendsRedChange.
     */
    private void removeCricleRedDot(int position) {
        if (mIndicator == null || mFirstMenuList == null || position < 0 || position >= mFirstMenuList.size()) {
            return;
        }
        if (mFirstMenuList.get(position).id == 1553) {
            if (!TextUtils.isEmpty(FriendsRedManager.getInstance().getCurrentUserFriendRedUrl())) {
                // Uses the same tag the adapter gave the page in instantiateItem, so only a page
                // that has already been built is found.
                Fragment fragment = this.getChildFragmentManager().findFragmentByTag(makeFragmentName(position));
                if (fragment != null && fragment instanceof AttentionTabFragment) {
                    ((AttentionTabFragment) fragment).refresh();
                }
                FriendsRedManager.getInstance().clearCurrentUserFriendRed();
            }
        }
    }

    private void onclickAttentionItem(int position) {
        if (mFirstMenuList.get(position).id == 10001) {
            removeAttentionRedDot(position);
        }
    }

    /**
     * Clears only the interaction red state. Unlike the friends case, no page is refreshed.
     */
    private void removeAttentionRedDot(int position) {
        if (mIndicator == null || mFirstMenuList == null || position < 0 || position >= mFirstMenuList.size()) {
            return;
        }

        if (mFirstMenuList.get(position).id == 10001) {
            if (!TextUtils.isEmpty(PYQInteractiveRedManager.getInstance().getCurrentUserFriendRedUrl())) {
                PYQInteractiveRedManager.getInstance().clearCurrentUserFriendRed();
            }
        }
    }

    @Override
    public void onFriendsRedChange() {
        updateCricleRedDot();
    }

    @Override
    public void onPYQInteractiveRedChange() {
        updateAttentionRedDot();
    }

    @Override
    public void loginStatusChange(LoginStatus status) {
        updateRedDot();
    }

    /**
     * Builds the page for a tab. Out-of-range positions and a null list yield a
     * MarketListScreenFragment, which is also what remains when a branch does not replace it.
     */
    public BaseFragment createFragment(int paramInt) {
        MenuConfigVo.FirstMenuItem menuItem = null;
        if (mFirstMenuList != null && paramInt < mFirstMenuList.size() && paramInt >= 0) {
            menuItem = mFirstMenuList.get(paramInt);
        }
        BaseFragment paramString = MarketListScreenFragment.newInstance(null);
        if (menuItem == null) {
            return paramString;
        }
        int type = menuItem.type;
        // Types 4 and 5 are web tabs. Type 5 appends the user's stocks to the URL, and a type-4
        // tab named "新股" gets kjsg=1 added. Example: "/a" becomes "/a?kjsg=1", and "/a?b=2"
        // becomes "/a?b=2&kjsg=1".
        switch (type) {
            case 4:
            case 5:
                String url;
                String tag = "";
                String[] strings = LinkageJumpUtil.manageUrl(menuItem.urlPath, "");
                // The result is indexed without any check, so for these types manageUrl must
                // return at least two entries: tag first, URL second.
                url = strings[1];
                tag = strings[0];
                if (type == 5) {
                    url = SelfSelectedStockManager.getInstance().appendSpecialBrowseStockVector(url);
                } else if (type == 4) {
                    if (menuItem.fname.equals("新股")) {
                        if (url.contains("?")) {
                            url = url + "&kjsg=1";
                        } else {
                            url += "?kjsg=1";
                        }
                    }
                }
                // Tags "0" and "1" keep the placeholder page. Tag "0" tabs of type 4 are handled
                // as jumps in onPageSelected.
                if (tag.equals("0") || tag.equals("1"))
                    break;
                // The web login URL carries a device-based uid, the login flag, a URL-encoded
                // nickname (falling back to the user name when the nickname is empty) and a sign.
                // The sign is the uppercase MD5 of uid plus key.
                if (menuItem.id == 1662) {
                    String uid = "demo" + AppSettings2.deviceIdentity.getDeviceId();
                    String nickName = "示例游客";
                    int isLogin = 0;
                    if (UserManager.getInstance().isLogin()) {
                        isLogin = 1;
                        nickName = UserManager.getInstance().getNickName();
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = UserManager.getInstance().getUserName();
                        }
                    }
                    nickName = StringUtils.encodeUrlParameter(nickName);
                    String headUrl = "https://static.portal.example/logo.png";
                    String source = "demoapp";
                    String key = "SIGN_KEY_PLACEHOLDER";
                    String sign = uid + key;
                    sign = MD5.getStringMD5(sign).toUpperCase();
                    // isLogin is formatted with %d, so it is written as 0 or 1.
                    url = String.format(NetworkConfig.webLoginUrl + "openid=%s&nickname=%s&headimgurl=%s&source=%s&sign=%s&isLogin=%d",
                            uid, nickName, headUrl, source, sign, isLogin);
                    paramString = BrowserFragment.newInstance(url, menuItem.fname, null, 0, false);
                } else {
                    paramString = BrowserFragment.newInstance(url, menuItem.fname, null, 0, false);
                }
                // On KitKat and later the page is marked to turn hardware acceleration off. The
                // adapter then turns it off when a cached page is reused and back on when a page
                // becomes primary.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    ((BrowserFragment) paramString).closeHardAceewareAccelerate = true;
                }
                if (type == 5) {
                    ((BrowserFragment) paramString).isHuiTouGu = true;
                }
                break;
            // Non-web tabs are matched by id first, then by type, in this order. Example: an item
            // with id 10001 and type 8 becomes a NewsPersonalizedFragment, because the type checks
            // come before the 10001 check. Anything unmatched becomes a NewsListFragment.
            default:
                if (menuItem.id == 1550) {
                    paramString = new NewsTabFragment();
                    Bundle bundle = new Bundle();
                    // NewsTabFragment receives its own tab position and a type marker through its
                    // arguments.
                    bundle.putInt("FirstMenuItem", paramInt);
                    bundle.putInt("FirstMenuItemType", 1);
                    paramString.setArguments(bundle);
                } else if (menuItem.id == 1552) {
                    paramString = new ReQunNewsTabFragment();
                } else if (menuItem.id == 1553) {
                    paramString = new AttentionTabFragment();
                } else if (menuItem.id == 1662) {
                    String uid = "demo" + AppSettings2.deviceIdentity.getDeviceId();
                    String nickName = "示例游客";
                    int isLogin = 0;
                    if (UserManager.getInstance().isLogin()) {
                        isLogin = 1;
                        nickName = UserManager.getInstance().getNickName();
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = UserManager.getInstance().getUserName();
                        }
                    }
                    nickName = StringUtils.encodeUrlParameter(nickName);
                    String headUrl = "https://static.portal.example/logo.png";
                    String source = "demoapp";
                    String key = "SIGN_KEY_PLACEHOLDER";
                    String sign = uid + key;
                    sign = MD5.getStringMD5(sign).toUpperCase();
                    String browserUrl = String.format(NetworkConfig.webLoginUrl + "openid=%s&nickname=%s&headimgurl=%s&source=%s&sign=%s&isLogin=%d",
                            uid, nickName, headUrl, source, sign, isLogin);
                    paramString = BrowserFragment.newInstance(browserUrl, menuItem.fname, null, 0, false);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        ((BrowserFragment) paramString).closeHardAceewareAccelerate = true;
                    }
                    if (type == 5) {
                        ((BrowserFragment) paramString).isHuiTouGu = true;
                    }
                } else if (menuItem.id == 2001 || (menuItem.id >= 6000 && menuItem.id <= 6100)) {
                    paramString = RecommendFragment.newInstance(menuItem.id, menuItem.fname, menuItem.urlPath);
                } else if (menuItem.id == 2000 || menuItem.id == 2002 || menuItem.id == 2003) {
                    paramString = FindGroupFragment.newInstance("" + menuItem.id, menuItem.fname, menuItem.searchUrl, menuItem.urlPath, menuItem.countid);
                } else if (menuItem.id == 10002) {
                    paramString = LiveListFragment.newInstance();
                } else if (menuItem.id == 10003) {
                    paramString = HuixinGroupShopFragment.newInstance();
                } else if (type == 8) {
                    paramString = NewsPersonalizedFragment.newInstance(menuItem.fname, true, 1);
                } else if (type == 9) {
                    paramString = NewsPersonalizedFragment.newInstance(menuItem.fname, true, 2);
                } else if (type == 10) {
                    paramString = new HotVideoListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("need_title", false);
                    paramString.setArguments(bundle);
                } else if (type == 101) {
                    paramString = new DistributeFragment();
                } else if (menuItem.id == 10001) {
                    paramString = AttentionTabFragment.newInstance();
                } else if (menuItem.id == 1561) {
                    paramString = WisdomNumTabFragment.newInstance();
                } else {
                    paramString = NewsListFragment.newInstance(type, menuItem.urlPath, menuItem.fname, true);

                    ((NewsListFragment) paramString).setAdsPcode(0);
                }
                break;

        }
        return paramString;
    }

    /**
     * Pager adapter that adds each page fragment once, under the tag from makeFragmentName, and
     * never removes or detaches it. Because lookup is by position tag and getItemPosition is not
     * overridden, notifyDataSetChanged keeps an already-built page at a position even if the menu
     * item there has changed. Only tags not yet in the manager get new pages.
     */
    public class PageAdapter extends PagerAdapter {

        private FragmentManager mFragmentManager;

        /**
         * Opened lazily by instantiateItem or destroyItem, shared across one pager update, and
         * committed and cleared in finishUpdate.
         */
        private FragmentTransaction mCurTransaction = null;
        private Fragment mCurrentPrimaryItem = null;

        public PageAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the fragment itself, so a view matches when it is that fragment's
            // root view.
            Fragment fragment = (Fragment) object;
            return fragment.getView() == view;
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so after recreation pages are found again by tag, not
            // restored from here.
            return null;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader loader) {
        }

        @Override
        public int getCount() {
            if (mFirstMenuList == null)
                return 0;
            return mFirstMenuList.size();
        }

        public Fragment getItem(int i) {
            Fragment paramString = null;
            // The bounds check repeats createFragment's own, and both fall back to
            // MarketListScreenFragment.
            if (mFirstMenuList != null && i < mFirstMenuList.size()
                    && i >= 0) {
                paramString = createFragment(i);
            } else {
                paramString = MarketListScreenFragment.newInstance(null);
            }
            return paramString;
        }

        /**
         * Null until setPrimaryItem has run for the first time.
         */
        public Fragment getCurrentFrament() {
            return mCurrentPrimaryItem;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            String name = makeFragmentName(position);

            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            // A tagged fragment that still exists is reused as-is, with hardware acceleration
            // switched off for browser pages.
            if (fragment != null) {
                if (fragment instanceof BrowserFragment) {
                    ((BrowserFragment) fragment).closeHardAceewareAccelerate();
                }
            } else {
                fragment = getItem(position);
                if (fragment != null) {
                    // New pages start hidden and not user-visible. setPrimaryItem turns this on
                    // only for the selected page.
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);

                }
                mCurTransaction.add(container.getId(), fragment, name);
            }
            return fragment;
        }

        // 页面不销毁，只保证事务已开启
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Nothing is removed, so every page that has been built stays in the child
            // FragmentManager until this fragment goes away.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes the menu list is non-null, which holds whenever getCount is above zero.
            return mFirstMenuList.get(position).fname;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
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

            // Runs on every call, not only when the primary page changes, so a pending sub-index
            // reaches the page even if it was already primary. Example: setSubFragmentIndex(2, 3)
            // leads to page 2's setSubFragmentIndex(3, 0), after which secondIndexTab becomes -1.
            if (mCurrentPrimaryItem instanceof BaseFragment) {
                if (indexTab == position && secondIndexTab != -1) {
                    ((BaseFragment) mCurrentPrimaryItem).setSubFragmentIndex(secondIndexTab, 0);
                    secondIndexTab = -1;
                }
            }
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Committing with state loss avoids an exception when the pager updates after state
            // has been saved. Executing pending transactions at once makes newly added pages
            // findable by tag right away.
            if (mCurTransaction != null) {
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

    }

    private String makeFragmentName(int pos) {
        // Must stay in step between instantiateItem and removeCricleRedDot, which both look pages
        // up by this tag.
        return "dzh:zhixuan:" + pos;
    }

    @Override
    public void show() {
        if (getActivity() == null) {
            Log.d(TAG, "getActivity() = " + getActivity());
            return;
        }
        if (mViewPager == null) {
            return;
        }

        PageAdapter adapter = (PageAdapter) mViewPager.getAdapter();
        Fragment frament = adapter.getCurrentFrament();
        if (frament != null && frament instanceof BaseFragment) {
            ((BaseFragment) frament).show();
            if (mViewPager.getCurrentItem() >= 0 && mFirstMenuList != null && mFirstMenuList.size() != 0) {
                Functions.statisticsUserAction("", mFirstMenuList.get(mViewPager.getCurrentItem()).countid);
                delayStatistic(mFirstMenuList.get(mViewPager.getCurrentItem()).countid);// 延迟2秒统计
            }
        }
        super.show();
        if (dzhMainHeader != null)
            dzhMainHeader.changeLookFace();
    }

    @Override
    public void beforeHidden() {
        if (mViewPager == null) {
            return;
        }
        PageAdapter adapter = (PageAdapter) mViewPager.getAdapter();
        Fragment frament = adapter.getCurrentFrament();
        if (frament != null && frament instanceof BaseFragment) {
            ((BaseFragment) frament).beforeHidden();
        }
        super.beforeHidden();
    }

    @Override
    public void changeLookFace(ColorScheme newColorType) {
        if (mRootView == null)
            return;

        if (dzhMainHeader != null)
            dzhMainHeader.changeLookFace();

        if (mIndicator != null) {
            mIndicator.changeLookFace();
        }

        if (mViewPager != null) {
            if (mViewPager.getAdapter() != null && mViewPager.getAdapter() instanceof PageAdapter) {
                PageAdapter adapter = (PageAdapter) mViewPager.getAdapter();
                Fragment frament = adapter.getCurrentFrament();
                if (frament != null && frament instanceof BaseFragment
                        && frament.isVisible()) {

                    ((BaseFragment) frament).changeLookFace(newColorType);
                }
                if (frament != null && frament instanceof AdvertBaseFragment
                        && frament.isVisible()) {

                    ((AdvertBaseFragment) frament).fragmentChanged(false);
                }
            }

        }

        if (newColorType == ColorScheme.BLACK) {
            head_div.setBackgroundColor(Color.TRANSPARENT);
        } else {
            head_div.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void setRedDot() {
        // The listener reacts only to push ids 10003 and 10007. Special tabs delegate to their own
        // update methods. Every other tab gets a dot when sectionRedPoints is non-empty and
        // hasRedPoint matches that tab's menu item.
        mPushDot = new RedPointManager.RedPointListener() {
            @Override
            public void showPushRedDot(int id) {
                if (id == 10003 || id == 10007) {
                    if (mFirstMenuList == null) {
                        return;
                    }
                    boolean b;
                    for (int i = 0; i < mFirstMenuList.size(); i++) {
                        if (mFirstMenuList.get(i).id == 1553) {
                            updateCricleRedDot();
                        } else if (mFirstMenuList.get(i).id == 1552) {
                            updateRenMenRedDot();
                        } else if (mFirstMenuList.get(i).id == 10001) {
                            updateAttentionRedDot();
                        } else {
                            if (RedPointManager.sectionRedPoints.size() > 0) {
                                b = RedPointManager.getInstance().hasRedPoint(RedPointManager.sectionRedPoints, mFirstMenuList.get(i));
                            } else {
                                b = false;
                            }
                            if (b) {
                                // mIndicator is not checked here, which is fine only because
                                // registration happens after initView.
                                mIndicator.setRedDot(i, 1);
                            } else {
                                mIndicator.setRedDot(i, 0);
                            }
                        }
                    }
                }
            }
        };
    }

    public void registRedDotListener() {
        // Registers the three red-dot sources, then triggers the push listener for both ids so the
        // dots are painted right away.
        FriendsRedManager.getInstance().addOnFriendsRedChangeListener(this);
        PYQInteractiveRedManager.getInstance().addPYQInteractiveRedChangeListener(this);
        RedPointManager.getInstance().addPushListener(mPushDot);
        mPushDot.showPushRedDot(10003);
        mPushDot.showPushRedDot(10007);
    }

    public void unRegistRedDotListener() {
        // Mirrors registRedDotListener and is called from onDestroyView.
        FriendsRedManager.getInstance().removeOnFriendsRedChangeListener(this);
        PYQInteractiveRedManager.getInstance().removePYQInteractiveRedChangeListener(this);
        RedPointManager.getInstance().removePushListener(mPushDot);
    }

    /**
     * Clears the dot for one tab. Friends and interaction tabs clear their manager state. Other
     * tabs are looked up in sectionRedPoints by their countid as a string, for example countid 42
     * gives key "42". A match stores its version in AppPreferences as read, removes the entry and
     * repaints all dots.
     */
    private void removeRedDot(int indexTab) {
        if (mIndicator == null || mFirstMenuList == null || indexTab < 0 || indexTab >= mFirstMenuList.size()) {
            return;
        }
        String newText = String.valueOf(mFirstMenuList.get(indexTab).countid);
        if (mFirstMenuList.get(indexTab).id == 1553) {
            onclickCricleItem(indexTab);
        } else if (mFirstMenuList.get(indexTab).id == 10001) {
            onclickAttentionItem(indexTab);
        } else if (RedPointManager.sectionRedPoints.containsKey(newText)) {
            // 记录已读版本后移除红点
            RedPointVo vo = RedPointManager.sectionRedPoints.get(newText);
            if (vo != null)
                AppPreferences.getInstance().putString("DzhPublicRedPoint", newText, vo.getVs());
            RedPointManager.sectionRedPoints.remove(newText);
            updateRedDot();
        }
    }

    /**
     * Tabs with ids 1553, 1552 and 10001 use their own checks. Any other tab shows a dot when its
     * own countid, or any sub-item's countid, is a key in sectionRedPoints.
     */
    public void updateRedDot() {
        if (mIndicator == null || mFirstMenuList == null) {
            return;
        }
        for (int i = 0; i < mFirstMenuList.size(); i++) {
            if (mFirstMenuList.get(i).id == 1553) {
                updateCricleRedDot();
            } else if (mFirstMenuList.get(i).id == 1552) {
                updateRenMenRedDot();
            } else if (mFirstMenuList.get(i).id == 10001) {
                updateAttentionRedDot();
            } else {
                int countID = mFirstMenuList.get(i).countid;
                List<MenuConfigVo.FirstMenuItem> subNames = mFirstMenuList.get(i).subnames;
                boolean hasRed = false;
                if (RedPointManager.sectionRedPoints.containsKey(String.valueOf(countID))) {
                    hasRed = true;
                } else if (subNames != null && subNames.size() > 0) {
                    for (MenuConfigVo.FirstMenuItem menuItem : subNames) {
                        if (RedPointManager.sectionRedPoints.containsKey(String.valueOf(menuItem.countid))) {
                            hasRed = true;
                            break;
                        }
                    }
                }
                if (hasRed) {
                    mIndicator.setRedDot(i, 1);
                } else {
                    mIndicator.setRedDot(i, 0);
                }
            }
        }
        RedPointManager.getInstance().notifyPushRedDot(10003);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Undoes each registration made in onCreateView, so the singleton managers stop calling
        // back into a fragment whose views are gone.
        MenuManager.getInstance().removeOnMenuConfigChangeListener(this);
        unRegistRedDotListener();
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroyView();
    }
}
