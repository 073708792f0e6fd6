package com.android.dazhihui.ui.screen;

import com.android.dazhihui.ui.widget.adv.AdvertCallback;
import com.android.dazhihui.ui.widget.adv.AdvertManager;

/**
 * Fragment base that forwards its lifecycle to registered adverts: they pause while the fragment
 * is paused or hidden and resume when it shows again. The manager is created on the first add.
 */
public class AdvertBaseFragment extends BaseFragment {
	public AdvertManager advertManage;

	public void addAdvert(AdvertCallback advert) {
		if (advertManage == null) {
			advertManage = new AdvertManager();
		}
		advertManage.addAdvert(advert);
	}

	public void removeAdvert(AdvertCallback advert) {
		if (advertManage != null) {
			advertManage.removeAdvert(advert);
		}
	}

	/**
	 * The advert added for this pcode, or null.
	 */
	public AdvertCallback getAdvert(int pcode) {
		return advertManage == null ? null : advertManage.findByPcode(pcode);
	}

	/**
	 * Sets up the page's adverts and starts them; a page with its own advert places overrides it.
	 */
	public void setAdvertCode() {
		if (advertManage != null) {
			advertManage.resumeAll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (advertManage != null && !isHidden() && getUserVisibleHint()) {
			advertManage.resumeAll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (advertManage != null) {
			advertManage.pauseAll();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		fragmentChanged(hidden);
	}

	/**
	 * The page was hidden (true) or shown again (false): its adverts pause or resume.
	 */
	public void fragmentChanged(boolean hidden) {
		if (advertManage != null) {
			advertManage.setPaused(hidden);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (advertManage != null) {
			advertManage.destroyAll();
		}
	}
}
