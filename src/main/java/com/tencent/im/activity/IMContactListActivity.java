/*
 * Hosts the contact list by placing one IMContactListParentFragment into R.id.frame and relaying
 * visibility to it. init adds that fragment, or picks up one the fragment manager restored under
 * the same tag, and keeps it in currentFragment. onResume and any message sent to mHandler call
 * show on it, and onPause calls beforeHidden, each only while it is a BaseFragment attached to the
 * activity.
 */
package com.tencent.im.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.fragment.IMContactListParentFragment;

/**
 * 联系人主页
 */
public class IMContactListActivity extends AdvertBaseActivity {
	Fragment currentFragment;
	/**
	 * Any message, whatever its what or content, re-shows the current fragment under the same
	 * checks as onResume.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (currentFragment != null
					&& (currentFragment instanceof BaseFragment)
					&& currentFragment.isAdded()) {
				((BaseFragment) currentFragment).show();
			}
		}
	};


	@Override
	public void init(Bundle bundle) {
		setStatisticsPageName("5");
		setContentView(R.layout.activity_yixin_contact_list);
		initResourse();
		changeLookFace(mLookFace);
	}

	protected void initResourse() {
		onSelect();
	}


	private void onSelect() {
		FragmentManager manager = getSupportFragmentManager();
		// After recreation the fragment manager restores the fragment under this tag, so reusing
		// it avoids adding a second copy.
		currentFragment = manager.findFragmentByTag("IMContactListActivity");
		if (currentFragment != null) {
			return;
		}
		currentFragment = new IMContactListParentFragment();
		// commitAllowingStateLoss lets the add go through even after state has been saved, at the
		// cost that the transaction may not be restored later.
		manager.beginTransaction()
				.add(R.id.frame, currentFragment, "IMContactListActivity")
				.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentFragment != null
				&& (currentFragment instanceof BaseFragment)
				&& currentFragment.isAdded()) {
			((BaseFragment) currentFragment).show();
		}
	}

	@Override
	protected void onPause() {
		if (currentFragment != null
				&& (currentFragment instanceof BaseFragment)
				&& currentFragment.isAdded()) {
			((BaseFragment) currentFragment).beforeHidden();
		}
		super.onPause();
	}

	@Override
	protected void changeLookFace(ColorScheme mScheme) {
		super.changeLookFace(mScheme);
	}

	@Override
	protected void onDestroy() {
		// Forwards destruction to a fragment that the fragment manager does not hold; one that it
		// holds is destroyed by its own lifecycle.
		if (currentFragment != null && !currentFragment.isAdded())
			currentFragment.onDestroy();
		super.onDestroy();
	}
}
