/*
 * Hosts margin credit trading as tabs: an order page, a cancel page and a query menu, or a single
 * query table when a category extra is given. init reads mode, type, category and scode from the
 * intent, builds the tab names and selects tab 0. showPage then finds or creates each page by its
 * tab-index tag and swaps it in with one transaction. createFragment decides each tab's page class
 * from mode, type and category. scode is public so the order page can read and reset it.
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
 * 两融信用交易界面，结构同 MarginCommonScreen：委托、撤单、查询三页。传入参数 mode 与 type 选委托页：
 * mode 0 融资买入，1 融券卖出，2 还款（type 0 卖券还款、1 直接还款），3 还券（type 0 买券还券、1 现券还券）。
 * 传入参数 category 时只显示这一类别的查询表（如指定合约还款时的合约列表）。
 */
public class MarginCommonScreen2 extends DelegateBaseActivity implements DzhHeader.OnChildClickListener,
        DzhHeader.HeaderCallback, TradeTopFastMenuSelector.MenuCheckedListener {

    /**
     * Row is mode and column is type 0 or 1; e.g. mode 2 with type 1 names the tab 直接还款.
     */
    private static final String[][] ENTRUST_NAMES = {{"融资买入", "融资买入"}, {"融券卖出", "融券卖出"},
            {"卖券还款", "直接还款"}, {"买券还券", "现券还券"}};

    /** 查询页选中的代码与日期，委托页显示时取用 */
    public String scode;
    public String sdate;

    private int mode;
    private int type;
    private int category;
    private String[] names;
    private int current = -1;
    private FragmentManager mFragManager;
    private BaseFragment mCurrentFragment;
    private TradeTopFastMenuSelector mSelector;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_stock_layout_new);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mode = extras.getInt("mode", 0);
            type = extras.getInt("type", 0);
            category = extras.getInt("category", 0);
            scode = extras.getString("scode");
        }
        // Clamps mode into 0..3 so ENTRUST_NAMES[mode] stays in bounds here and in createTitleObj;
        // e.g. mode 7 becomes 3, and -2 becomes 0.
        mode = Math.max(0, Math.min(mode, ENTRUST_NAMES.length - 1));
        // With a category there is a single tab. Type counts as 1 only when it is exactly 1.
        names = category != 0 ? new String[]{"查询"} : new String[]{ENTRUST_NAMES[mode][type == 1 ? 1 : 0], "撤单", "查询"};
        mTitleView = (DzhHeader) findViewById(R.id.trade_header);
        mTitleView.create(this, this);
        mFragManager = getSupportFragmentManager();
        mSelector = (TradeTopFastMenuSelector) findViewById(R.id.fast_menu);
        mSelector.setMenuList(names);
        mSelector.setOnCheckedChangeListener(this);
        mSelector.check(0);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, int index, boolean isChecked) {
        if (index == current && mCurrentFragment != null) {
            return;
        }
        // 离开委托页时清空录入的委托内容，同 MarginCommonScreen
        if (mCurrentFragment instanceof MarginCommonEntrust) {
            ((MarginCommonEntrust) mCurrentFragment).clearAllData();
        }
        showPage(index);
    }

    /** 切到第 index 页 */
    public void gotoPage(int index) {
        // Out-of-range indexes are ignored; e.g. a category-only screen has one tab, so
        // gotoPage(1) does nothing.
        if (index >= 0 && index < names.length) {
            mSelector.check(index);
        }
    }

    private BaseFragment createFragment(int index) {
        BaseFragment fragment;
        Bundle bundle = new Bundle();
        // A category screen gets that query table for any index.
        if (category != 0) {
            fragment = new MarginQueryFragment();
            bundle.putInt("category", category);
        } else if (index == 0) {
            // Direct repayment and direct stock return go to MarginDirectEntrust, with mode 2
            // mapped to money repayment and mode 3 to stock return.
            if ((mode == 2 || mode == 3) && type == 1) {
                fragment = new MarginDirectEntrust();
                bundle.putInt("type", mode == 2 ? MarginDirectEntrust.TYPE_REPAY_MONEY : MarginDirectEntrust.TYPE_REPAY_STOCK);
            } else {
                // MarginCommonEntrust turns mode into its order kind; e.g. mode 1 becomes short
                // sell.
                fragment = new MarginCommonEntrust();
                bundle.putInt("mode", mode);
                bundle.putInt("type", type);
            }
        } else if (index == 1) {
            fragment = new MarginCancel();
            bundle.putInt("category", MarginCancel.CANCEL_CATEGORY);
        } else {
            // Index 2 and any higher index get the query menu.
            fragment = new MarginCommonQueryMenu();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showPage(int index) {
        BaseFragment last = mCurrentFragment;
        // Tags are the tab index as a string, so a fragment restored after the screen is rebuilt
        // is reused rather than created again.
        BaseFragment fragment = (BaseFragment) mFragManager.findFragmentByTag(String.valueOf(index));
        if (fragment == null) {
            fragment = createFragment(index);
        }
        FragmentTransaction transaction = mFragManager.beginTransaction();
        if (last != null) {
            last.beforeHidden();
            transaction.hide(last);
        }
        // 隐藏其他已存在的tab页面(例如界面重建后由FragmentManager恢复的页面)
        for (int i = 0; i < names.length; i++) {
            BaseFragment other = (BaseFragment) mFragManager.findFragmentByTag(String.valueOf(i));
            if (other != null && other != fragment && other != last) {
                transaction.hide(other);
            }
        }
        // Adding an already attached fragment would throw, so a reused one is only shown.
        if (!fragment.isAdded()) {
            transaction.add(R.id.trade_content, fragment, String.valueOf(index));
        } else {
            transaction.show(fragment);
        }
        mCurrentFragment = fragment;
        current = index;
        fragment.show();
        // Lets the switch go through after state is saved, at the cost of it not being kept in
        // saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // On the order page the key goes to the fragment, whose handler finishes this screen.
        if (mCurrentFragment instanceof MarginCommonEntrust) {
            ((MarginCommonEntrust) mCurrentFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        Object tag = view.getTag();
        if (!(tag instanceof Integer)) {
            return false;
        }
        // Header tag 0 closes the screen. Tag 3 refreshes the current page: query tables,
        // including the cancel page, reload, the order page re-queries its stock, and other pages
        // ignore it.
        if ((Integer) tag == 0) {
            finish();
        } else if ((Integer) tag == 3 && mCurrentFragment != null) {
            if (mCurrentFragment instanceof MarginQueryFragment) {
                ((MarginQueryFragment) mCurrentFragment).refreshTable();
            } else if (mCurrentFragment instanceof MarginCommonEntrust) {
                ((MarginCommonEntrust) mCurrentFragment).doRefresh();
            }
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.flags = 8296;
        titleConfig.listener = this;
        // A category screen is titled 指定合约 regardless of mode.
        titleConfig.title = category != 0 ? "指定合约" : ENTRUST_NAMES[mode][type == 1 ? 1 : 0];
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
