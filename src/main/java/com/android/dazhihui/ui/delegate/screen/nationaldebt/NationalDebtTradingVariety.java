/*
 * Full-screen activity that embeds NationalDebtTradingVarietyFragment in fl_content under tag "0"
 * and passes the launching intent's extras on as its arguments. The header is created in
 * findViews, before initData adds the fragment. A header click tagged 0 closes the activity, and
 * one tagged 3 asks the fragment to reload through doRefresh.
 */
package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 交易国债品种
 */
public class NationalDebtTradingVariety extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public static final int NZ = 2;//NZ逆回购
    public static final int NS = 3;//NS逆回购
    private BaseFragment mCurrentFragment;
    private FragmentManager mFragManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.nationaldebt_tradingvariety);
        findViews();
        initData();
    }

    private void findViews() {
        mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        mTitleView.create(NationalDebtTradingVariety.this, NationalDebtTradingVariety.this);
    }

    private void initData() {
        mFragManager = getSupportFragmentManager();
        showPage(false);
    }

    /**
     * Hides any previous fragment, then adds the variety fragment on first use or shows the
     * instance already stored under tag "0", so a recreated activity reuses it. isResetPage only
     * adds a left-slide animation.
     */
    private void showPage(boolean isResetPage) {
        BaseFragment from = mCurrentFragment;
        // showPage returns early until initData has set the manager.
        if (mFragManager == null) {
            return;
        }
        BaseFragment to = getMainPage(mFragManager);
        mCurrentFragment = to;
        FragmentTransaction ft = mFragManager.beginTransaction();
        if (isResetPage) {
            ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
        }
        if (from != null) {
            from.beforeHidden();
            ft.hide(from);
        }
        if (!to.isAdded()) {
            ft.add(R.id.fl_content, to, "0");
        } else {
            ft.show(to);
        }
        if (mCurrentFragment != null) {
            mCurrentFragment.show();
        }
        ft.commitAllowingStateLoss();
    }

    private BaseFragment getMainPage(FragmentManager mFragManager) {
        BaseFragment f = (BaseFragment) mFragManager.findFragmentByTag("0");
        if (f == null) {
            f = createFragment();
        }
        return f;
    }

    private BaseFragment createFragment() {
        //默认显示国债逆回购交易品种
        BaseFragment fragment = new NationalDebtTradingVarietyFragment();
        Intent intent = getIntent();
        // Extras are optional; without them the fragment gets no arguments.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public boolean OnChildClick(View v) {
        int tag = (Integer) v.getTag();
        if (tag == 0) {
            finish();
        } else if (tag == 3) {
            // The refresh is forwarded only when the shown fragment is the variety fragment.
            if (mCurrentFragment != null && mCurrentFragment instanceof NationalDebtTradingVarietyFragment) {
                NationalDebtTradingVarietyFragment fragment = (NationalDebtTradingVarietyFragment) mCurrentFragment;
                fragment.doRefresh();
            }
        }
        // Returns false for every tag, unlike NationalDebtMain, which returns true.
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        String title = getResources().getString(R.string.TradeMenu_NationalDebtReverseRepurchase);
        // The WHITE look face picks the white refresh icon, and any other scheme picks the black
        // one.
        Drawable rightIcon = getResources().getDrawable(AppSettings2.getInstance()
                .getLookFace() == ColorScheme.WHITE ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
        titleConfig.style = 8232;
        titleConfig.title = title;
        titleConfig.rightIcon = rightIcon;
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.mTitleView = header;
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // The header follows the color scheme change as well.
        mTitleView.changeLookFace(colorScheme);
    }
}
