package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.BehaviorStatisticsManager;

/**
 * Base of the program's fragments. Containers call show() when a fragment comes to the front and
 * beforeHidden() before it leaves; changeLookFace repaints it in the current colour scheme; requests
 * sent through it answer on handleResponse, handleTimeout and netException, and its timed requests
 * run only while it is resumed.
 */
public class BaseFragment extends Fragment implements ResponseListener2 {

	protected ColorScheme mLookFace;
	protected Bundle mBundle;
	/** Lets a subclass ask for its own runtime permissions; its results come back here. */
	protected PermissionRequester permissionUtil;
	/** Set by a subclass when show() came before its views existed, to show once they do. */
	protected boolean isonCreateNeedShow = false;
	/** Between show() and beforeHidden(). */
	protected boolean fragmentIsShow = false;
	/** The screen whose time on screen this fragment adds up (AppSettings2.ScreenId); 0 for none. */
	protected int screenBase = 0;
	private long mScreenStart = 0;
	private int mContainerId;
	private boolean mAlwaysWhiteLookFace = false;
	/** A pager's page shown before it was resumed: it hears that it is shown once it is. */
	private boolean mShownBeforeResumed = false;
	/** Whether the views made since the last onDestroyView were painted in a colour scheme. */
	private boolean mPainted = false;
	private final BehaviorStatisticsManager.StatisticsAppPageUseInfo mPageUseInfo = new BehaviorStatisticsManager.StatisticsAppPageUseInfo();

