/*
 * Shows a stock's news in three swipeable tabs. Each tab is a NewsListFragment loaded from a URL
 * that getStockNewsUrl builds from the "code" value in mBundle and from the model type and model
 * code in the arguments. Both the three header buttons and page swipes move the ViewPager, whose
 * page-change listener records the page in mCurrentFragment and recolors the buttons through
 * updateTitle. The inner adapter keeps the pages as child fragments tagged by position and tracks
 * the visible one, so refresh, show, pull-to-refresh and scroll-view queries are forwarded to that
 * page. changeLookFace repaints the dividers and tab backgrounds for the black or white scheme.
 */
package com.android.dazhihui.ui.screen.stock;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Must be created through newInstance, since onCreate reads its three values from the arguments
 * bundle without a null check.
 */
public class NewsStockTabFragment extends AdvertBaseFragment implements View.OnClickListener {
    private View div_line1;
    private View div_line2;
    private BaseFragment fragment;
    private LayoutInflater layoutInflater;
    private TextView mLeftBtn;
    private TextView mMiddleBtn;
    private TextView mRightBtn;
    private ViewPager mViewPager;
    /**
     * Together with modelType, chooses which host and path layout getStockNewsUrl uses.
     */
    private String modelCode;
    private int modelType;
    /**
     * Used only in the page statistics recorded when the second or third page is first created.
     */
    private String stockCode;
    private View zixun_tab_ll_in;
    private View zixun_tab_ll_out;
    /**
     * Its length is the page count, so the buttons, the range checks in refresh and show, and
     * getItem all assume exactly three pages.
     */
    private String[] mDemoTitles = {"全部", "公告", "研报"};
    /**
     * Index of the selected page, starting at 0 to match the initial updateTitle(0); only the
     * page-change listener writes it.
     */
    int mCurrentFragment = 0;

