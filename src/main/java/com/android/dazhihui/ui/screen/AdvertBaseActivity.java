/*
 * Activity base that creates an AdvertManager on the first addAdvert and passes resume, pause and
 * destroy events to it after the superclass handles each; until then those events skip it.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;

import com.android.dazhihui.ui.widget.adv.AdvertCallback;
import com.android.dazhihui.ui.widget.adv.AdvertManager;

public class AdvertBaseActivity extends BaseActivity {
	public AdvertManager advertManage;
	public void addAdvert(AdvertCallback advert) {
		if(advertManage == null) {
			advertManage = new AdvertManager();
		}
		advertManage.addAdvert(advert);
	}
	public void removeAdvert(AdvertCallback advert) {
		// Removing before any advert was added does nothing, since no manager exists yet.
		if(advertManage != null) {
			advertManage.removeAdvert(advert);
		}
	}
	/**
	 * Empty override, so subclasses need no init of their own.
	 */
	@Override
	protected void init(Bundle bundle) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(advertManage != null) {
			advertManage.resumeAll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(advertManage != null) {
			advertManage.destroyAll();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(advertManage != null) {
			advertManage.pauseAll();
		}
	}
}