	protected final RequestAdapter mRequestAdapter = new RequestAdapter() {
		@Override
		public void handleResponseEx(Request2 request, Response2 response) {
			if (isAdded()) {
				BaseFragment.this.handleResponse(request, response);
			}
		}

		@Override
		public void handleTimeoutEx(Request2 request) {
			if (isAdded()) {
				BaseFragment.this.handleTimeout(request);
			}
		}

		@Override
		public void netExceptionEx(Request2 request, Exception e) {
			if (isAdded()) {
				BaseFragment.this.netException(request, e);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLookFace = AppSettings2.getInstance().getLookFace();
	}

	@Override
	public void onResume() {
		super.onResume();
		ColorScheme current = AppSettings2.getInstance().getLookFace();
		if (current != mLookFace || !mPainted) {
			changeLookFace(current);
		}
		mPainted = true;
		if (!isHidden() && getUserVisibleHint()) {
			mRequestAdapter.startAutoRequestPeriod();
			enterStatisticsPage();
		}
		if (mShownBeforeResumed) {
			mShownBeforeResumed = false;
			onFragmentChanged(false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mPainted = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		mRequestAdapter.stop();
		exitStatisticsPage();
	}

	@Override
	public void onDestroy() {
		mRequestAdapter.destory();
		super.onDestroy();
	}

	/**
	 * Hiding stops the timed requests, showing starts them again; subclasses hear it on
	 * onFragmentChanged(hidden).
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		visibilityChanged(hidden);
	}

	/**
	 * A page of a view pager: leaving the page counts as hidden.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		boolean changed = isVisibleToUser != getUserVisibleHint();
		super.setUserVisibleHint(isVisibleToUser);
		if (changed && isResumed()) {
			visibilityChanged(!isVisibleToUser);
		} else if (changed) {
			mShownBeforeResumed = isVisibleToUser;
		}
	}

	private void visibilityChanged(boolean hidden) {
		if (hidden) {
			mRequestAdapter.stop();
			exitStatisticsPage();
		} else {
			ColorScheme current = AppSettings2.getInstance().getLookFace();
			if (current != mLookFace) {
				changeLookFace(current);
			}
			mRequestAdapter.startAutoRequestPeriod();
			enterStatisticsPage();
		}
		onFragmentChanged(hidden);
	}

	/**
	 * Hears that the fragment was hidden (true) or shown again (false).
	 */
	public void onFragmentChanged(boolean hidden) {
	}

	/**
	 * Called by the container when this fragment comes to the front; repaints it if the colour
	 * scheme changed while it was away.
	 */
	public void show() {
		fragmentIsShow = true;
		ColorScheme current = AppSettings2.getInstance().getLookFace();
		if (current != mLookFace) {
			changeLookFace(current);
		}
	}

	/**
	 * Called by the container before this fragment leaves the front.
	 */
	public void beforeHidden() {
		fragmentIsShow = false;
	}

	/**
	 * A chat list shows the chats of the kind: 0 all, 1 group chats, 2 private chats.
	 */
	public void chatUpdate(int type) {
	}

	/**
	 * Asks for the fragment's data again.
	 */
	public void refresh() {
	}

	/**
	 * The page was pulled down to refresh (isTop: from the top of the page).
	 */
	public void onPulledrefresh(boolean isTop) {
		refresh();
	}

	/**
	 * Asks for the next page of a paged list.
	 */
	public void loadMoreData() {
	}

	/**
	 * Opens the given tab and sub tab of a fragment that holds tabs.
	 */
	public void setSubFragmentIndex(int index, int subIndex) {
	}

	/**
	 * Repaints the fragment for the scheme; subclasses call super first.
	 */
	public void changeLookFace(ColorScheme scheme) {
		mLookFace = scheme;
		mPainted = true;
	}

	/**
	 * Repaints the fragment in its colour scheme (mLookFace, which a subclass may set first).
	 */
	public void setLookFace() {
		changeLookFace(mLookFace != null ? mLookFace : AppSettings2.getInstance().getLookFace());
	}

	public ColorScheme getLookFace() {
		if (mAlwaysWhiteLookFace) {
			return ColorScheme.WHITE;
		}
		return mLookFace != null ? mLookFace : AppSettings2.getInstance().getLookFace();
	}

	/**
	 * The view that scrolls, for a layout that must know whether its child is at the top.
	 */
	public View getScroolView() {
		return getView();
	}

	public void setBundle(Bundle bundle) {
		mBundle = bundle;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	/**
	 * The container that BaseActivity.addFragment puts this fragment in.
	 */
	public void setContainerId(int containerId) {
		mContainerId = containerId;
	}

	public int getContainerId() {
		return mContainerId;
	}

	/**
	 * Whether the fragment is on screen: added, not hidden, and the visible page of its pager.
	 */
	public boolean isFragmentIsShow() {
		return isAdded() && !isHidden() && getUserVisibleHint();
	}

	public View findView(int id) {
		View root = getView();
		return root == null ? null : root.findViewById(id);
	}

	/**
	 * Lets the fragment consume a back press before its screen; true when it did.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * A fragment whose page is always white whatever the scheme.
	 */
	public void setAlwaysWhiteLookFace(boolean alwaysWhite) {
		mAlwaysWhiteLookFace = alwaysWhite;
	}

	public boolean isAlwaysWhiteLookFace() {
		return mAlwaysWhiteLookFace;
	}

	public boolean immersionBarEnabled() {
		return false;
	}

	/**
	 * Colours the status bar of the hosting screen for this fragment.
	 */
	public void initImmersionBar() {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).initImmersionBar();
		}
	}

	/**
	 * Shows (or hides) the soft keyboard for the view that has the focus in the hosting screen.
	 */
	public void showKeyboard(boolean show) {
		Activity activity = getActivity();
		View focus = activity == null ? null : activity.getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		if (show) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public void hideKeyboard(View view) {
		Activity activity = getActivity();
		if (activity == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void promptTrade(String title, String msg, String confirm, String cancel, BaseDialog.ActionListener confirmListener, BaseDialog.ActionListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).promptTrade(title, msg, confirm, cancel, confirmListener, cancelListener, dismissListener);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionUtil != null) {
			permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	// ---------------------------------------------------------------- requests

	public void registRequestListener(Request2 request) {
		mRequestAdapter.registRequestListener(request);
	}

	public void sendRequest(Request2 request) {
		mRequestAdapter.sendRequest(request);
	}

	public void removeRequest(Request2 request) {
		mRequestAdapter.removeRequest(request);
	}

	public void setAutoRequest(Request2 request) {
		mRequestAdapter.setAutoRequest(request);
	}

	public void setAutoRequestPeriod(long period) {
		mRequestAdapter.setAutoRequestPeriod(period);
	}

	public void startAutoRequestPeriod() {
		mRequestAdapter.startAutoRequestPeriod();
	}

	public void stopAutoRequestPeriod() {
		mRequestAdapter.stop();
	}

	public void clearRequest() {
		mRequestAdapter.clearRequest();
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
	}

	@Override
	public void handleTimeout(Request2 request) {
	}

	@Override
	public void netException(Request2 request, Exception e) {
	}

	// ---------------------------------------------------------------- prompts

	public void showShortToast(String text) {
		Activity activity = getActivity();
		if (activity != null) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showShortToast(int resId) {
		Activity activity = getActivity();
		if (activity != null) {
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		Activity activity = getActivity();
		if (activity != null) {
			Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
		}
	}

	public void showToast(String text) {
		Activity activity = getActivity();
		if (activity != null) {
			Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The hosting screen's loading dialog.
	 */
	public Dialog getLoadingDialog() {
		return ((BaseActivity) getActivity()).getLoadingDialog();
	}

	// ---------------------------------------------------------------- statistics

	/**
	 * Names the page whose time on screen is reported while the fragment shows.
	 */
	public void setStatisticsPageName(String pageName) {
		mPageUseInfo.setPageName(pageName);
	}

	private void enterStatisticsPage() {
		mScreenStart = System.currentTimeMillis();
		if (mPageUseInfo.isStatisticsAppPageUseInfo()) {
			mPageUseInfo.enterPage(BehaviorStatisticsManager.getInstace().getCurrentTime());
		}
	}

	private void exitStatisticsPage() {
		if (screenBase != 0 && mScreenStart != 0) {
			AppSettings2.getInstance().addScreenTime(screenBase, System.currentTimeMillis() - mScreenStart);
			mScreenStart = 0;
		}
		if (mPageUseInfo.isStatisticsAppPageUseInfo() && mPageUseInfo.ST != 0) {
			mPageUseInfo.exitPage(BehaviorStatisticsManager.getInstace().getCurrentTime());
			mPageUseInfo.enterPage(0);
		}
	}
}
