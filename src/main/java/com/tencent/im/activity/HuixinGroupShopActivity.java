/*
 * Shows the group shop fragment under a title bar with a search box and a create-group button, all
 * handled by one onClick. init must run initView before initTitleBar, because initTitleBar
 * registers right_text, which initView looks up. The fragment is recovered by tag after
 * recreation, or created and added once, and gets show, beforeHidden and skin changes from the
 * activity's lifecycle. Through onCallBack the fragment can hide or show the search box and the
 * button together.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.HuixinGroupShopFragment;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HuixinGroupShopActivity extends BaseActivity implements View.OnClickListener,HuixinGroupShopFragment.EmptyViewCallback{

	BaseFragment currentFragment;
	private RelativeLayout search_huixin;
	private TextView right_text;

	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.activity_huixin_group_shop);
		initView();
		initTitleBar();
		initResourse();
		changeLookFace(mLookFace);

	}

	private void initView() {
		search_huixin = (RelativeLayout)findViewById(R.id.search_huixin);
		right_text = (TextView)findViewById(R.id.right_text);
		search_huixin.setOnClickListener(this);
	}

	private void initTitleBar() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		right_text.setOnClickListener(this);
	}

	public static void startActivity(@NonNull Context context){
		Intent intent=new Intent(context,HuixinGroupShopActivity.class);
		context.startActivity(intent);
	}


	protected void initResourse() {
		FragmentManager fmManager = getSupportFragmentManager();
		// The tag lookup comes first: after recreation the restored fragment is reused, and only
		// when none is found is a new one created and added, so the frame never holds two.
		currentFragment = (BaseFragment) fmManager.findFragmentByTag("HuixinGroupShopActivity");
		if (currentFragment == null && (currentFragment = createFragment()) != null) {
			FragmentTransaction transaction = fmManager.beginTransaction();
			transaction.add(R.id.frame, currentFragment, "HuixinGroupShopActivity")
					.commitAllowingStateLoss();
		}
	}

	public BaseFragment createFragment() {
		return new HuixinGroupShopFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (currentFragment != null && currentFragment instanceof BaseFragment && currentFragment.isAdded()) {
			currentFragment.show();
		}
	}


	@Override
	protected void onPause() {
		if (currentFragment != null && currentFragment instanceof BaseFragment && currentFragment.isAdded()) {
			currentFragment.beforeHidden();
		}
		super.onPause();
	}

	/**
	 * 换肤的函数
	 *
	 * @param lookFace
	 *            当前皮肤的整个数据
	 */
	@Override
	protected void changeLookFace(ColorScheme lookFace) {
		super.changeLookFace(lookFace);
		if (lookFace != null) {
			if (currentFragment != null) {
				currentFragment.changeLookFace(lookFace);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// As in the other hosts, only a fragment that was never attached is destroyed by hand.
		if (currentFragment != null && !currentFragment.isAdded()) {
			currentFragment.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Dispatches by view id across the three views registered in initView and initTitleBar.
		int i = v.getId();
		if (i == R.id.search_huixin) {
			// Records the tap as a user action, then opens the search screen with searchType 22 in
			// the extras.
			Functions.statisticsUserAction("", 20512);
			Intent intent = new Intent();
			intent.setClass(this, SearchHuiXinHomeScreen.class);
			Bundle bundle = new Bundle();
			bundle.putInt("searchType", 22);
			intent.putExtras(bundle);
			startActivity(intent);

		}else if(i == R.id.back_btn){
			this.finish();
		}else if(i == R.id.right_text){

			// Creating a group needs a logged-in user; otherwise the login screen opens and this
			// tap does nothing more.
			if(!UserManager.getInstance().isLogin()){
			    Intent intent = new Intent(this, LoginMainScreen.class);
			    startActivity(intent);
			}else{

				// Group creation gets only bind_type 0, with no other extras.
				Bundle bundle=new Bundle();
				bundle.putInt("bind_type",0);
				IMCreateTeamActivity.startActivity(HuixinGroupShopActivity.this,bundle);
			}


		}
	}

	@Override
	public void onCallBack(boolean isHide) {
			// Called by the fragment; true hides both the search box and the create-group button
			// with GONE, so they take no space, and false shows them again.
			if(isHide){
			    search_huixin.setVisibility(View.GONE);
			    right_text.setVisibility(View.GONE);
			}else{
				search_huixin.setVisibility(View.VISIBLE);
				right_text.setVisibility(View.VISIBLE);
			}
	}
}