    /**
     * Packs the stock code, model type and model code under the keys that onCreate reads back.
     */
    public static NewsStockTabFragment newInstance(String stockCode, int modelType, String modelCode) {
        NewsStockTabFragment fragment = new NewsStockTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stockCode", stockCode);
        bundle.putInt("modelType", modelType);
        bundle.putString("modelCode", modelCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.stockCode = getArguments().getString("stockCode");
        this.modelType = getArguments().getInt("modelType");
        this.modelCode = getArguments().getString("modelCode");
    }

    /**
     * Keeps the inflater, wires the views in init, then applies the current scheme. changeLookFace
     * must come after init because it paints the views that init looks up.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        View view = inflater.inflate(R.layout.news_stock_tab_fragment, container, false);
        init(view);
        changeLookFace(this.mLookFace);
        return view;
    }

    protected void init(View view) {
        this.mLeftBtn = (TextView) view.findViewById(R.id.left_btn);
        this.mMiddleBtn = (TextView) view.findViewById(R.id.middle_btn);
        this.mRightBtn = (TextView) view.findViewById(R.id.right_btn);
        this.mViewPager = (ViewPager) view.findViewById(R.id.slidingtab_viewpager);
        this.zixun_tab_ll_out = view.findViewById(R.id.zixun_tab_ll_out);
        this.zixun_tab_ll_in = view.findViewById(R.id.zixun_tab_ll_in);
        this.div_line1 = view.findViewById(R.id.div_line1);
        this.div_line2 = view.findViewById(R.id.div_line2);
        this.mLeftBtn.setOnClickListener(this);
        this.mMiddleBtn.setOnClickListener(this);
        this.mRightBtn.setOnClickListener(this);
        // This passes the child FragmentManager. Page fragments are therefore tagged and looked
        // up in this fragment's scope.
        this.mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                NewsStockTabFragment.this.mCurrentFragment = position;
                NewsStockTabFragment.this.updateTitle(NewsStockTabFragment.this.mCurrentFragment);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener fires only on a later page change, so the first tab is highlighted here by
        // hand.
        updateTitle(0);
    }

    /**
     * Forwards the refresh only when the index is in 0..2 and the adapter has a primary page,
     * which stays null until the ViewPager first calls setPrimaryItem. The page is cast to
     * NewsListFragment, the only type getItem creates.
     */
    public void refresh() {
        if (-1 < this.mCurrentFragment && this.mCurrentFragment < 3 && ((ViewPagerAdapter) this.mViewPager.getAdapter()).getCurrentFrament() != null) {
            ((NewsListFragment) ((ViewPagerAdapter) this.mViewPager.getAdapter()).getCurrentFrament()).refresh();
        }
        super.refresh();
    }

    /**
     * Calls the base show first, then shows the visible page under the same index and null checks
     * as refresh.
     */
    public void show() {
        super.show();
        if (-1 < this.mCurrentFragment && this.mCurrentFragment < 3 && ((ViewPagerAdapter) this.mViewPager.getAdapter()).getCurrentFrament() != null) {
            ((NewsListFragment) ((ViewPagerAdapter) this.mViewPager.getAdapter()).getCurrentFrament()).show();
        }
    }

    /**
     * Unlike refresh and show, this method and the two getters below read the primary page without
     * a check, so they expect the ViewPager to have set one already.
     */
    public void onPulledrefresh(boolean isTop) {
        ((NewsListFragment) ((ViewPagerAdapter) this.mViewPager.getAdapter()).getCurrentFrament()).onPulledrefresh(isTop);
    }

    public View getScroolView() {
        return ((NewsListFragment) ((ViewPagerAdapter) this.mViewPager.getAdapter()).getCurrentFrament()).getScroolView();
    }

    public BaseFragment getCurrentFragment() {
        return (NewsListFragment) ((ViewPagerAdapter) this.mViewPager.getAdapter()).getCurrentFrament();
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Each button only selects a page; the title colors and mCurrentFragment change later, in
        // the page-change listener.
        switch (v.getId()) {
            case R.id.left_btn:
                this.mViewPager.setCurrentItem(0);
                return;
            case R.id.middle_btn:
                this.mViewPager.setCurrentItem(1);
                return;
            case R.id.right_btn:
                this.mViewPager.setCurrentItem(2);
                return;
            default:
                return;
        }
    }

    /**
     * Reads the scheme from AppSettings2, not from a parameter. The selected button gets one color
     * and the other two share a second, with a separate pair for the black scheme. A position
     * outside 0..2 leaves all three colors unchanged.
     */
    public void updateTitle(int position) {
        if (AppSettings2.getInstance().getLookFace() == ColorScheme.BLACK) {
            if (position == 0) {
                this.mLeftBtn.setTextColor(-13857561);
                this.mMiddleBtn.setTextColor(-8553091);
                this.mRightBtn.setTextColor(-8553091);
            } else if (position == 1) {
                this.mLeftBtn.setTextColor(-8553091);
                this.mMiddleBtn.setTextColor(-13857561);
                this.mRightBtn.setTextColor(-8553091);
            } else if (position == 2) {
                this.mLeftBtn.setTextColor(-8553091);
                this.mMiddleBtn.setTextColor(-8553091);
                this.mRightBtn.setTextColor(-13857561);
            }
        } else if (position == 0) {
            this.mLeftBtn.setTextColor(-12686651);
            this.mMiddleBtn.setTextColor(-10066330);
            this.mRightBtn.setTextColor(-10066330);
        } else if (position == 1) {
            this.mLeftBtn.setTextColor(-10066330);
            this.mMiddleBtn.setTextColor(-12686651);
            this.mRightBtn.setTextColor(-10066330);
        } else if (position == 2) {
            this.mLeftBtn.setTextColor(-10066330);
            this.mMiddleBtn.setTextColor(-10066330);
            this.mRightBtn.setTextColor(-12686651);
        }
    }

    /**
     * A null scheme skips everything, including the title recolor. A scheme other than BLACK or
     * WHITE skips only the background changes.
     */
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    this.div_line1.setBackgroundColor(-12961474);
                    this.div_line2.setBackgroundColor(-12961474);
                    this.zixun_tab_ll_out.setBackgroundColor(Color.TRANSPARENT);
                    this.zixun_tab_ll_in.setBackgroundResource(R.drawable.news_stock_tab_nom_black_bg);
                    break;
                case WHITE:
                    this.div_line1.setBackgroundColor(-2697514);
                    this.div_line2.setBackgroundColor(-2697514);
                    this.zixun_tab_ll_out.setBackgroundColor(-789513);
                    this.zixun_tab_ll_in.setBackgroundResource(R.drawable.news_stock_tab_nom_white_bg);
                    break;
            }
            updateTitle(this.mCurrentFragment);
        }
    }

    /**
     * market must be non-null and at least two characters long, or substring throws. With an
     * example market of "AB123456", the last two characters "56" and everything after the first
     * two, "123456", become path parts. A fund model gives HOST + "/56/123456/jjgg/1.json" and
     * ignores filename, while other models give HOST2 or HOST3 + "AB/56/123456/" + filename.
     */
    public String getStockNewsUrl(String market, String filename) {
        String url;
        // These three model types use the fund host; for all others, the market of modelCode
        // decides between the K-line host and the plate news host.
        if (this.modelType == 2 || this.modelType == 10 || this.modelType == 11) {
            String HOST = NetworkConfig.DEFAULT_KLINE_URL_FUND;
            // Each host falls back to its NetworkConfig default when the configured domain set, or
            // that entry in it, is missing or empty.
            if (!(LeftMenuConfigManager.getInstace().getDomainUrl() == null || TextUtils.isEmpty(LeftMenuConfigManager.getInstace().getDomainUrl().KLINE_URL_CONFIG_FUND))) {
                HOST = LeftMenuConfigManager.getInstace().getDomainUrl().KLINE_URL_CONFIG_FUND;
            }
            // Only this branch puts a slash after the host; the other two append the path
            // directly.
            url = HOST + "/" + market.substring(market.length() - 2) + "/" + market.substring(2) + "/jjgg/1.json";
        } else if (Functions.getMarket(this.modelCode) != 4) {
            String HOST2 = NetworkConfig.DEFAULT_KLINE_URL;
            if (!(LeftMenuConfigManager.getInstace().getDomainUrl() == null || TextUtils.isEmpty(LeftMenuConfigManager.getInstace().getDomainUrl().KLINE_URL_CONFIG))) {
                HOST2 = LeftMenuConfigManager.getInstace().getDomainUrl().KLINE_URL_CONFIG;
            }
            url = HOST2 + market.substring(0, 2) + "/" + market.substring(market.length() - 2) + "/" + market.substring(2) + "/" + filename;
        } else {
            String HOST3 = NetworkConfig.DEFAULT_PLATE_NEW_URL;
            if (!(LeftMenuConfigManager.getInstace().getDomainUrl() == null || TextUtils.isEmpty(LeftMenuConfigManager.getInstace().getDomainUrl().PLATE_NEW_URL_CONFIG))) {
                HOST3 = LeftMenuConfigManager.getInstace().getDomainUrl().PLATE_NEW_URL_CONFIG;
            }
            url = HOST3 + market.substring(0, 2) + "/" + market.substring(market.length() - 2) + "/" + market.substring(2) + "/" + filename;
        }
        return url;
    }

    /**
     * Pages are added to the child FragmentManager under a tag built from the container id and
     * position. When a page leaves the ViewPager's range it is detached, not removed, so the
     * fragment and its tag survive and instantiateItem can reattach it.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Collects the adds and detaches of one ViewPager update; finishUpdate commits it and
         * clears it.
         */
        private FragmentTransaction mCurTransaction = null;
        /**
         * The page the ViewPager marks as current, returned by getCurrentFrament and used by the
         * outer fragment's forwarding methods.
         */
        private Fragment mCurrentPrimaryItem = null;
        private FragmentManager mFragmentManager;

        public ViewPagerAdapter(FragmentManager fm) {
            this.mFragmentManager = fm;
        }

        public int getCount() {
            return NewsStockTabFragment.this.mDemoTitles == null ? 0 : NewsStockTabFragment.this.mDemoTitles.length;
        }

        public CharSequence getPageTitle(int position) {
            return NewsStockTabFragment.this.mDemoTitles[position];
        }

        /**
         * Builds a new NewsListFragment with the URL for its tab's file name; any position other
         * than 0, 1 or 2 returns null.
         */
        public Fragment getItem(int position) {
            if (position == 0) {
                String code = NewsStockTabFragment.this.mBundle.getString("code");
                return NewsListFragment.newInstance(4, NewsStockTabFragment.this.getStockNewsUrl(code, "list/1.json"), "", false, code);
            } else if (position == 1) {
                String code2 = NewsStockTabFragment.this.mBundle.getString("code");
                String download_url = NewsStockTabFragment.this.getStockNewsUrl(code2, "gsgg/1.json");
                // Because getItem runs only when no fragment with the page's tag exists, this
                // statistic is recorded when the page is first created, not on every visit.
                Functions.statisticsUserAction(NewsStockTabFragment.this.stockCode, 1412);
                return NewsListFragment.newInstance(4, download_url, "", false, code2);
            } else if (position != 2) {
                return null;
            } else {
                String code3 = NewsStockTabFragment.this.mBundle.getString("code");
                String download_url2 = NewsStockTabFragment.this.getStockNewsUrl(code3, "yjbg/1.json");
                Functions.statisticsUserAction(NewsStockTabFragment.this.stockCode, 1413);
                return NewsListFragment.newInstance(4, download_url2, "", false, code3);
            }
        }

        public Fragment getCurrentFrament() {
            return this.mCurrentPrimaryItem;
        }

        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        /**
         * A page already in the manager under its tag is reattached. Otherwise getItem builds it,
         * and it is added with its menu and user-visible hint turned off until setPrimaryItem
         * marks it current.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            if (this.mCurTransaction == null) {
                this.mCurTransaction = this.mFragmentManager.beginTransaction();
            }
            long itemId = getItemId(position);
            String name = makeFragmentName(container.getId(), itemId, position);
            Fragment fragment = this.mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                this.mCurTransaction.attach(fragment);
            } else {
                fragment = getItem(position);
                if (fragment != null) {
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                this.mCurTransaction.add(container.getId(), fragment, name);
            }
            return fragment;
        }

        /**
         * Detaching keeps the fragment in the manager under its tag, so a later instantiateItem
         * for the same position finds it again instead of calling getItem.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (this.mCurTransaction == null) {
                this.mCurTransaction = this.mFragmentManager.beginTransaction();
            }
            this.mCurTransaction.detach((Fragment) object);
        }

        public void startUpdate(ViewGroup container) {
        }

        /**
         * commitAllowingStateLoss lets the commit proceed even after the host state was saved.
         * executePendingTransactions runs it at once, so the page fragments and their views exist
         * before the ViewPager matches them with isViewFromObject.
         */
        public void finishUpdate(ViewGroup container) {
            if (this.mCurTransaction != null) {
                this.mCurTransaction.commitAllowingStateLoss();
                this.mCurTransaction = null;
                this.mFragmentManager.executePendingTransactions();
            }
        }

        /**
         * Runs when the current page changes: the old page loses its menu and user-visible hint,
         * the new one gains them, and the reference returned by getCurrentFrament moves to it.
         */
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
            }
        }

        /**
         * Nothing is saved here; after recreation, pages are found again by their tags in the
         * child FragmentManager.
         */
        public Parcelable saveState() {
            return null;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * The id is the position itself, so each tab keeps the same tag across detach and
         * reattach.
         */
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * pos is not used; the tag depends only on the container id and the item id.
         */
        private String makeFragmentName(int viewId, long index, int pos) {
            return "android:switcher:" + viewId + ":" + index;
        }
    }
}
