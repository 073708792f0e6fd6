/*
 * Hosts a HuixinContactParentFragment in the frame and reuses the one restored under the tag
 * "HuixinFriendGroupActivity" after recreation instead of adding another. The fragment is held as
 * a plain Fragment, so onResume and onPause check for BaseFragment and cast before calling show or
 * beforeHidden. changeLookFace here applies the skin only to the activity itself.
 */
package com.tencent.im.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.fragment.HuixinContactParentFragment;

public class HuixinFriendGroupActivity extends BaseActivity {

	Fragment currentFragment;
	@Override
	protected void init(Bundle paramBundle) {
		setContentView(R.layout.activity_yixin_contact_list);
		initResourse();
		changeLookFace(mLookFace);
	}

	private void initResourse() {
		FragmentManager fmManager = getSupportFragmentManager();
		currentFragment = fmManager.findFragmentByTag("HuixinFriendGroupActivity");
		// A non-null lookup means the fragment survived recreation and is already in the frame.
		if (currentFragment != null) {
			return;
		}
		currentFragment = new HuixinContactParentFragment();
		FragmentTransaction transaction = fmManager.beginTransaction();
		transaction.add(R.id.frame, currentFragment, "HuixinFriendGroupActivity")
				.commitAllowingStateLoss();

	}

	@Override
	protected void onResume() {

		super.onResume();
		if(currentFragment!=null&&currentFragment instanceof BaseFragment&& currentFragment.isAdded()){
			((BaseFragment)currentFragment).show();
		}
	}


		@Override
		protected void onPause() {

			if(currentFragment!=null&&currentFragment instanceof BaseFragment&& currentFragment.isAdded()){
				((BaseFragment)currentFragment).beforeHidden();
			}
			super.onPause();
		}

	@Override
	protected void changeLookFace(ColorScheme lookFace) {
		super.changeLookFace(lookFace);

	}

	@Override
	protected void onDestroy() {
		// A fragment that was never attached is destroyed here directly; an attached one is left
		// to the fragment manager.
		if (currentFragment != null && !currentFragment.isAdded()) {
			currentFragment.onDestroy();
		}
		super.onDestroy();
	}
}
