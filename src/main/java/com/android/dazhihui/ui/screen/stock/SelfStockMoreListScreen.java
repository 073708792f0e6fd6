/*
 * Activity that shows one fragment at a time in R.id.frame, switched by a tab indicator whose
 * check ids are the MODE_TYPE constants. init reads the starting mode from the intent, with ZJL as
 * the default, and selects it. onSelect hides the fragment tagged for currentPage, then shows the
 * one tagged for the new mode or adds it if it is absent, and finally records the new mode.
 * Fragments are created once per mode and then hidden rather than removed. REFRESH is not a page:
 * it refreshes the visible current fragment and leaves currentPage unchanged.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.SelfStockMoreListFragment;
import com.android.dazhihui.ui.widget.TabIndicatorLayout;

// 自选个股----操盘精灵----更多
public class SelfStockMoreListScreen extends BaseActivity implements
        TabIndicatorLayout.OnCheckedChangeListener {
    /**
     * Check ids from the tab indicator; REFRESH is an action, and the other ids name pages and
     * double as the menu type given to SelfStockMoneyParentFragment.
     */
    public static final int MODE_TYPE_REFRESH = 1001;
    public static final int MODE_TYPE_STOCK = 1002;
    public static final int MODE_TYPE_DDE = 1003;
    public static final int MODE_TYPE_ZJL = 1004;
    public static final int MODE_TYPE_NEWS = 1005;
    public static final int MODE_TYPE_CAIWU=1006;
    public static final int MODE_TYPE_STATISTICS=1007;
    public static final String BUNDLE_KEY_MODE = "mode";

    private TabIndicatorLayout mTabIndicatorLayout;

    private View mRootView;
    private SelfStockMoreListFragment mSelfStockMoreListFragment;// 行情

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.self_stock_money_activity);
        mTabIndicatorLayout = (TabIndicatorLayout) findViewById(R.id.tab_indicator);
        mRootView = (View) findViewById(R.id.root);
        mTabIndicatorLayout.setOnCheckedChangeListener(this);
        Intent intent = getIntent();
        // currentPage is set to the starting mode before onCheckedChanged runs, so onSelect looks
        // up old and new under the same tag, finds neither and just adds the fragment.
        currentPage = MODE_TYPE_ZJL;
        if (intent != null) {
            currentPage = intent.getIntExtra(BUNDLE_KEY_MODE, MODE_TYPE_ZJL);
            // Exposed through isFromGrroupSelf; false when the extra is absent.
            isFromGrroupSelf=intent.getBooleanExtra("fromGrroupSelf", false);
        }
        onCheckedChanged(currentPage);

        mTabIndicatorLayout.switchMenuText(currentPage);
        changeLookFace(mLookFace);
    }

    private int currentPage;
    private boolean isFromGrroupSelf=false;

    @Override
    protected void changeLookFace(ColorScheme mode) {
        super.changeLookFace(mode);
        // Only BLACK and WHITE are passed on to the tab indicator.
        if (mode != null) {
            switch (mode) {
            case BLACK:
                if (mTabIndicatorLayout != null)
                    mTabIndicatorLayout.changeLookFace(mode);
                break;
            case WHITE:
                if (mTabIndicatorLayout != null)
                    mTabIndicatorLayout.changeLookFace(mode);
                break;
			default:
				break;
            }
        }

    }

    @Override
    public void onCheckedChanged(int checkedId) {
        Fragment fragment;
        switch (checkedId) {
        // Refresh reaches only the current page's fragment, and only while it is visible; the cast
        // assumes it is a BaseFragment.
        case MODE_TYPE_REFRESH:
            fragment = getSupportFragmentManager().findFragmentByTag(
                    makeFragmentName(currentPage));
            if (fragment != null && fragment.isVisible()) {
                ((BaseFragment) fragment).refresh();
            }
            break;
        case MODE_TYPE_STOCK:
            onSelect(checkedId, true);
            break;
        case MODE_TYPE_DDE:
            onSelect(checkedId, true);
            break;
        case MODE_TYPE_ZJL:
            onSelect(checkedId, true);
            break;
        case MODE_TYPE_NEWS:
            onSelect(checkedId, true);
            break;
        case MODE_TYPE_CAIWU:
            onSelect(checkedId, true);
            break;
        case MODE_TYPE_STATISTICS:
            onSelect(checkedId, true);
            break;
        default:
            break;
        }

    }

    private void onSelect(int currentId, boolean show) {
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment oldFragment = fm.findFragmentByTag(makeFragmentName(currentPage));
        Fragment newFragment = fm.findFragmentByTag(makeFragmentName(currentId));

        // Hidden only while visible, so re-selecting the current page hides it and then
        // immediately shows it again.
        if (oldFragment != null && oldFragment.isVisible()) {
            fm.beginTransaction().hide(oldFragment).commitAllowingStateLoss();
            if (oldFragment instanceof BaseFragment) {
                ((BaseFragment) oldFragment).beforeHidden();
            }
        }
        // With show false, an existing page is hidden and a missing one is not created.
        if (newFragment != null) {
            if (show) {
                fm.beginTransaction().show(newFragment)
                        .commitAllowingStateLoss();
                if (newFragment instanceof BaseFragment) {
                    ((BaseFragment) newFragment).show();
                }
            } else {
                fm.beginTransaction().hide(newFragment)
                        .commitAllowingStateLoss();
                if (newFragment instanceof BaseFragment) {
                    ((BaseFragment) newFragment).beforeHidden();
                }
            }
        } else if (show) {
            // getFragment returns null for ids without a case, but onCheckedChanged routes only
            // the six page modes here.
            newFragment = getFragment(currentId);
            fm.beginTransaction()
                    .add(R.id.frame, newFragment, makeFragmentName(currentId))
                    .commitAllowingStateLoss();
        }
        // Recorded even when nothing was added, so the next switch looks up this tag as the old
        // page.
        currentPage = currentId;
    }

    /**
     * One tag per mode in this activity's manager; for example, ZJL gets dzh:ZiJinTab2:1004.
     */
    private String makeFragmentName(int checkId) {
        return "dzh:ZiJinTab2:" + checkId;
    }

    /**
     * STOCK, DDE, ZJL, CAIWU and STATISTICS share one parent fragment class configured with the
     * mode; NEWS gets a news list fragment instead.
     */
    private Fragment getFragment(int checkId) {
        Fragment fragment = null;
        switch (checkId) {
        case MODE_TYPE_STOCK:
            fragment = new SelfStockMoneyParentFragment();
            ((SelfStockMoneyParentFragment) fragment).setmFirstMenuType(checkId);
            break;
        case MODE_TYPE_DDE:
        	fragment = new SelfStockMoneyParentFragment();
        	 ((SelfStockMoneyParentFragment) fragment).setmFirstMenuType(checkId);
            break;
        case MODE_TYPE_ZJL:
            fragment = new SelfStockMoneyParentFragment();
            ((SelfStockMoneyParentFragment) fragment).setmFirstMenuType(checkId);
            break;
        case MODE_TYPE_CAIWU:
            fragment = new SelfStockMoneyParentFragment();
            ((SelfStockMoneyParentFragment) fragment).setmFirstMenuType(checkId);
            break;
        case MODE_TYPE_STATISTICS:
        	 fragment = new SelfStockMoneyParentFragment();
             ((SelfStockMoneyParentFragment) fragment).setmFirstMenuType(checkId);
             break;
        case MODE_TYPE_NEWS:
            NewsListFragment f3 = NewsListFragment.newInstance(
                    2, String.valueOf(1), getResources()
                            .getString(R.string.stock_self_news), false);
            fragment = f3;
            break;
        }
        return fragment;
    }

    /**
     * Reports the fromGrroupSelf intent extra read in init.
     */
    public boolean isFromGrroupSelf() {
        return isFromGrroupSelf;
    }

}
