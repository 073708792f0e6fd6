/*
 * Shows a row of video tabs, each tab backed by a child fragment, built from the video menu list
 * that MenuManager returns. createFragment picks each child fragment from the menu item's type and
 * id. The inner PageAdapter adds each child once, under a tag built from its position, and keeps
 * it. indexTab and secondIndexTab hold the requested tab and sub-tab: setSubFragmentIndex may
 * store them before the views exist, viewInit applies the tab, and PageAdapter.setPrimaryItem
 * passes the sub-tab to the child. Tab changes report the tab's countid to statistics at once and
 * again after two seconds, red dots follow RedPointManager.infoRedPoints, and a popup tip can
 * point at the tab whose id is 10002.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.MD5;
import com.tencent.qcloud.xiaoshipin.mainui.list.VideoNewsFragment;
import com.tencent.qcloud.xiaoshipin.mainui.list.VideoShortFragment;

import java.util.Iterator;
import java.util.List;

/**
 * Listens for menu config changes only between onCreateView and onDestroyView, so
 * onMenuConfigChange always finds the pager and indicator in place.
 */
public class VideoTabFragment extends BaseFragment implements MenuManager.OnMenuConfigChangeListener {
    public static String TAG = "VideoTabFragment";
    /**
     * A value of -1 means no tab was requested; viewInit replaces it with the first displayed
     * item, or with 0.
     */
    private int indexTab = -1;
    /**
     * Sub-tab index for the child at indexTab; setPrimaryItem hands it over once and then resets
     * it to -1.
     */
    private int secondIndexTab = -1;

