/*
 * Hosts a search page: init reads the search type and a starting text from the Intent extras,
 * inflates the layout and then adds a SearchHuiXinHomeFragment configured with both. finish lets
 * that fragment run beforeHidden before the activity closes. When a screen started with
 * requestCode 111 returns resultCode 222, this screen finishes as well. The status bar is white
 * with dark icons.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.statusbar.core.ImmersionBarBuilder;

/**
 * 和信版搜索主页面
 */

public class SearchHuiXinHomeScreen extends AdvertBaseActivity{
	public static final int requestCode = 111;
	public static final int resultCode = 222;
	public static final int SEARCH_TYPE_STOCK = 1;
	public static final int SEARCH_TYPE_PERSON = 2;
	public static final int SEARCH_TYPE_GgroupChat = 3;
	public static final int SEARCH_TYPE_FWH = 4;
	public static final int SEARCH_TYPE_CODE = 5;
	public static final int SEARCH_TYPE_GROUP_RELATION_HOMEPAGE = 6;

	public static final int SEARCH_TYPE_ALL_FROM_HUIXIN = 11;
	public static final int SEARCH_TYPE_ALL_FROM_REMEN = 22;
	public static final int SEARCH_TYPE_ALL_FROM_TRADE = 33;
	public static final int SEARCH_TYPE_ALL_FROM_MARKET = 44;

	/**
	 * Used as-is when no extras are present.
	 */
	private int mSearchType = SEARCH_TYPE_ALL_FROM_HUIXIN;
	Fragment currentFragment;

	private String initString = "";
	private boolean searchStockCode = false;

	@Override public void init(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			// Bundle.getInt returns 0 when "searchType" is missing, so any extras bundle replaces
			// the default of 11; 0 then goes through the default branch in getFragment.
			mSearchType = bundle.getInt("searchType");
			// Bundle.getString returns null when "name" is missing, and that null is passed on to
			// the fragment.
			initString = bundle.getString("name");
		}

		setContentView(R.layout.search_huixin_home_screen);
		View root = findViewById(R.id.root_view).getRootView();
		// getRootView climbs to the window's top-level view, so the background covers the whole
		// window, not just root_view.
		root.setBackgroundResource(R.color.theme_white_gray_6);
		onSelect();
		changeLookFace(mLookFace);
	}

	private void onSelect(){
		FragmentManager fm = getSupportFragmentManager();
		currentFragment = getFragment(mSearchType);
		FragmentTransaction transaction = fm.beginTransaction();
		// add is used, not replace, and init is the only caller, so exactly one fragment is added
		// per init under this tag.
		transaction.add(R.id.frame, currentFragment, "dzh:Search:huixin").commitAllowingStateLoss();
	}

	private Fragment getFragment(int type) {
		Fragment fragment = null;
		switch (type){
			// Because default sits above the only case, every type, including 0 or unknown values,
			// builds the same fragment with the raw type passed through.
			default:
			case SEARCH_TYPE_ALL_FROM_HUIXIN:
				fragment = new SearchHuiXinHomeFragment();
				((SearchHuiXinHomeFragment) fragment).setmSearchType(type);
				((SearchHuiXinHomeFragment) fragment).setInitString(initString);
				break;
		}
		return fragment;
	}

	@Override public void finish() {
		// Gives the fragment its beforeHidden call while it is still attached, before the activity
		// starts finishing.
		if(currentFragment instanceof BaseFragment){
			((BaseFragment) currentFragment).beforeHidden();
		}
		super.finish();
	}

	@Override protected void onResume() {
		super.onResume();
	}



	@Override protected void changeLookFace(ColorScheme face) {
		super.changeLookFace(face);
		if (face != null) {
			switch (face) {
				case WHITE:
					break;
				case BLACK:
					break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both values must match; for example a child returning resultCode 222 for request 111
		// closes this search screen too, while any other pair is ignored.
		if (requestCode == SearchHuiXinHomeScreen.requestCode && resultCode == SearchHuiXinHomeScreen.resultCode) {
			finish();
		}
	}

	@Override public void initImmersionBar() {
		ImmersionBarBuilder.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).init();
	}

}
