/*
 * Hosts one fragment per first-level menu entry in a ViewPager and also reports page selections as
 * user-action statistics. instantiateItem looks up a fragment by a position-based tag and creates
 * one through getItem only when none is found; additions are batched in one shared transaction
 * that finishUpdate commits and runs immediately. setPrimaryItem moves menu visibility and the
 * user-visible hint to the shown page and applies a pending second-level tab once. Menu entries
 * are matched by their display name to choose between an option list and a market list.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.screen.stock.market.OptionListFragment;
import com.android.dazhihui.util.Functions;

import java.util.List;

public class OptionPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private List<MenuConfigVo.FirstMenuItem> mMenuList;
    private BaseActivity activity;
    /**
     * Shared by instantiateItem and destroyItem, and committed and cleared by finishUpdate, so
     * each update pass uses a single transaction.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    private String stockCode;
    private String stockName;
    /**
     * Page index that should receive secondIndexTab; -1 means no page is chosen.
     */
    private int indexTab = -1;
    private int secondIndexTab = -1;
    private FragmentManager mFragmentManager;

    public OptionPagerAdapter(BaseActivity activity, List<MenuConfigVo.FirstMenuItem> menuList, String stockCode, String stockName, int indexTab, int secondIndexTab) {
        this.activity = activity;
        this.mMenuList = menuList;
        this.indexTab = indexTab;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.secondIndexTab = secondIndexTab;
        this.mFragmentManager = activity.getSupportFragmentManager();
    }

    public OptionPagerAdapter(BaseActivity activity, List<MenuConfigVo.FirstMenuItem> menuList, String stockCode, String stockName) {
        this(activity, menuList, stockCode, stockName, -1, -1);
    }


    public CharSequence getPageTitle(int position) {
        return mMenuList.get(position).fname;
    }

    @NonNull
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Out-of-range positions or a null list skip creation and fall back to the default below,
        // so getItem never returns null.
        if (mMenuList != null && position < mMenuList.size() && position >= 0) {
            MenuConfigVo.FirstMenuItem model = mMenuList.get(position);
            fragment = createFragment(model);
        }
        if (fragment == null) {
            fragment = MarketListScreenFragment.newInstance(null);
        }
        return fragment;
    }

    private Fragment createFragment(MenuConfigVo.FirstMenuItem item) {
        if (item == null || TextUtils.isEmpty(item.fname)) {
            return null;
        }
        // Selection is by exact name; the three market-list cases differ only in the second
        // MarketVo argument, and any other name yields null.
        switch (item.fname) {
            case "T型报价":
                return OptionListFragment.newInstance(stockCode, stockName);
            case "全部期权": {
                Bundle bundle = new Bundle();
                bundle.putParcelable("market_vo", new MarketVo(stockCode, 2));
                return MarketListScreenFragment.newInstance(bundle);
            }
            case "认购期权": {
                Bundle bundle = new Bundle();
                bundle.putParcelable("market_vo", new MarketVo(stockCode, 0));
                return MarketListScreenFragment.newInstance(bundle);
            }
            case "认沽期权": {
                Bundle bundle = new Bundle();
                bundle.putParcelable("market_vo", new MarketVo(stockCode, 1));
                return MarketListScreenFragment.newInstance(bundle);
            }
        }
        return null;
    }

    public Fragment getCurrentFrament() {
        return mCurrentPrimaryItem;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = makeFragmentName(position);
        // Reuses a fragment already added to the manager under this position's tag instead of
        // creating a second one.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            if (fragment instanceof BrowserFragment) {
                BrowserFragment browserFragment = (BrowserFragment) fragment;
                browserFragment.closeHardAceewareAccelerate();
            }
        } else {
            fragment = getItem(position);
            if (fragment != null) {
                // New pages start hidden; setPrimaryItem turns visibility on only for the page
                // actually shown.
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            mCurTransaction.add(container.getId(), fragment, name);
        }
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only opens a transaction for finishUpdate to commit; the page's fragment stays added
        // under its tag, so instantiateItem finds it again later.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
    }

    public void startUpdate(ViewGroup container) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment frag = (Fragment) object;
        if (frag != this.mCurrentPrimaryItem) {
            if (this.mCurrentPrimaryItem != null) {
                this.mCurrentPrimaryItem.setMenuVisibility(false);
                this.mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (frag != null) {
                frag.setMenuVisibility(true);
                frag.setUserVisibleHint(true);
            }
            this.mCurrentPrimaryItem = frag;
            if (frag instanceof BrowserFragment) {
                BrowserFragment browserFragment = (BrowserFragment) frag;
                browserFragment.openHardAceewareAccelerate();
            }
        }

        // One-shot hand-off: with indexTab 2 and secondIndexTab 1, the first time page 2 is
        // primary it gets setSubFragmentIndex(1, 0), and the reset to -1 stops later calls from
        // applying it again.
        if (mCurrentPrimaryItem instanceof BaseFragment && indexTab == position && secondIndexTab != -1) {
            BaseFragment baseFragment = (BaseFragment) mCurrentPrimaryItem;
            baseFragment.setSubFragmentIndex(secondIndexTab, 0);
            secondIndexTab = -1;
        }
    }

    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            // Runs the commit now so new fragments have views before isViewFromObject compares
            // them.
            mFragmentManager.executePendingTransactions();
        }
    }

    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    public Parcelable saveState() {
        // Nothing is saved; fragments are recovered from the FragmentManager by tag instead.
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    private String makeFragmentName(int position) {
        // Tags depend only on position, for example "marketlist:option:3", so a page at a given
        // index always maps to the same fragment.
        return  "marketlist:option:" + position;
    }

    @Override
    public int getCount() {
        if (mMenuList != null) {
            return mMenuList.size();
        }
        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Ignores positions with no matching menu entry before reading its countid.
        if (mMenuList == null || mMenuList.size() == 0 || mMenuList.size() <= position) {
            return;
        }
        Functions.statisticsUserAction("", mMenuList.get(position).countid);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
