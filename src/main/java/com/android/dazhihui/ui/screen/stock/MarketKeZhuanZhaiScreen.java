/*
 * Hosts four convertible-bond tabs under a DzhMainHeader and swaps one fragment per tab into
 * R.id.container. A caller starts it through startActicity, passing a ConvertBondTab code and a
 * sub-index as the "type" and "subType" extras. init reads those extras, builds the tab labels and
 * checks the tab that matches the type. From then on, onCheckedChanged maps each header position
 * back to a ConvertBondTab by its label. It creates each tab's fragment on first selection and
 * afterwards only shows or hides it by tag. currentFragment tracks the visible page so that colour
 * scheme changes reach it.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.CompoundButton;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketZHFXListFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 可转债新Tab包Fragment的Activity
 */
public class MarketKeZhuanZhaiScreen extends BaseActivity implements DzhMainHeader.CheckedChangeListener {
	private DzhMainHeader mDzhHeader;
	private List<String> tabName;
	private Fragment currentFragment;
	private int mType = ConvertBondTab.FenXi.code; //进入后默认为综合分析
	private int tiaoKuanSubIndex = 0;

	/**
	 * tabType is matched against ConvertBondTab codes by getPosition, and subType becomes the
	 * child index of the TiaoKuan page. Android requires FLAG_ACTIVITY_NEW_TASK when an activity
	 * is started from a context that is not an Activity.
	 */
	public static void startActicity(@NonNull Context context, int tabType, int subType) {
		Intent intent = new Intent(context, MarketKeZhuanZhaiScreen.class);
		intent.putExtra("type", tabType);
		intent.putExtra("subType", subType);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.screen_kezhuanzhai);
		Intent intent = getIntent();
		if (null != intent) {
			// A missing extra yields 0, which replaces the field default; if no tab has that code,
			// getPosition falls back to position 0.
			mType = intent.getIntExtra("type", 0);
			tiaoKuanSubIndex = intent.getIntExtra("subType", 0);
		}
		initResourse();
		changeLookFace(AppSettings2.getInstance().getLookFace());
	}

	protected void initResourse() {
		mDzhHeader = (DzhMainHeader) findViewById(R.id.header);
		mDzhHeader.setOnCheckedChangeListener(this);
		// The order of these labels fixes header positions 0 to 3, and getTab and getFragment turn
		// a position back into a tab through this list.
		tabName = new ArrayList<String>();
		tabName.add(ConvertBondTab.FenXi.label);
		tabName.add(ConvertBondTab.HangQing.label);
		tabName.add(ConvertBondTab.BiaoDi.label);
		tabName.add(ConvertBondTab.TiaoKuan.label);
		mDzhHeader.setType(this, DzhMainHeader.TYPE_GGT, tabName);
		// Selects the header position whose label belongs to mType.
		mDzhHeader.check(getPosition(mType), -1);//初始化默认选中项
	}


	@Override
	protected void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		if (colorScheme != null) {
			// Only the fragment that was last checked is recoloured here.
			if (currentFragment instanceof BaseFragment) {
				((BaseFragment) currentFragment).changeLookFace(colorScheme);
			}
			if (mDzhHeader != null) {
				mDzhHeader.changeLookFace();
			}
			colorScheme.ordinal();
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton dzhCheckBox, int position, boolean isChecked) {
		// Each call handles one position: if a fragment already carries that tab's tag, isChecked
		// decides whether it is shown or hidden; if none exists, one is created and added only
		// when the position is checked.
		FragmentManager fragmentManager = getSupportFragmentManager();
		String marketName = makeFragemntName(getTab(position));
		Fragment fragment = fragmentManager.findFragmentByTag(marketName);
		if (fragment != null) {
			if (isChecked) {
				currentFragment = fragment;
				// commitAllowingStateLoss lets the switch proceed even after the activity has
				// saved its state, at the risk of the change being dropped on restore.
				fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).show();
				}
			} else {
				fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).beforeHidden();
				}
			}
		} else {
			if (isChecked) {
				fragment = getFragment(position);
				currentFragment = fragment;
				if (fragment != null) {
					// Adding the fragment with marketName as its tag lets later checks of the same
					// position find it, so it is not built again.
					fragmentManager.beginTransaction().add(R.id.container, fragment, marketName).commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Looks up the label of the tab with this code and searches tabName for it; for example, the
	 * BiaoDi code gives 2 because BiaoDi was added third, and an unknown code gives 0.
	 */
	private int getPosition(int mType) {
		ConvertBondTab tabType = ConvertBondTab.fromCode(mType);
		int defaultIndex = 0;
		if (null != tabType){
			String tabName = tabType.label;
			for (int i = 0, size = this.tabName.size(); i < size; i++) {
				if (tabName.equals(this.tabName.get(i))) {
					defaultIndex = i;
					break;
				}
			}
		}
		return defaultIndex;
	}

	@Nullable
	private ConvertBondTab getTab(int position) {
		String tabName = this.tabName.get(position);
		return ConvertBondTab.fromLabel(tabName);
	}

	@NonNull
	private String makeFragemntName(@NonNull ConvertBondTab tabType) {
		// A fixed locale keeps the %d formatting stable, so the same tab always produces the same
		// fragment tag.
		return String.format(Locale.CHINESE,"MarketKeZhuanZhaiScreen,type:%d,name:%s",tabType.code,tabType.label);
	}

	@Nullable
	private BaseFragment getFragment(int position) {
		String tabName = this.tabName.get(position);
		ConvertBondTab tabType = ConvertBondTab.fromLabel(tabName);
		return getFragemnt(tabType);
	}


	@Nullable
	private BaseFragment getFragemnt(@Nullable ConvertBondTab tabNameType) {
		if (tabNameType != null) {
			BaseFragment contentFragment = null;
			switch (tabNameType) {
				case FenXi:
					Bundle bundleFenXi = new Bundle();
					bundleFenXi.putParcelable("market_vo",new MarketVo("综合分析",false, false,0));
					bundleFenXi.putBoolean("refreshAfterCreate", true);
					return MarketZHFXListFragment.newInstance(bundleFenXi);
				case HangQing:
					Bundle bundleKeZhuanZhai = new Bundle();
					bundleKeZhuanZhai.putParcelable("market_vo",new MarketVo("可转债",false, false,77));
					bundleKeZhuanZhai.putBoolean("refreshAfterCreate", true);
					contentFragment = MarketListScreenFragment.newInstance(bundleKeZhuanZhai);
					break;
				case BiaoDi:
					Bundle bundleZQBD = new Bundle();
					bundleZQBD.putParcelable("market_vo",new MarketVo("转债正股",false, false,78));
					bundleZQBD.putBoolean("refreshAfterCreate", true);
					return MarketListScreenFragment.newInstance(bundleZQBD);
				case TiaoKuan:
					Bundle bundleTiaoKuan = new Bundle();
					bundleTiaoKuan.putParcelable("market_vo",new MarketVo("条款跟踪",true, false,0));
					bundleTiaoKuan.putBoolean("hideHeader", true);
					//子tab
					bundleTiaoKuan.putInt("child_index", tiaoKuanSubIndex);
					contentFragment = new MarketListScreenMoreFragment();
					contentFragment.setBundle(bundleTiaoKuan);
					break;
				default:
					break;
			}
			return contentFragment;
		}
		return null;
	}

}
