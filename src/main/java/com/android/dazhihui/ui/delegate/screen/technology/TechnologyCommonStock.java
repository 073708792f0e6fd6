/*
 * Hosts the after-hours fixed-price buy and sell screens as two tabs over one content area. Setup
 * inflates the layout, takes the starting tab label from the launching intent and checks the
 * matching tab. Tab changes go through onCheckedChanged to showPage, which finds or creates a
 * TechnologyEntrust fragment tagged with the label and swaps it in. curTitle and mCurrentFragment
 * are shared by the tab handler, header callbacks and back handling, so they must always describe
 * the visible page.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TradeTopFastMenuSelector;

/**
 * 科创板交易
 */
public class TechnologyCommonStock extends DelegateBaseActivity implements DzhHeader.OnChildClickListener,
        DzhHeader.HeaderCallback, TradeTopFastMenuSelector.MenuCheckedListener {
	public DzhHeader mTitleView;
	public static final int COMMON_BUY_SCREEN = 0;// 盘后定价买
	public static final int COMMON_SELL_SCREEN = 1;// 盘后定价卖
	public static final int COMMON_CANCEL_SCREEN = 2;// 撤单
	public static final int COMMON_QUERY_SCREEN = 3;// 查询

    private TradeTopFastMenuSelector mTradeTopFastMenuSelector;// 菜单多选器


	/**
	 * Each label is also the fragment tag in showPage and the header title, so renaming one
	 * changes all three, and the "name" extra must match a label exactly.
	 */
	private String[] name = { "盘后定价买", "盘后定价卖"};

	private TextView[] myButton;

	private int currentTab;
	private FragmentManager mFragManager;
	private BaseFragment mCurrentFragment;
	private String curTitle = "";
	private Bundle extras;
	private FrameLayout mFrameContent;

	@Override
	protected void init(Bundle paramBundle) {
		super.init(paramBundle);
		setContentView(R.layout.trade_common_stock_layout_new);
		this.extras = getIntent().getExtras();
		findViews();
		initData();
	}

	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.trade_header);
        mTradeTopFastMenuSelector = (TradeTopFastMenuSelector) findViewById(R.id.fast_menu);

		// Default tab until the intent extras are read in initData.
		curTitle = name[0];
	}

	private void initData() {
		if (null != extras) {
			// A "name" extra that matches neither label is kept as curTitle, and the loop below
			// then checks no tab.
			curTitle = this.extras.getString("name", name[0]);
		}
		mTitleView.create(this, this);

		mFragManager = getSupportFragmentManager();

        mTradeTopFastMenuSelector.setMenuList(name);
        mTradeTopFastMenuSelector.setOnCheckedChangeListener(this);


		mFragManager = getSupportFragmentManager();

        for (int i = 0; i < name.length; i++) {
            if (curTitle.equals(name[i])) {
                mTradeTopFastMenuSelector.check(i);
            }
        }
	}

	@Override
	public void onBackPressed() {

		// A visible entrust page takes over back handling; the activity runs the default back
		// behaviour only when some other fragment, or none, is shown.
		if (mCurrentFragment instanceof TechnologyEntrust) {
			((TechnologyEntrust) mCurrentFragment).onBackPressed();
		} else
			super.onBackPressed();

	}

	/**
	 * On the first check from initData, curTitle already equals the label but mCurrentFragment is
	 * still null, so the early return is skipped and the page is still shown.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, int position, boolean isChecked) {
		// 如果切换时页面相同，就直接返回，不处理，避免重复刷新读取数据
		if (curTitle.equals(name[position])
				&& mCurrentFragment != null)
			return;

        // The outgoing entrust page is told to clear its data before the switch.
        if(mCurrentFragment instanceof TechnologyEntrust){
            ((TechnologyEntrust)mCurrentFragment).clearAllData();
        }
        showPage(name[position]);
    }


	/**
	 * Maps a label to a new entrust fragment whose "type" argument is 0 for buy and 1 for sell;
	 * any other label yields null.
	 */
	private BaseFragment createFragment(String title) {
		BaseFragment newFragment = null;
		if ("盘后定价买".equals(title)) {

			newFragment = new TechnologyEntrust();
			Bundle b = new Bundle();
			b.putInt("type", 0);
			newFragment.setArguments(b);
		} else if ("盘后定价卖".equals(title)) {

			newFragment = new TechnologyEntrust();
			Bundle b = new Bundle();
			b.putInt("type", 1);
			newFragment.setArguments(b);
		}

		return newFragment;
	}

	private void showPage(String title) {
		// curTitle is set before the lookup so the duplicate check in onCheckedChanged compares
		// against the new page.
		curTitle = title;
		final BaseFragment oldFragment = mCurrentFragment;
		if (mFragManager == null) {
			return;
		}
		final BaseFragment willShowFragment = getMainPage(mFragManager, title);
		mCurrentFragment = willShowFragment;
		// One transaction hides the old page and adds or shows the new one; hidden fragments stay
		// attached and are found again by tag in getMainPage.
		FragmentTransaction ft = mFragManager.beginTransaction();
		if (oldFragment != null) {
			oldFragment.beforeHidden();
			ft.hide(oldFragment);
		}
		if (!willShowFragment.isAdded()) {
			ft.add(R.id.trade_content, willShowFragment, title);
		} else {
			ft.show(willShowFragment);
		}

		if (mCurrentFragment != null)
			mCurrentFragment.show();

		// Lets the switch go through even after the activity state has been saved, at the cost of
		// the change not being restored.
		ft.commitAllowingStateLoss();

	}

	/**
	 * Reuses the fragment registered under the label's tag, so each label gets at most one
	 * fragment per manager; a new one is created only on a miss.
	 */
	private BaseFragment getMainPage(FragmentManager manager, String title) {
		BaseFragment pageFragment = (BaseFragment) manager.findFragmentByTag(title);

		if (pageFragment == null) {
			pageFragment = createFragment(title);

		}
		return pageFragment;
	}

	@Override
	public boolean OnChildClick(View v) {
		// Header children carry an Integer tag: 3 refreshes the current entrust page and 0 closes
		// the screen; the click is reported as handled in every case.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 3:
            if ("盘后定价买".equals(curTitle)) {
				((TechnologyEntrust) mCurrentFragment).doRefresh();

			} else if ("盘后定价卖".equals(curTitle)) {

				((TechnologyEntrust) mCurrentFragment).doRefresh();

			}
			break;
		case 0:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		// The header title follows the current label, and the right icon is the refresh image that
		// matches the white or dark look.
		config.titleId = 8232;
		config.listener = this;
		config.title = curTitle;
		config.rightIcon = getResources().getDrawable(
				AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.drawable.icon_refresh_white
						: R.drawable.icon_refresh_black);

	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);

		mTitleView.changeLookFace(scheme);
	}

	@Override
	public void getTitle(DzhHeader titleView) {
		// Keeps the header instance handed back so changeLookFace restyles the one actually shown.
		mTitleView = titleView;
	}

}
