/*
 * Hosts a search screen whose header tabs and first-page fragment depend on the integer
 * "searchType" extra, and swaps child fragments in R.id.frame as tabs are checked. init reads the
 * extras, builds the tab labels, attaches the header listener and checks the starting tab; each
 * checked callback goes through onSelect, which creates or shows the fragment for that page.
 * currentPage and currentFragment are shared by onSelect, finish, onKeyDown and the broadcast
 * receiver, so they must always name the page last selected. A receiver for system-dialog-close
 * broadcasts lives from init to onDestroy, and back presses are forwarded to the stock search
 * fragments.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class SearchStockScreen extends AdvertBaseActivity {
	private BroadcastReceiver keyReceiver;
	private int mSearchType = 0;
	/**
	 * When an activity started with request code 0x6f (111) returns result code 0xde (222),
	 * onActivityResult finishes this screen as well.
	 */
	public static final int requestCode = 0x6f;
	public static final int resultCode = 0xde;
	@Override
	public void init(Bundle bundle) {
		// With no extras, searchType stays 0 (three tabs) and the starting page stays 0.
		Bundle bundle2 = getIntent().getExtras();
		if (bundle2 != null) {
			mSearchType = bundle2.getInt("searchType", 0);
			// "index_type" is only a request: initResourse range-checks it against the tab list
			// built for this searchType.
			currentPage = bundle2.getInt("index_type", 0);
		}
		setContentView(R.layout.search_stock_screen);
		initResourse();
		

		// Paired with unregisterReceiver in onDestroy; without that, the activity would leak the
		// registered receiver.
		keyReceiver = new KeyReceiver();
		IntentFilter localIntentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(this.keyReceiver, localIntentFilter);

		// changeLookFace updates mDzhHeader, so it must run after initResourse has looked the
		// header up.
		changeLookFace(mLookFace);
	}

	DzhMainHeader mDzhHeader;

	protected void initResourse() {
		mDzhHeader = (DzhMainHeader) this.findViewById(R.id.dzhMainHeader);
		
		// searchType 2 yields one tab, 1 or 9 one tab, 4 to 8 one tab, anything else (including
		// the default 0) three tabs, so only the last case can reach pages 1 and 2 in getFragment.
		List<String> mIndexList = new ArrayList<String>();
		if(mSearchType == 2){
			mIndexList.add("找人");
		}else if(mSearchType == 1 || mSearchType == 9){
			mIndexList.add("搜股");
		}else if(mSearchType == 4 || mSearchType == 5 || mSearchType == 6 || 
				mSearchType == 7 || mSearchType == 8){
			mIndexList.add("选择股票");
		}else{
			mIndexList.add("搜股票");
			mIndexList.add("搜内容");
			mIndexList.add("人/群");
		}
		

		mDzhHeader.setType(this, DzhMainHeader.TYPE_SEARCH, mIndexList);
		mDzhHeader.setImportStock(mSearchType);
		mDzhHeader
				.setOnCheckedChangeListener(new DzhMainHeader.CheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton checkedView,
							int index, boolean isChecked) {
						// Statistics ids are reported only for a newly checked tab; tab 0 is
						// counted only when searchType is 0, and tab 1 also sends the log request.
						if (index == 0 && isChecked && mSearchType == 0) {
							Functions.statisticsUserAction("", 21547);
						} else if (index == 1 && isChecked) {
							Functions.statisticsUserAction("", 20302);
							onclickHuiTabSendLog();
						} else if (index == 2 && isChecked) {
							Functions.statisticsUserAction("", 21549);
						}
						// Uncheck events are ignored here because onSelect itself hides the
						// previously visible page.
						if (isChecked) {
							onSelect(index, true);
						}
					}
				});

		// Example: searchType 2 gives one tab, so an index_type of 2 fails 1 <= 2 and is reset to
		// 0.
		if (mIndexList.size() <= currentPage || currentPage < 0) {
			currentPage = 0;
		}
		mDzhHeader.check(currentPage, -1);
	}

	Fragment currentFragment;
	private int currentPage = 0;

	/**
	 * Looks up the old and new pages' fragments by tag, hides the old one after its beforeHidden
	 * hook, then shows the new one or, when none exists, creates and adds it. Tag lookup lets
	 * fragments restored by the FragmentManager be reused instead of duplicated.
	 * commitAllowingStateLoss keeps transactions from throwing after state is saved, at the cost
	 * of possibly losing them.
	 */
	private void onSelect(int page, boolean resume) {
		FragmentManager manager = getSupportFragmentManager();
		// When the same tab is checked again, page equals currentPage, so the fragment is hidden
		// and then shown again in the same call.
		currentFragment = manager.findFragmentByTag(makeFragmentName(currentPage));
		Fragment newFragment = manager.findFragmentByTag(makeFragmentName(page));
		if (currentFragment != null && currentFragment.isVisible()) {
			if (currentFragment instanceof BaseFragment) {
				((BaseFragment) currentFragment).beforeHidden();
			}
			manager.beginTransaction().hide(currentFragment)
					.commitAllowingStateLoss();
		}
		if (newFragment != null) {
			if (resume) {
				manager.beginTransaction().show(newFragment)
						.commitAllowingStateLoss();
				if (newFragment instanceof BaseFragment) {
					((BaseFragment) newFragment).show();
				} else {
					if (newFragment instanceof BaseFragment) {
						((BaseFragment) newFragment).beforeHidden();
					}
					manager.beginTransaction().hide(newFragment)
							.commitAllowingStateLoss();
				}
			} else {
				if (newFragment instanceof BaseFragment) {
					((BaseFragment) newFragment).beforeHidden();
				}
				manager.beginTransaction().hide(newFragment)
						.commitAllowingStateLoss();
			}
		} else if (resume) {
			// Only pages 0 to 2 produce a fragment; the tab list never offers more than three
			// pages.
			newFragment = getFragment(page);
			manager.beginTransaction()
					.add(R.id.frame, newFragment, makeFragmentName(page))
					.commitAllowingStateLoss();
		}
		// Both fields are updated even when resume is false.
		currentPage = page;
		currentFragment = newFragment;
	}

	private String makeFragmentName(int index) {
		// Tags look like "dzh:Search:0"; the same page index always maps to the same tag.
		return "dzh:Search:" + index;
	}

	/**
	 * Return the Fragment corresponding to the option page number
	 * 
	 * @param page
	 * @return the fragment for the page, or null for an unknown page
	 */
	private Fragment getFragment(int page) {
		BaseFragment fragment = null;
		switch (page) {
		case 0:
			// Uses the same searchType grouping as the tab labels; the two stock fragment types
			// chosen here are the ones onKeyDown and KeyReceiver forward to.
			if(mSearchType == 2){
				fragment = new SearchPeopleFragment();
			}else if(mSearchType == 1 || mSearchType == 4 || mSearchType == 5 || mSearchType == 6 || 
					mSearchType == 7 || mSearchType == 8 || mSearchType == 9){
				fragment = new SearchStockScreenFragment();
			}else{
				fragment = new SearchStockScreenNewFragment();
			}
			break;
		case 1:
			fragment = new SearchHuiFragment();
			break;
		case 2:
			// This fragment gets search type 44, not this screen's mSearchType.
			fragment = new SearchHuiXinHomeFragment();
			((SearchHuiXinHomeFragment)fragment).setmSearchType(44);
			break;
		}
		return fragment;

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started from this screen slides in from the left, replacing the default
		// transition.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void finish() {
		// Gives the visible fragment its hide hook before closing; instanceof is false while no
		// page has been created yet.
		if (currentFragment instanceof BaseFragment) {
			((BaseFragment) currentFragment).beforeHidden();
		}
		super.finish();
	}

	@Override
	protected void changeLookFace(ColorScheme lookFace) {
		super.changeLookFace(lookFace);
		// BLACK and WHITE both refresh the header; the null check covers calls made before
		// initResourse has found it.
		if (lookFace != null) {
			switch (lookFace) {
			case BLACK:
				if (mDzhHeader != null) {
					mDzhHeader.changeLookFace();
				}
				break;
			case WHITE:
				if (mDzhHeader != null) {
					mDzhHeader.changeLookFace();
				}
				break;
			}
		}
	}

	/**
	 * Starts from the default log URL, replaced by the configured SEARCH_LOG_URL when that is
	 * non-empty, then appends token and deviceId; the "&" joins assume the base URL already has a
	 * query string, as the default does.
	 */
	public void onclickHuiTabSendLog() {
		mHuiTabSendLogRequest = new HttpRequest2();
		String url = "https://gwapi.logservice.example/log?origin=/&target=/homeNav";
		if (LeftMenuConfigManager.getInstace().getDomainUrl() != null) {
			String mSearchLog = LeftMenuConfigManager.getInstace()
					.getDomainUrl().SEARCH_LOG_URL;
			if (!TextUtils.isEmpty(mSearchLog)) {
				url = mSearchLog;
			}
		}
		mHuiTabSendLogRequest.setHost(url + "&token="
				+ UserManager.getInstance().getToken() + "&deviceId="
				+ AppSettings2.getInstance().getDeviceId());
		// Registration routes the reply to handleResponse on this activity.
		registRequestListener(mHuiTabSendLogRequest);
		sendRequest(mHuiTabSendLogRequest);
	}

	private HttpRequest2 mHuiTabSendLogRequest;

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		RawResponse rawResponse;
		// Replies are matched by request identity, and each click overwrites the field, so only
		// the latest request is recognised.
		if (request == mHuiTabSendLogRequest) {
			rawResponse = (RawResponse) response;
			String result = new String(rawResponse.getData());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the two stock search fragments their onKeyDown result is returned as is, so super's
		// back handling runs only for other pages.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentFragment instanceof SearchStockScreenFragment) {
				return ((SearchStockScreenFragment) currentFragment).onKeyDown(keyCode);
			}else if (currentFragment instanceof SearchStockScreenNewFragment) {
				return ((SearchStockScreenNewFragment) currentFragment).onKeyDown(keyCode);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(keyReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SearchStockScreen.requestCode && resultCode == SearchStockScreen.resultCode){
			finish();
		}
	}

	private class KeyReceiver extends BroadcastReceiver {
		private final String SYSTEM_DIALOG_REASON_KEY = "reason";
		private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

		private KeyReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent
						.getStringExtra(this.SYSTEM_DIALOG_REASON_KEY);
				// Ignores broadcasts with no reason, before any page exists, or while the activity
				// is finishing.
				if (reason == null || currentFragment == null || isFinishing()) {
					return;
				}
				// Only the home key and recent-apps reasons go on to hide the keyboard.
				if (!reason.equals(this.SYSTEM_DIALOG_REASON_HOME_KEY)
						&& !reason.equals(this.SYSTEM_DIALOG_REASON_RECENT_APPS)) {
					return;
				}
				if (currentFragment instanceof SearchStockScreenFragment) {
					((SearchStockScreenFragment) currentFragment)
							.hideKeyboardAndSystem();
				}else if (currentFragment instanceof SearchStockScreenNewFragment) {
					((SearchStockScreenNewFragment) currentFragment)
							.hideKeyboardAndSystem();
				}
			}
		}
	}
}
