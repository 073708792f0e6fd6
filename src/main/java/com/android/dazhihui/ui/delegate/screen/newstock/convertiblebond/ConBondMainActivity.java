/*
 * Hosts the three convertible bond tabs in a top menu: one-key subscription, winning lookup and
 * allotment lookup. Tab positions 0 to 2 match the screen constants, and each tab's fragment is
 * registered in the FragmentManager under a tag equal to its index. A tab selection runs showPage,
 * which reuses the tagged fragment or creates it, hides every other tab page, then adds or shows
 * the target. The starting tab comes from the "type" intent extra and defaults to 0.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockPhcxNew;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockZqcxNew;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TradeTopFastMenuSelector;

/**
 * 可转债申购
 *
 */

public class ConBondMainActivity extends DelegateBaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider, TradeTopFastMenuSelector.MenuCheckedListener {
    public static final int COMMON_XGSG_SCREEN = 0;

    public static final int COMMON_ZQCX_SCREEN = 1;

    public static final int COMMON_PHCX_SCREEN = 2;


    /**
     * Index of the current tab, also read from the intent extras. onCheckedChanged compares it to
     * ignore a reselection of the same tab.
     */
    private int type = 0;

    private TradeTopFastMenuSelector mTradeTopFastMenuSelector;

    private BaseFragment mCurrentFragment;

    private FragmentManager mFragManager;

    /**
     * Labels in tab order. Their positions are the fragment tags and screen constants, and
     * showPage loops over this length when hiding pages.
     */
    private final String[] name = {"一键申购", "中签查询", "配号查询"};

    /**
     * Index of the previously shown tab. It only decides the slide direction when an animation is
     * requested.
     */
    private int currentTab;

    private String[] namePublic;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must be set before findViews looks up the header and menu.
        setContentView(R.layout.trade_newstock_layout);
        findViews();
        initData();
    }


    private void findViews() {
        mTitleView = (DzhHeader) findViewById(R.id.addTitle);
        mTradeTopFastMenuSelector = (TradeTopFastMenuSelector) findViewById(R.id.fast_menu);
    }

    private void initData() {
        mTitleView.create(this, this);
        mFragManager = getSupportFragmentManager();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            type = b.getInt("type", COMMON_XGSG_SCREEN);
        }
        mTradeTopFastMenuSelector.setMenuList(name);
        mTradeTopFastMenuSelector.setOnCheckedChangeListener(this);
        mTradeTopFastMenuSelector.check(type);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, int position, boolean isChecked) {
        if (name[position].equals("一键申购")) {
            // A reselection is ignored only once some fragment is showing. The first selection
            // always proceeds because mCurrentFragment is still null.
            if (type == COMMON_XGSG_SCREEN && mCurrentFragment != null) {
                return;
            }
            type = COMMON_XGSG_SCREEN;
        } else if (name[position].equals("中签查询")) {
            if (type == COMMON_ZQCX_SCREEN && mCurrentFragment != null) {
                return;
            }
            type = COMMON_ZQCX_SCREEN;
        } else if (name[position].equals("配号查询")) {
            if (type == COMMON_PHCX_SCREEN && mCurrentFragment != null) {
                return;
            }
            type = COMMON_PHCX_SCREEN;
        }
        // The header title follows the label of the selected tab.
        mTitleView.setTitle(name[position]);
        showPage(type, false);
    }

    /**
     * 获得指定索引的页
     *
     * @param index 索引
     * @return 对应的页，索引无效时为null
     */
    private BaseFragment createFragment(int index) {
        BaseFragment v = null;
        Bundle bundle = new Bundle();
        // Each call makes a new instance. getMainPage calls this only when no fragment with that
        // index's tag exists yet.
        switch (index) {
            case COMMON_XGSG_SCREEN://一键申购
                v = new ConBondEntrustOneKey();
                break;
            case COMMON_ZQCX_SCREEN: //中签查询
                v = new NewStockZqcxNew();
                break;
            case COMMON_PHCX_SCREEN://配号查询
                v = new NewStockPhcxNew();
                break;
        }

        return v;
    }


    /**
     * 去到指定的Fragment
     *
     * @param fragmentId 索引
     */
    public void gotoPage(int fragmentId) {
        showPage(fragmentId, false);
    }

    /**
     * 显示指定索引的页
     *
     * @param fragmentId 索引
     * @param anim       是否需要动画效果
     */
    private void showPage(int fragmentId, boolean anim) {
        // type is updated even when the method returns early because the fragment manager is
        // missing.
        type = fragmentId;
        BaseFragment lastFragment = mCurrentFragment;
        if (mFragManager == null) {
            return;
        }
        BaseFragment mainPage;
        mainPage = getMainPage(mFragManager, fragmentId);
        mCurrentFragment = mainPage;
        FragmentTransaction ft = mFragManager.beginTransaction();
        if (anim) {
            // Moving to a lower index slides right and a higher one slides left. Both callers
            // shown pass false, so no animation is set.
            if (currentTab > type) {
                ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        if (lastFragment != null) {
            // The outgoing page is told it is about to be hidden before the hide is queued.
            lastFragment.beforeHidden();
            ft.hide(lastFragment);
        }
        // 隐藏其他已存在的tab页面(例如界面重建后由FragmentManager恢复的页面)
        for (int i = 0; i < name.length; i++) {
            BaseFragment other = (BaseFragment) mFragManager.findFragmentByTag(i + "");
            if (other != null && other != mainPage && other != lastFragment) {
                ft.hide(other);
            }
        }
        if (!mainPage.isAdded()) {
            // Adding with the index as tag is what lets getMainPage find the same instance on
            // later switches.
            ft.add(R.id.trade_content, mainPage, fragmentId + "");
        } else {
            ft.show(mainPage);
        }
        currentTab = fragmentId;
        if (mCurrentFragment != null) {
            // Runs before the commit. ConBondEntrustOneKey.show refreshes only once its view
            // exists, so a first add does not refresh twice.
            mCurrentFragment.show();
        }
        // Allows the commit even after the activity state has been saved, at the cost of possibly
        // losing this change on restore.
        ft.commitAllowingStateLoss();

    }

    private BaseFragment getMainPage(FragmentManager fm, int index) {
        // Looks up the fragment by its string index, so index 1 finds tag "1" and a fragment
        // restored after recreation is reused.
        BaseFragment mainPage = (BaseFragment) fm.findFragmentByTag(index + "");
        if (mainPage == null) {
            mainPage = createFragment(index);
        }
        return mainPage;
    }


    @Override
    public boolean OnChildClick(View view) {
        // The header button tagged 0 closes the screen, and every click reports itself handled.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
            return true;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.listener = this;
        config.title = "可转债申购";
        // The refresh icon variant is picked to match the white or dark colour scheme.
        config.rightDrawable = getResources().getDrawable((AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
    }

    @Override
    public void getTitle(DzhHeader warp) {
        // The header hands itself over here, so mTitleView points to the live header.
        mTitleView = warp;
    }
}
