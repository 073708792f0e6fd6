/*
 * Hosts four fixed tabs (沪伦通, 比对转换, 行情联动, 基础券) and swaps one fragment per tab. Each fragment is
 * created on its first check and later shown or hidden by its position-based tag. mGGTMenu is
 * rebuilt to match titleList position by position, taking the global menu's item with the same
 * fname when one exists. Statistics ids and urlPaths therefore come from that config. index holds
 * the last checked tab and decides which fragment changeLookFace recolors.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.GGTConfigManager;
import com.android.dazhihui.ui.model.stock.GGTMenuVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketHLTFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHLTHQFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class MarketHLTScreen extends BaseActivity implements DzhMainHeader.CheckedChangeListener {
	View root_view;
	private DzhMainHeader mDzhMainHeader;
	private String[] titleList = new String[] { "沪伦通", "比对转换","行情联动", "基础券" };
	private int[] requestIds = new int[] { 42, 0, };
	private int index;// 默认选中的那个
	private List<GGTMenuVo.MenuItem> mGGTMenu;
	private View fragmentContent;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.market_hlt_screen);
		root_view = (View) findViewById(R.id.root_view);
		mDzhMainHeader = (DzhMainHeader) findViewById(R.id.dzhMainHeader);
		mDzhMainHeader.setOnCheckedChangeListener(this);
		fragmentContent = findViewById(R.id.fragmentContent);

		List<String> list = new ArrayList<String>();
		List<GGTMenuVo.MenuItem> globalMenu = GGTConfigManager.getInstace().getGlobalMenu();
		mGGTMenu = new ArrayList<GGTMenuVo.MenuItem>();
		for (int i = 0; i < titleList.length; i++) {
			// Missing titles get a bare item with only fname, so positions never shift even when
			// the config lacks a tab.
			GGTMenuVo.MenuItem obj = findMenuItem(globalMenu, titleList[i]);
			if (obj == null) {
				obj = new GGTMenuVo.MenuItem();
				obj.fname = titleList[i];
			}
			mGGTMenu.add(obj);
		}
		for (int i = 0; i < mGGTMenu.size(); i++) {
		}
		// Header labels ignore the loaded menu. mGGTMenu holds one item per title, matched by
		// fname.
		for (int i = 0; i < titleList.length; i++) {
			list.add(titleList[i]);
		}
		// 设置header
		mDzhMainHeader.setType(this, DzhMainHeader.TYPE_GGT, list);
		
		Intent intent = getIntent();
        if (intent != null) {
            int type = intent.getIntExtra("type", 0);
            // The titles are fixed and 沪伦通 comes first, so type 207 and every other type open on
            // the first tab.
            if(type == 207){
            	index =  list.indexOf("沪伦通");
            }
            if(index < 0){
            	index = 0;
            }
        }
		
		mDzhMainHeader.check(index, -1);
	}

	/**
	 * Creates a tab's fragment on its first check under its position tag, then shows or hides it
	 * with the BaseFragment hooks. checkId indexes mGGTMenu, which holds one item per title.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, int checkId, boolean isChecked) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = makeFragmentName(checkId);
		Fragment fragment = manager.findFragmentByTag(tag);
		//统计用户行为
		if (mGGTMenu.get(checkId).countid > 0) {
			Functions.statisticsUserAction("", mGGTMenu.get(checkId).countid);
		}
		if (fragment != null) {
			if (isChecked) {
				manager.beginTransaction().show(fragment).commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).show();
				}
				index = checkId;
			} else {
				manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).beforeHidden();
				}
			}
		} else {
			if (isChecked) {
				Fragment detailsFragment = getFragment(checkId);
				if (detailsFragment != null) {
					manager.beginTransaction()
							.add(R.id.fragmentContent, detailsFragment, makeFragmentName(checkId))
							.commitAllowingStateLoss();
				}
				index = checkId;
			}
		}
		int fuctionId = 0;
		// 沪伦通 skips parsing and stays 0; for a bare fallback item, urlPath is left as created, and
		// any non-numeric value becomes 0 through the catch.
		if (!mGGTMenu.get(checkId).fname.equals("沪伦通")) {
			try {
				fuctionId = Integer.valueOf(mGGTMenu.get(checkId).urlPath).intValue();
			} catch (Exception e) {
				fuctionId = 0;
			}
		}
		// Both branches set the bottom margin to 0, so the function id does not change the layout.
		if (fuctionId == 42 || fuctionId == 58 || fuctionId == 59) {
			RelativeLayout.LayoutParams lp_relative = (RelativeLayout.LayoutParams) fragmentContent.getLayoutParams();
			lp_relative.bottomMargin = 0;
		} else {
			RelativeLayout.LayoutParams lp_relative = (RelativeLayout.LayoutParams) fragmentContent.getLayoutParams();
			lp_relative.bottomMargin = 0;
		}
	}

	private String makeFragmentName(int index) {
		return "dzh:" + "TabHLT" + ":" + index;
	}

	/**
	 * Returns the first non-null item whose fname equals title, or null when menu is null or has
	 * no match.
	 */
	private GGTMenuVo.MenuItem findMenuItem(List<GGTMenuVo.MenuItem> menu, String title) {
		if (menu != null) {
			for (GGTMenuVo.MenuItem item : menu) {
				if (item != null && title.equals(item.fname)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Position 2 (行情联动) gets MarketHLTHQFragment with 0; positions 0, 1 and 3 get
	 * MarketHLTFragment with their own position, so the order of titleList decides each tab's
	 * content. This method never returns null.
	 */
	private Fragment getFragment(int index) {
		Bundle bundle = new Bundle();
		if (index == 2) {
			return MarketHLTHQFragment.newInstance(bundle, 0);
		} else {
			return MarketHLTFragment.newInstance(bundle, index);
		}
	}

	/**
	 * Only the fragment at index, the last checked tab, is recolored; the background is dark for
	 * BLACK and white for every other scheme.
	 */
	@Override
	public void changeLookFace(ColorScheme colorScheme) {
		if (mDzhMainHeader != null) {
			mDzhMainHeader.changeLookFace();

			FragmentManager manager = getSupportFragmentManager();
			String tag = makeFragmentName(index);
			Fragment fragment = manager.findFragmentByTag(tag);
			if (fragment != null && fragment instanceof BaseFragment) {
				((BaseFragment) fragment).changeLookFace(colorScheme);
			}
		}
		if (colorScheme == ColorScheme.BLACK) {
			root_view.setBackgroundColor(0xff11141a);
		} else {
			root_view.setBackgroundColor(0xffffffff);
		}

	}
}
