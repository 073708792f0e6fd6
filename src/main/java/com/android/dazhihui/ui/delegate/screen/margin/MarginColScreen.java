/*
 * Hosts the collateral transfer-in and transfer-out pages as two tabs, each a
 * MarginColEntrustInGuoshengzq whose direction comes from its type argument. Tab changes go
 * through onCheckedChanged, which finds or creates the page fragment by its tab-index tag. It then
 * hides every other page and shows the chosen one in a single transaction. current and
 * mCurrentFragment together record the visible tab, so reselecting it does nothing. Header tag 0
 * finishes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TradeTopFastMenuSelector;

/**
 * 担保品划转：转入、转出两页，各是一个 MarginColEntrustInGuoshengzq（参数 type 为 COL_IN / COL_OUT）。
 * 由身份验证 MarColVerify 通过后打开。
 */
public class MarginColScreen extends DelegateBaseActivity implements DzhHeader.OnChildClickListener,
        DzhHeader.HeaderCallback, TradeTopFastMenuSelector.MenuCheckedListener {

    private final String[] names = {"担保品转入", "担保品转出"};
    private int current = -1;
    private FragmentManager mFragManager;
    private BaseFragment mCurrentFragment;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_stock_layout_new);
        mTitleView = (DzhHeader) findViewById(R.id.trade_header);
        mTitleView.create(this, this);
        mFragManager = getSupportFragmentManager();
        TradeTopFastMenuSelector selector = (TradeTopFastMenuSelector) findViewById(R.id.fast_menu);
        selector.setMenuList(names);
        selector.setOnCheckedChangeListener(this);
        Bundle extras = getIntent().getExtras();
        // Extra type 1 opens on the transfer-out tab; missing extras or any other value opens
        // transfer-in.
        selector.check(extras != null && extras.getInt("type", 0) == 1 ? 1 : 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, int index, boolean isChecked) {
        // On the first selection mCurrentFragment is null, so the page is built even if index
        // happens to equal current.
        if (index == current && mCurrentFragment != null) {
            return;
        }
        // Tags are the tab index as a string, e.g. tab 1 is tag "1", so a fragment restored by the
        // FragmentManager after a rebuild is reused instead of being created again.
        BaseFragment fragment = (BaseFragment) mFragManager.findFragmentByTag(String.valueOf(index));
        if (fragment == null) {
            fragment = new MarginColEntrustInGuoshengzq();
            Bundle bundle = new Bundle();
            // Tab 1 is transfer-out; every other index is transfer-in.
            bundle.putInt("type", index == 1 ? MarginColEntrustInGuoshengzq.COL_OUT : MarginColEntrustInGuoshengzq.COL_IN);
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = mFragManager.beginTransaction();
        if (mCurrentFragment != null) {
            mCurrentFragment.beforeHidden();
            transaction.hide(mCurrentFragment);
        }
        // 隐藏其他已存在的tab页面(例如界面重建后由FragmentManager恢复的页面)
        for (int i = 0; i < names.length; i++) {
            BaseFragment other = (BaseFragment) mFragManager.findFragmentByTag(String.valueOf(i));
            if (other != null && other != fragment && other != mCurrentFragment) {
                transaction.hide(other);
            }
        }
        // Adding an already attached fragment would throw, so a reused fragment is only shown.
        if (!fragment.isAdded()) {
            transaction.add(R.id.trade_content, fragment, String.valueOf(index));
        } else {
            transaction.show(fragment);
        }
        mCurrentFragment = fragment;
        current = index;
        fragment.show();
        // Lets a tab switch that happens after state has been saved go through instead of
        // throwing, at the cost of the change not being kept in saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean OnChildClick(View view) {
        Object tag = view.getTag();
        // Only header tag 0 closes the screen, but every click is reported as handled.
        if (tag instanceof Integer && (Integer) tag == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.flags = 8296;
        titleConfig.listener = this;
        titleConfig.title = "担保品划转";
    }

    @Override
    public void getTitle(DzhHeader header) {
        mTitleView = header;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (mTitleView != null) {
            mTitleView.changeLookFace(scheme);
        }
    }
}
