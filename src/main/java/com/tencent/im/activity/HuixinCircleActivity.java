/*
 * Hosts one fragment, an AttentionTabFragment by default, in the frame of a plain screen, and
 * relays lifecycle and skin changes to it. init sets the layout, attaches or recovers the
 * fragment, then applies the current skin, so the fragment already exists when changeLookFace
 * forwards the scheme. onResume calls show and onPause calls beforeHidden, each only while the
 * fragment is attached.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.AttentionTabFragment;

public class HuixinCircleActivity extends BaseActivity {

	BaseFragment currentFragment;

	@Override
	public void init(Bundle savedInstanceState) {
		this.setContentView(R.layout.personal_screen_activity);
		initResourse();
		changeLookFace(mLookFace);
	}

	public static void startActivity(@NonNull Context context){
		Intent intent=new Intent(context,HuixinCircleActivity.class);
		context.startActivity(intent);
	}


	protected void initResourse() {
		FragmentManager fmManager = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the fragment under this tag,
		// so it is reused rather than added twice.
		Fragment restored = fmManager.findFragmentByTag("PersonalScreenActivity");
		if (restored instanceof BaseFragment) {
			currentFragment = (BaseFragment) restored;
			return;
		}
		currentFragment = createFragment();
		if (currentFragment != null) {
			FragmentTransaction transaction = fmManager.beginTransaction();
			transaction.add(R.id.frame, currentFragment, "PersonalScreenActivity")
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Supplies the fragment placed in the frame when none is found under the tag.
	 */
	public BaseFragment createFragment() {
		return new AttentionTabFragment();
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
		// beforeHidden runs before super.onPause, so the fragment is told while the activity is
		// still resumed.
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
		// A fragment that was never attached is destroyed here by hand; an attached one is torn
		// down by the fragment manager.
		if (currentFragment != null && !currentFragment.isAdded()) {
			currentFragment.onDestroy();
		}
		super.onDestroy();
	}
}
