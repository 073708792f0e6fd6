/*
 * Activity that hosts CDR market tabs. Each tab shows its own fragment in fragmentContent, and all
 * the tabs share one header. init builds a default menu from the parallel titleList and requestIds
 * arrays and passes the titles to the header. onCheckedChanged creates each tab's fragment the
 * first time it is checked, tags it by position, and afterwards only shows or hides it. index
 * records the last checked tab, and changeLookFace uses it to find the visible fragment.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.CDRMenuVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketCDRComparedFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketCDRJiChuFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketCDRLinkFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketCDRSubFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class MarketCDRScreen extends BaseActivity implements DzhMainHeader.CheckedChangeListener{
	/**
	 * Position of the current tab; it starts at 0, so init checks the first tab.
	 */
	private int index;
	private String[] titleList = new String[]{"CDR", "CDR比对", "CDR联动", "基础券"};
	/**
	 * Parallel to titleList: each value becomes the matching menu item's urlPath as a string, so
	 * the second title gets "2".
	 */
	private int[] requestIds = new int[] { 1, 2, 3, 4};
	private List<CDRMenuVo.MenuItem> mCDRMenu;
	private DzhMainHeader mDzhMainHeader;
	private View fragmentContent;
	View root_view;
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.market_cdr_screen);
		root_view = findViewById(R.id.root_view);
		mDzhMainHeader = (DzhMainHeader) findViewById(R.id.dzhMainHeader);
		mDzhMainHeader.setOnCheckedChangeListener(this);
		fragmentContent = findViewById(R.id.fragmentContent);
		List<String> list = new ArrayList<String>();

		if (mCDRMenu == null) {
			mCDRMenu = new ArrayList<CDRMenuVo.MenuItem>();
			for (int i = 0; i < titleList.length; i++) {
				CDRMenuVo.MenuItem m = new CDRMenuVo.MenuItem();
				m.fname = titleList[i];
				m.urlPath = String.valueOf(requestIds[i]);
				mCDRMenu.add(m);
			}
		}

		for (int i = 0; i < mCDRMenu.size(); i++) {
			list.add(mCDRMenu.get(i).fname);
		}
		mDzhMainHeader.setType(this, DzhMainHeader.TYPE_CDR, list);
		mDzhMainHeader.check(index, -1);
	}

	@Override
	public void onCheckedChanged(CompoundButton b, int id, boolean isChecked) {
		FragmentManager fm = getSupportFragmentManager();
		// Looking up fragments by tag means each tab's fragment is added once and reused, not
		// recreated on every switch.
		Fragment fragment = fm.findFragmentByTag(makeFragmentName(id));
		// Only a positive countid is reported as a user-action statistic.
		if (mCDRMenu.get(id).countid > 0) {
			Functions.statisticsUserAction("", mCDRMenu.get(id).countid);
		}
		// An existing fragment is shown and told show() when checked, or hidden and told
		// beforeHidden() when unchecked; index only follows checks.
		if (fragment != null) {
			if (isChecked) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.show(fragment).commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).show();
				}
				index = id;
			} else {
				FragmentTransaction ft = fm.beginTransaction();
				ft.hide(fragment).commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).beforeHidden();
				}
			}
		} else {
			// A tab with no fragment yet gets one only when checked; unchecking a tab that was
			// never created does nothing.
			if (isChecked) {
				fragment = getFragment(id);
				if (fragment != null) {
					FragmentTransaction ft = fm.beginTransaction();
					// commitAllowingStateLoss lets the add go through even after the activity
					// state is saved, at the risk of losing it on restore.
					ft.add(R.id.fragmentContent, fragment, makeFragmentName(id)).commitAllowingStateLoss();
				}
				index = id;
			}
		}
	}

	/**
	 * For example, position 2 gives "dzh:TabCDR:2"; the tag is tied to the position, not the
	 * title.
	 */
	private String makeFragmentName(int position) {
		return "dzh:TabCDR:" + position;
	}

	/**
	 * The class is chosen by comparing the title with titleList; any title that matches none of
	 * the first three gets MarketCDRJiChuFragment.
	 */
	private Fragment getFragment(int index) {
		return mCDRMenu.get(index).fname.equals(titleList[0]) ? new MarketCDRSubFragment() :
				mCDRMenu.get(index).fname.equals(titleList[1]) ? new MarketCDRComparedFragment() :
						mCDRMenu.get(index).fname.equals(titleList[2]) ? new MarketCDRLinkFragment() :
								new MarketCDRJiChuFragment();
	}

	@Override
	public void changeLookFace(ColorScheme colorScheme) {
		if (mDzhMainHeader != null) {
			mDzhMainHeader.changeLookFace();
			// Only the fragment of the current tab receives the new scheme; hidden tabs are not
			// updated here.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(makeFragmentName(index));
			if (fragment != null && fragment instanceof BaseFragment) {
				((BaseFragment) fragment).changeLookFace(colorScheme);
			}
		}
		// The BLACK scheme gets the dark background; every other scheme gets white.
		if(colorScheme == ColorScheme.BLACK){
			root_view.setBackgroundColor(0xFF11141A);
		}else{
			root_view.setBackgroundColor(0xFFFFFFFF);
		}
	}
}