    @Override
    public void setSubFragmentIndex(int indexTab, int secondIndexTab) {
        // Before onCreateView there is no pager, so the pair is only stored; viewInit replaces it
        // with the fragment_index and fragment_sub_index bundle values whenever getBundle returns
        // a bundle.
        if (this.mViewPager == null) {
            this.indexTab = indexTab;
            this.secondIndexTab = secondIndexTab;
            MainContainer.setmTabIndex(this.indexTab);
        } else if (indexTab != -1 && secondIndexTab != -1) {
            // An out-of-range tab falls back to 0: with three menu items and indexTab 5, tab 0 is
            // selected.
            if (this.mFirstMenuList != null && indexTab >= this.mFirstMenuList.size()) {
                indexTab = 0;
            }
            try {
                // When the requested tab is already current, the statistic is sent here; any other
                // tab is reported by onPageSelected after the indicator moves.
                if (indexTab == this.mViewPager.getCurrentItem() && this.mFirstMenuList != null && this.mFirstMenuList.size() != 0) {
                    Functions.statisticsUserAction("", this.mFirstMenuList.get(indexTab).countid);
                    delayStatistic(((MenuConfigVo.FirstMenuItem) this.mFirstMenuList.get(indexTab)).countid);
                }
                // Moves the pager through the indicator; the stored secondIndexTab is then
                // delivered by setPrimaryItem once that page becomes primary.
                this.mIndicator.setCurrentItem(indexTab);
                this.indexTab = indexTab;
                this.secondIndexTab = secondIndexTab;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private View mRootView;
    private PageLoadTip pageLoadTip;
    private View head_div;
    private DzhMainHeader dzhMainHeader;
    private TabPageIndicator mIndicator;
    private MyViewPager mViewPager;

    private List<MenuConfigVo.FirstMenuItem> mFirstMenuList;

    /**
     * The delayed report still pending, kept so a new call to delayStatistic can cancel it.
     */
    Runnable delayStatisticRunnable = null;

    /**
     * Chooses the starting tab and then brings the indicator, MainContainer, red dots and colors
     * into line with it; needCheckTip only decides whether statistics are sent.
     */
    private void viewInit(boolean needCheckTip) {
        // Bundle values take priority over those from setSubFragmentIndex; a missing key gives -1.
        if (getBundle() != null) {
            this.indexTab = getBundle().getInt("fragment_index", -1);
            this.secondIndexTab = getBundle().getInt("fragment_sub_index", -1);
        }
        // With no request, the first item whose isDisplay is 1 wins: for isDisplay values 0, 1, 1
        // the tab becomes 1, and if none is 1 it stays 0.
        if (this.indexTab == -1) {
            this.indexTab = 0;
            if (this.mFirstMenuList != null) {
                for (int i = 0; i < this.mFirstMenuList.size(); i++) {
                    if (((MenuConfigVo.FirstMenuItem) this.mFirstMenuList.get(i)).isDisplay == 1) {
                        this.indexTab = i;
                        break;
                    }
                }
            }
        }
        // Clamps to 0 so later list lookups by indexTab stay in range, including when the list is
        // null.
        if (this.mFirstMenuList == null || this.indexTab < 0 || this.indexTab >= this.mFirstMenuList.size()) {
            this.indexTab = 0;
        }
        // The indicator is only moved when the index differs, so the current page is not selected
        // a second time.
        if (this.indexTab != this.mViewPager.getCurrentItem()) {
            this.mIndicator.setCurrentItem(this.indexTab);
        }
        MainContainer.setmTabIndex(this.indexTab);
        // Statistics need a non-empty list; onMenuConfigChange passes false, so a menu refresh
        // sends none.
        if (!(this.mFirstMenuList == null || this.mFirstMenuList.size() == 0 || !needCheckTip)) {
            Functions.statisticsUserAction("", this.mFirstMenuList.get(this.mViewPager.getCurrentItem()).countid);
            delayStatistic(((MenuConfigVo.FirstMenuItem) this.mFirstMenuList.get(this.mViewPager.getCurrentItem())).countid);
        }
        updateRedDot();
        // Reapplies the current color scheme to the header, indicator and the newly current child.
        changeLookFace(this.mLookFace);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("38");
        // Read before the view is built; it may be null, and onCreateView then shows the retry
        // tip.
        this.mFirstMenuList = MenuManager.getInstance().getVideoMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with the page indicator theme, so views in this layout take that
        // style.
        this.mRootView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.ZhiXunPageIndicator)).inflate(R.layout.video_tab_fragment, container, false);
        this.pageLoadTip = (PageLoadTip) this.mRootView.findViewById(R.id.pageLoadTip);
        this.head_div = this.mRootView.findViewById(R.id.head_div);
        this.dzhMainHeader = (DzhMainHeader) this.mRootView.findViewById(R.id.dzhMainHeader);
        this.dzhMainHeader.setType(getActivity(), 16, null);
        // Must run before viewInit, which dereferences the mViewPager and mIndicator that initView
        // sets.
        initView();
        // With no menu, the adapter count is 0, the indicator is hidden, and tapping the tip
        // retries the read.
        if (this.mFirstMenuList == null) {
            this.mIndicator.setVisibility(View.INVISIBLE);
            this.pageLoadTip.setPageReLoad("数据读取失败,点击重试!", new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    VideoTabFragment.this.mFirstMenuList = MenuManager.getInstance().getVideoMenu();
                    // A null or empty menu asks FaXianMenuManager to load the config and leaves
                    // the retry tip showing.
                    if (VideoTabFragment.this.mFirstMenuList == null || VideoTabFragment.this.mFirstMenuList.size() <= 0) {
                        FaXianMenuManager.getInstance().loadMenuConfig((BaseActivity) VideoTabFragment.this.getActivity());
                        return;
                    }
                    // Both the adapter and the indicator are refreshed because getCount and the
                    // tab titles read mFirstMenuList directly.
                    VideoTabFragment.this.mViewPager.getAdapter().notifyDataSetChanged();
                    VideoTabFragment.this.mIndicator.notifyDataSetChanged();
                    VideoTabFragment.this.mIndicator.setVisibility(View.VISIBLE);
                    VideoTabFragment.this.pageLoadTip.cancal();
                    VideoTabFragment.this.viewInit(true);
                }
            });
        } else {
            viewInit(true);
        }
        MenuManager.getInstance().addOnMenuConfigChangeListener(this);
        // Must come before registRedDotListener, which registers and calls the mPushDot listener
        // that setRedDot creates.
        setRedDot();
        registRedDotListener();
        return this.mRootView;
    }

    private void initView() {
        this.mIndicator = (TabPageIndicator) this.mRootView.findViewById(R.id.remen_tab);
        this.mViewPager = (MyViewPager) this.mRootView.findViewById(R.id.remen_pager);
        // Uses the child fragment manager, so the tab pages belong to this fragment and are found
        // again by tag when the view is rebuilt.
        this.mViewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
        this.mIndicator.setViewPager(this.mViewPager);
        this.mIndicator.setChangeSelectedTextSize(true);
        this.mIndicator.postInvalidate();
        this.mIndicator.setOnPageChangeListener(this.mPageChangListener);
        // Tapping the current tab marks a browser page for refresh; other child types ignore it.
        this.mIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                VideoTabFragment.this.setCurrentRefresh();
            }
        });
        this.mIndicator.setMclickUserAction(true);
    }

    /**
     * Has an effect only when the primary child is a BrowserFragment.
     */
    public void setCurrentRefresh() {
        Fragment fragment = ((PageAdapter) this.mViewPager.getAdapter()).getCurrentFrament();
        if (fragment != null && (fragment instanceof BrowserFragment)) {
            ((BrowserFragment) fragment).setNeedRefesh(true);
        }
    }

    /**
     * Sends a second report tagged "DelayStatistic" 2000 ms later. Switching to tab A and then to
     * tab B within two seconds cancels A's delayed report, so only B's is sent.
     */
    public void delayStatistic(final int countId) {
        if (this.delayStatisticRunnable != null) {
            this.mRootView.removeCallbacks(this.delayStatisticRunnable);
        }
        this.delayStatisticRunnable = new Runnable() {
            @Override
            public void run() {
                Functions.statisticsUserAction("DelayStatistic", countId);
                VideoTabFragment.this.delayStatisticRunnable = null;
            }
        };
        // Posted on the root view, so this must only be called after onCreateView has set
        // mRootView.
        this.mRootView.postDelayed(this.delayStatisticRunnable, 2000);
    }

    /**
     * Reloads the menu, refreshes the adapter and indicator, clears any retry tip, and reselects a
     * tab without sending statistics.
     */
    @Override
    public void onMenuConfigChange() {
        try {
            // If reading fails, the previous list stays in use.
            this.mFirstMenuList = MenuManager.getInstance().getVideoMenu();
        } catch (Exception e) {
        }
        this.mViewPager.getAdapter().notifyDataSetChanged();
        this.mIndicator.notifyDataSetChanged();
        this.mIndicator.setVisibility(View.VISIBLE);
        this.pageLoadTip.cancal();
        viewInit(false);
    }

    /**
     * Tags depend only on position: index 2 gives "dzh:video:2", and instantiateItem looks pages
     * up by this tag.
     */
    private String makeFragmentName(int index) {
        return "dzh:video:" + index;
    }

    /**
     * Falls back to a MarketListScreenFragment for an out-of-range index, for a type other than 4
     * or 5 with an unlisted id, and for an auth flag of "0" or "1". Types 4 and 5 otherwise become
     * a BrowserFragment.
     */
    public BaseFragment createFragment(int i) {
        String url = "";
        int type = 0;
        MenuConfigVo.FirstMenuItem item = null;
        if (!(this.mFirstMenuList == null || i >= this.mFirstMenuList.size() || i < 0)) {
            item = (MenuConfigVo.FirstMenuItem) this.mFirstMenuList.get(i);
        }
        BaseFragment targetFragment = MarketListScreenFragment.newInstance(null);
        if (item == null) {
            return targetFragment;
        }
        type = item.type;
        // Types other than 4 and 5 are chosen by id: 1559 and 1567 get a VideoNewsFragment built
        // from urlPath, 1560 a VideoShortFragment, and 10002 a LiveListFragment.
        if (!(type == 4 || type == 5)) {
            if (item.id == 1559) {
                targetFragment = VideoNewsFragment.newInstance(item.urlPath, item.id);
            } else if (item.id == 1560) {
                targetFragment = new VideoShortFragment();
            } else if (item.id == 1567) {
                targetFragment = VideoNewsFragment.newInstance(item.urlPath, item.id);
            } else if (item.id == 10002) {
                targetFragment = LiveListFragment.newInstance();
            }
            return targetFragment;
        }
        // Element 0 of the result is used as the auth flag and element 1 as the page URL.
        String[] urlData = LinkageJumpUtil.manageUrl(item.urlPath, "");
        url = urlData[1];
        String auth = urlData[0];
        // Type 5 has the stock vector appended. A type 4 item named "新股" gets kjsg=1, joined with
        // "&" when a query already exists: "a?x=1" becomes "a?x=1&kjsg=1", and "a" becomes
        // "a?kjsg=1".
        if (type == 5) {
            url = SelfSelectedStockManager.getInstance().appendSpecialBrowseStockVector(url);
        } else if (type == 4 && item.fname.equals("新股")) {
            url = url + (url.contains("?") ? "&kjsg=1" : "?kjsg=1");
        }
        // For type 4 with flag "0", onPageSelected opens the link and returns to the previous tab,
        // so this placeholder page is not kept on screen.
        if (auth.equals("0") || auth.equals("1")) {
            return targetFragment;
        }
        BrowserFragment fragment;
        // Item 1662 gets a login URL that carries the user's identity and a signature.
        if (item.id == 1662) {
            // 带用户信息和签名的链接
            String loginId = "dzh" + AppSettings2.sInstance.getDeviceId();
            String nickName = "示例游客";
            int isLogin = 0;
            // A logged-in user sends isLogin 1 and their nickname, or their user name when the
            // nickname is empty; guests keep the default name and isLogin 0.
            if (UserManager.getInstance().isLogin()) {
                isLogin = 1;
                nickName = UserManager.getInstance().getNickName();
                if (TextUtils.isEmpty(nickName)) {
                    nickName = UserManager.getInstance().getUserName();
                }
            }
            // The name is URL-encoded before formatting, because it goes straight into the query
            // string.
            String urlNickName = StringUtils.encodeUrlParameter(nickName);
            String argument = "exampleapp";
            String headImg = "https://cdn.example/logo.png";
            // The signature is the MD5 string of the login id joined with a fixed suffix,
            // upper-cased.
            String sign = MD5.getStringMD5(loginId + "web.example").toUpperCase();

            // The parameters are appended directly after openLoginUrl, so that prefix must already
            // end with "?" or "&".
            url = String.format(NetworkConfig.openLoginUrl + "openid=%s&nickname=%s&headimgurl=%s&source=%s&sign=%s&isLogin=%d", new Object[]{loginId, urlNickName, headImg, argument, sign, Integer.valueOf(isLogin)});

            fragment = BrowserFragment.newInstance(url, item.fname, null, 0, false);
        } else {
            fragment = BrowserFragment.newInstance(url, item.fname, null, 0, false);
        }
        targetFragment = fragment;
        // Marks the page to run without hardware acceleration on API 19 and later; setPrimaryItem
        // calls openHardAceewareAccelerate when it becomes primary, and instantiateItem calls
        // closeHardAceewareAccelerate on reuse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fragment.closeHardAceewareAccelerate = true;
        }
        if (type == 5) {
            fragment.isHuiTouGu = true;
        }
        return targetFragment;
    }

    /**
     * Forwards show to the current child and reports its tab, then runs the base show, recolors
     * the header and checks the tip.
     */
    @Override
    public void show() {
        if (getActivity() == null) {
            Log.d(TAG, "getActivity() = " + getActivity());
            return;
        }
        // Before onCreateView there are no pages, so nothing is forwarded or recolored.
        if (this.mViewPager == null) {
            return;
        }
        Fragment targetFragment = ((PageAdapter) this.mViewPager.getAdapter()).getCurrentFrament();
        if (targetFragment != null && (targetFragment instanceof BaseFragment)) {
            ((BaseFragment) targetFragment).show();
            if (!(this.mViewPager.getCurrentItem() < 0 || this.mFirstMenuList == null || this.mFirstMenuList.size() == 0)) {
                Functions.statisticsUserAction("", this.mFirstMenuList.get(this.mViewPager.getCurrentItem()).countid);
                delayStatistic(((MenuConfigVo.FirstMenuItem) this.mFirstMenuList.get(this.mViewPager.getCurrentItem())).countid);
            }
        }
        super.show();
        if (this.dzhMainHeader != null) {
            this.dzhMainHeader.changeLookFace();
        }
        ifNeedShowTip();
    }

    /**
     * Forwards the hide to the current child and dismisses the tip without recording it as seen.
     */
    @Override
    public void beforeHidden() {
        if (this.mViewPager == null) {
            return;
        }
        Fragment targetFragment = ((PageAdapter) this.mViewPager.getAdapter()).getCurrentFrament();
        if (targetFragment != null && (targetFragment instanceof BaseFragment)) {
            ((BaseFragment) targetFragment).beforeHidden();
        }
        hideTheTipsPop(false, 0);
        super.beforeHidden();
    }

    /**
     * Does nothing until the view exists. Only the current child receives the scheme, and only
     * while it is visible; an AdvertBaseFragment child also gets fragmentChanged(false).
     */
    @Override
    public void changeLookFace(ColorScheme mScheme) {
        if (this.mRootView == null) {
            return;
        }
        if (this.dzhMainHeader != null) {
            this.dzhMainHeader.changeLookFace();
        }
        if (this.mIndicator != null) {
            this.mIndicator.changeLookFace();
        }
        if (!(this.mViewPager == null || this.mViewPager.getAdapter() == null || !(this.mViewPager.getAdapter() instanceof PageAdapter))) {
            Fragment targetFragment = ((PageAdapter) this.mViewPager.getAdapter()).getCurrentFrament();
            if (targetFragment != null && (targetFragment instanceof BaseFragment) && targetFragment.isVisible()) {
                ((BaseFragment) targetFragment).changeLookFace(mScheme);
            }
            if (targetFragment != null && (targetFragment instanceof AdvertBaseFragment) && targetFragment.isVisible()) {
                ((AdvertBaseFragment) targetFragment).fragmentChanged(false);
            }
        }
        if (mScheme == ColorScheme.BLACK) {
            this.head_div.setBackgroundColor(Color.TRANSPARENT);
        } else {
            this.head_div.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Attached through the indicator in initView; only onPageSelected does any work.
     */
    private ViewPager.OnPageChangeListener mPageChangListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            int tabIndex = index;
            if (VideoTabFragment.this.mFirstMenuList != null && VideoTabFragment.this.mFirstMenuList.size() != 0 && VideoTabFragment.this.mFirstMenuList.size() > index) {
                if (VideoTabFragment.this.mFirstMenuList.get(index) != null) {
                    MenuConfigVo.FirstMenuItem item = (MenuConfigVo.FirstMenuItem) VideoTabFragment.this.mFirstMenuList.get(index);
                    // A type 4 item with auth flag "0" acts as a link rather than a page. Moving
                    // from tab 1 to such a tab 3 opens the link, keeps indexTab at 1, and scrolls
                    // the pager back to tab 1 after 500 ms.
                    if (4 == item.type) {
                        String[] datas = LinkageJumpUtil.manageUrl(item.urlPath, "");
                        if (!(datas == null || datas.length <= 0 || !"0".equals(datas[0]))) {
                            LinkageJumpUtil.goNextUrl(VideoTabFragment.this.getActivity(), null, item.urlPath, null);
                            tabIndex = VideoTabFragment.this.indexTab;
                            VideoTabFragment.this.mViewPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    VideoTabFragment.this.mViewPager.setCurrentItem(VideoTabFragment.this.indexTab);
                                }
                            }, 500);
                            // The link tab's own red dot is cleared here, since the call below
                            // clears the dot of indexTab, which has stayed on the previous tab.
                            VideoTabFragment.this.removeRedDot(index);
                        }
                    }
                }
                // Statistics use the selected index, even for a link tab that is left again.
                Functions.statisticsUserAction("", ((MenuConfigVo.FirstMenuItem) VideoTabFragment.this.mFirstMenuList.get(index)).countid);
                VideoTabFragment.this.delayStatistic(((MenuConfigVo.FirstMenuItem) VideoTabFragment.this.mFirstMenuList.get(index)).countid);
                VideoTabFragment.this.indexTab = tabIndex;
                MainContainer.setmTabIndex(VideoTabFragment.this.indexTab);
                VideoTabFragment.this.removeRedDot(VideoTabFragment.this.indexTab);
                // Selecting the tab with id 10002 dismisses the tip and records it as seen.
                if (10002 == ((MenuConfigVo.FirstMenuItem) VideoTabFragment.this.mFirstMenuList.get(index)).id) {
                    VideoTabFragment.this.hideTheTipsPop(true, 0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Pager adapter that adds each child fragment once and keeps it for later reuse. One
     * transaction collects the adds from a pass of instantiateItem calls, and finishUpdate commits
     * it.
     */
    public class PageAdapter extends PagerAdapter {
        /**
         * Opened lazily by instantiateItem or destroyItem; finishUpdate commits it and sets it
         * back to null.
         */
        private FragmentTransaction mCurTransaction = null;
        /**
         * The page the pager last made primary; the outer fragment reads it in show, beforeHidden,
         * changeLookFace and setCurrentRefresh.
         */
        private Fragment mCurrentPrimaryItem = null;
        private FragmentManager mFragmentManager;

        public PageAdapter(FragmentManager fm) {
            this.mFragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((MenuConfigVo.FirstMenuItem) VideoTabFragment.this.mFirstMenuList.get(position)).fname;
        }

        /**
         * Out-of-range positions get a MarketListScreenFragment, so a page is always returned.
         */
        public Fragment getItem(int position) {
            if (VideoTabFragment.this.mFirstMenuList != null && position < VideoTabFragment.this.mFirstMenuList.size() && position >= 0) {
                return VideoTabFragment.this.createFragment(position);
            }
            return MarketListScreenFragment.newInstance(null);
        }

        public Fragment getCurrentFrament() {
            return this.mCurrentPrimaryItem;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (this.mCurTransaction == null) {
                this.mCurTransaction = this.mFragmentManager.beginTransaction();
            }
            int targetPosition = position;
            String name = VideoTabFragment.this.makeFragmentName(position);
            // A fragment kept from an earlier pass, or restored with the child manager, is found
            // by its tag and reused instead of being created again.
            Fragment fragment = this.mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                // A reused browser page has acceleration turned off again until setPrimaryItem
                // makes it primary.
                if (fragment instanceof BrowserFragment) {
                    ((BrowserFragment) fragment).closeHardAceewareAccelerate();
                }
            } else {
                fragment = getItem(targetPosition);
                if (fragment != null) {
                    // New pages start hidden and without menus; setPrimaryItem turns these on for
                    // the current page.
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                this.mCurTransaction.add(container.getId(), fragment, name);
            }
            return fragment;
        }

        /**
         * Pages are not removed, so a page that scrolls away is found again by tag later; only the
         * transaction is opened.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (this.mCurTransaction == null) {
                this.mCurTransaction = this.mFragmentManager.beginTransaction();
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (this.mCurTransaction != null) {
                // commitAllowingStateLoss does not throw after the state is saved. Clearing the
                // field lets the next pass open a fresh transaction, and running pending
                // transactions makes the added fragments exist before the pager uses them.
                this.mCurTransaction.commitAllowingStateLoss();
                this.mCurTransaction = null;
                this.mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A page matches a view when that view is the fragment's root view.
            return ((Fragment) o).getView() == view;
        }

        @Override
        public int getCount() {
            if (VideoTabFragment.this.mFirstMenuList == null) {
                return 0;
            }
            return VideoTabFragment.this.mFirstMenuList.size();
        }

        /**
         * No adapter state is saved, and restoreState ignores what it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * When the primary page changes, the old page loses menu visibility and the user-visible
         * hint, the new page gains them, and a BrowserFragment has acceleration turned back on.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment != this.mCurrentPrimaryItem) {
                if (this.mCurrentPrimaryItem != null) {
                    this.mCurrentPrimaryItem.setMenuVisibility(false);
                    this.mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                this.mCurrentPrimaryItem = fragment;
                if (fragment instanceof BrowserFragment) {
                    ((BrowserFragment) fragment).openHardAceewareAccelerate();
                }
            }
            // Delivers the pending sub-tab once. With indexTab 2 and secondIndexTab 1, page 2 gets
            // setSubFragmentIndex(1, 0) and secondIndexTab returns to -1.
            if ((this.mCurrentPrimaryItem instanceof BaseFragment) && VideoTabFragment.this.indexTab == position && VideoTabFragment.this.secondIndexTab != -1) {
                ((BaseFragment) this.mCurrentPrimaryItem).setSubFragmentIndex(VideoTabFragment.this.secondIndexTab, 0);
                VideoTabFragment.this.secondIndexTab = -1;
            }
        }
    }

    // 创建红点监听
    private void setRedDot() {
        // Reacts only to id 10008, setting or clearing the dot on each tab according to
        // RedPointManager.hasRedPoint for that item.
        this.mPushDot = new RedPointManager.RedPointListener() {
            @Override
            public void showPushRedDot(int id) {
                if (id == 10008 && VideoTabFragment.this.mFirstMenuList != null) {
                    for (int i = 0; i < VideoTabFragment.this.mFirstMenuList.size(); i++) {
                        boolean isShowDot;
                        boolean hasRedPointByBusiness = false;
                        // When the red point map is empty, no lookup is made and every tab's dot
                        // is cleared.
                        if (RedPointManager.infoRedPoints.size() > 0) {
                            hasRedPointByBusiness = RedPointManager.getInstance().hasRedPoint(RedPointManager.infoRedPoints,
                                    (MenuConfigVo.FirstMenuItem) VideoTabFragment.this.mFirstMenuList.get(i));
                        }
                        if (hasRedPointByBusiness) {
                            isShowDot = true;
                        } else {
                            isShowDot = false;
                        }
                        if (isShowDot) {
                            // 设置红点
                            VideoTabFragment.this.mIndicator.setRedDot(i, 1);
                        } else {
                            VideoTabFragment.this.mIndicator.setRedDot(i, 0);
                        }
                    }
                }
            }
        };
    }

    private RedPointManager.RedPointListener mPushDot;

    // 注册指定id对应的红点监听
    public void registRedDotListener() {
        RedPointManager.getInstance().registerListener(this.mPushDot);
        // Called once right after registering, so the dots are drawn without waiting for the first
        // push.
        this.mPushDot.showPushRedDot(10008);
    }

    public void unRegistRedDotListener() {
        RedPointManager.getInstance().unregisterListener(this.mPushDot);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores the point's vs value in preferences under its countid, drops it from the shared map
     * and redraws the dots. It does nothing for an out-of-range index or a tab without an entry.
     */
    private void removeRedDot(int index) {
        if (this.mIndicator != null && this.mFirstMenuList != null && index >= 0 && index < this.mFirstMenuList.size()) {
            String id = String.valueOf(((MenuConfigVo.FirstMenuItem) this.mFirstMenuList.get(index)).countid);
            if (RedPointManager.infoRedPoints.containsKey(id)) {
                RedPointVo redPointVo = (RedPointVo) RedPointManager.infoRedPoints.get(id);
                if (redPointVo != null) {
                    AppPreferences.getInstance().putString2("DzhPublicRedPoint", id, redPointVo.getVs());
                }
                RedPointManager.infoRedPoints.remove(id);
                updateRedDot();
            }
        }
    }

    /**
     * A tab gets a dot when its own countid, or the countid of any of its subnames, is a key in
     * infoRedPoints. A tab without its own key whose second sub-item has one still gets a dot.
     * Afterwards it asks RedPointManager to refresh id 10008.
     */
    public void updateRedDot() {
        if (this.mIndicator != null && this.mFirstMenuList != null) {
            for (int i = 0; i < this.mFirstMenuList.size(); i++) {
                int key = ((MenuConfigVo.FirstMenuItem) this.mFirstMenuList.get(i)).countid;
                List<MenuConfigVo.FirstMenuItem> subName = ((MenuConfigVo.FirstMenuItem) this.mFirstMenuList.get(i)).subnames;
                boolean isInfoDate = RedPointManager.infoRedPoints.containsKey(String.valueOf(key));
                if (isInfoDate) {
                    isInfoDate = true;
                } else if (subName == null || subName.size() <= 0) {
                    isInfoDate = false;
                } else {
                    Iterator<MenuConfigVo.FirstMenuItem> it = subName.iterator();
                    boolean isSubDate = false;
                    while (it.hasNext()) {
                        if (RedPointManager.infoRedPoints.containsKey(String.valueOf(it.next().countid))) {
                            isSubDate = true;
                            break;
                        }
                    }
                    isInfoDate = isSubDate;
                }
                if (isInfoDate) {
                    this.mIndicator.setRedDot(i, 1);
                } else {
                    this.mIndicator.setRedDot(i, 0);
                }
            }
            RedPointManager.getInstance().refreshRedPoint(10008);
        }
    }

    @Override
    public void onDestroyView() {
        MenuManager.getInstance().removeOnMenuConfigChangeListener(this);
        unRegistRedDotListener();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Dismisses the tip on pause without recording it as seen.
        hideTheTipsPop(false, 0);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the tip only when this fragment is visible, has the user-visible hint, and is
        // marked shown.
        if (isVisible() && getUserVisibleHint() && this.fragmentIsShow) {
            ifNeedShowTip();
        }
    }

    private PopupWindow mPopupWindow;

    public void ifNeedShowTip() {
        if (getActivity() == null) {
            return;
        }
    }

    /**
     * Position of the first item with id 10002, or -1 when no such item exists or the list is
     * null.
     */
    private int getZhiBoIndex() {
        if (this.mFirstMenuList != null) {
            for (int i = 0; i < this.mFirstMenuList.size(); i++) {
                if (((MenuConfigVo.FirstMenuItem) this.mFirstMenuList.get(i)).id == 10002) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The indicator's view for that tab, or null when the tab is absent.
     */
    private View getZhiBoTabView() {
        View child = null;
        int zhiBoIndex = getZhiBoIndex();
        if (zhiBoIndex >= 0) {
            child = this.mIndicator.getItemViewByIndex(zhiBoIndex);
        }
        return child;
    }

    // 显示提示
    public void showTheTipsPop(int step) {
        // Only step 0 is handled: it shows the tip under the tab with id 10002 unless the
        // preference records that the tip was already seen. Any exception while measuring or
        // showing it is caught and printed.
        try {
            if (this.mRootView == null) {
                return;
            }

            if (getActivity() == null) {
                return;
            } else {
                SharedPreferences prf = getActivity().getSharedPreferences("MainScreenTips", Context.MODE_PRIVATE);
                View itemViewByIndex = null;
                View contentView = null;
                int padding;
                int width;
                if (step == 0) {
                    // This flag is set to true by hideTheTipsPop(true, 0).
                    if (!prf.getBoolean("showZhiBoSubTabTip", false)) {
                        itemViewByIndex = getZhiBoTabView();
                        if (itemViewByIndex == null) {
                            return;
                        } else {
                            if (this.mPopupWindow == null) {
                                // The popup window is created on first use and reused later with
                                // new content.
                                initPopupWindow();
                            }
                            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_pop_layout, null);
                            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    VideoTabFragment.this.hideTheTipsPop(true, 0);
                                }
                            });
                            ((TextView) contentView.findViewById(R.id.text)).setText("直播移到这里啦");
                            contentView.findViewById(R.id.bottom_iv).setVisibility(View.GONE);
                            ImageView topIv = (ImageView) contentView.findViewById(R.id.top_iv);
                            padding = 0;
                            width = itemViewByIndex.getWidth();
                            // Measures at wrap-content size, so the popup width is known before it
                            // is placed.
                            contentView.measure(-2, -2);
                            int popWidth = contentView.getMeasuredWidth();
                            int[] location = new int[2];
                            itemViewByIndex.getLocationInWindow(location);
                            int tabLeft = location[0];
                            int corrent_width = AppSettings2.getInstance().getScreenWidth();
                            // No tip is shown when the tab starts at or beyond the screen's right
                            // edge.
                            if (tabLeft >= corrent_width) {
                                return;
                            } else {
                                LinearLayout.LayoutParams topIvLayoutParams = (LinearLayout.LayoutParams) topIv.getLayoutParams();
                                // For the first tab, the popup keeps its left edge at the tab and
                                // the arrow sits at half the tab width.
                                if (getZhiBoIndex() == 0) {
                                    topIvLayoutParams.leftMargin = width / 2;
                                } else {
                                    // 提示框居中于标签下方
                                    padding = (width - popWidth) / 2;
                                    if ((tabLeft + padding) + popWidth > corrent_width) {
                                        int exceededWidth = ((tabLeft + padding) + popWidth) - corrent_width;
                                        padding -= exceededWidth;
                                        topIvLayoutParams.leftMargin = (popWidth * 2) / 3;
                                    } else {
                                        topIvLayoutParams.gravity = Gravity.CENTER;
                                    }
                                }
                                topIv.setLayoutParams(topIvLayoutParams);

                                this.mPopupWindow.setContentView(contentView);
                                this.mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // The padding is the horizontal offset from the tab's left edge.
                                this.mPopupWindow.showAsDropDown(itemViewByIndex, padding, 0);
                                this.mPopupWindow.update();
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPopupWindow() {
        // Transparent background, no focus and no handling of outside touches, so the popup does
        // not block the rest of the screen.
        this.mPopupWindow = new PopupWindow();
        this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.mPopupWindow.setFocusable(false);
        this.mPopupWindow.setOutsideTouchable(false);
    }

    /**
     * With isHide true and step 0, the tip is recorded as seen and will not appear again. The
     * popup is dismissed in every case if it is showing.
     */
    public void hideTheTipsPop(boolean isHide, int step) {
        if (isHide) {
            if (step == 0) {
                SharedPreferences iShowedTip = getActivity().getSharedPreferences("MainScreenTips", Context.MODE_PRIVATE);
                iShowedTip.edit().putBoolean("showZhiBoSubTabTip", true).commit();
            }
        }
        if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
            try {
                this.mPopupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
