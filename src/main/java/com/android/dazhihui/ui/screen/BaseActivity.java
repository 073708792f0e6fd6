package com.android.dazhihui.ui.screen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.screen.dialog.NotificationWebViewDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomCircleProgress;
import com.android.dazhihui.util.BehaviorStatisticsManager;
import com.android.dazhihui.util.ShareUtil;
import com.pelnotra.bean.FmNoticeVo;
import com.pelnotra.ui.widget.FMPlayBottomLayout;

import java.util.List;

/**
 * Base of the program's screens: init(Bundle) builds the screen, changeLookFace repaints it in the
 * current colour scheme (again on resume when the scheme changed meanwhile), and requests sent
 * through it answer on handleResponse, handleTimeout and netException.
 */
public class BaseActivity extends FragmentActivity implements ResponseListener2 {

	/**
	 * Result of requestRunPermisssion: onGranted once every permission is held.
	 */
	public static abstract class PermissionCallback {
		public abstract void onGranted();

		public void onDenied(List<String> deniedPermissions) {
		}
	}

	/**
	 * Lets a screen ask a fragment whether it shows a popup advert, and close it.
	 */
	public interface AdvertFilterCallback {
		boolean isAdvertShowing();

		void closeAdvert();
	}

	/**
	 * The screen's handle on the popup advert that a fragment registered.
	 */
	public static class AdvertFilter {
		private final AdvertFilterCallback callback;

		AdvertFilter(AdvertFilterCallback callback) {
			this.callback = callback;
		}

		public boolean isShowing() {
			return callback.isAdvertShowing();
		}

		public void dismiss() {
			callback.closeAdvert();
		}
	}

	private static boolean sFMPopWindowShowing = false;

	protected ColorScheme mLookFace;
	private boolean mDestroyed = false;
	private boolean mForegroundFromNewIntent = false;
	private boolean mUpdateWindowShowing = false;
	private boolean mShowInActivity = true;
	private boolean mPushMessageDialogEnabled = true;
	private boolean mOpenSysNotificationShowing = false;
	private boolean mResumed = false;
	private Handler mHandler;
	private AdvertFilter mAdvertFilter;
	private Dialog mLoadingDialog;
	private Dialog mDzhLoadingDialog;
	private NotificationWebViewDialog mNotificationWebViewDialog;
	protected PermissionRequester permissionUtil;
	private PopupWindow mFMPopWindow;
	private FMPlayBottomLayout mFMPlayLayout;
	protected final BehaviorStatisticsManager.StatisticsAppPageUseInfo mStatisticsAppPageUseInfo = new BehaviorStatisticsManager.StatisticsAppPageUseInfo();

	protected final RequestAdapter mRequestAdapter = new RequestAdapter() {
		@Override
		public void handleResponseEx(Request2 request, Response2 response) {
			if (!isFinishing()) {
				BaseActivity.this.handleResponse(request, response);
			}
		}

		@Override
		public void handleTimeoutEx(Request2 request) {
			if (!isFinishing()) {
				BaseActivity.this.handleTimeout(request);
			}
		}

		@Override
		public void netExceptionEx(Request2 request, Exception e) {
			if (!isFinishing()) {
				BaseActivity.this.netException(request, e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLookFace = AppSettings2.getInstance().getLookFace();
		init(savedInstanceState);
		if (immersionBarEnabled()) {
			initImmersionBar();
		}
	}

	/**
	 * The colours are applied once the screen's onCreate has built its views, whether in init or after
	 * super.onCreate.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		changeLookFace(mLookFace);
	}

	/**
	 * Builds the screen; runs once from onCreate, before the first changeLookFace.
	 */
	protected void init(Bundle savedInstanceState) {
	}

	/**
	 * Repaints the screen for the scheme; subclasses call super first.
	 */
	protected void changeLookFace(ColorScheme scheme) {
		mLookFace = scheme;
	}

	public ColorScheme getLookFace() {
		return mLookFace;
	}

	/**
	 * Repaints the screen in the colour scheme of the settings, after it changed.
	 */
	public void setLookFace() {
		changeLookFace(AppSettings2.getInstance().getLookFace());
	}

	public boolean immersionBarEnabled() {
		return true;
	}

	/**
	 * Colours the status bar after the scheme: dark for black, light for white.
	 */
	public void initImmersionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setStatusBarColor(mLookFace == ColorScheme.WHITE ? Color.WHITE : Color.BLACK);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mForegroundFromNewIntent = true;
	}

	@Override
	protected void onResume() {
		// Foreground listeners run inside super.onResume, so they still see a new intent that
		// brought this screen back; the flag is cleared afterwards.
		super.onResume();
		mResumed = true;
		mForegroundFromNewIntent = false;
		ColorScheme current = AppSettings2.getInstance().getLookFace();
		if (current != mLookFace) {
			changeLookFace(current);
		}
		mRequestAdapter.startAutoRequestPeriod();
		if (mStatisticsAppPageUseInfo.isStatisticsAppPageUseInfo()) {
			mStatisticsAppPageUseInfo.enterPage(BehaviorStatisticsManager.getInstace().getCurrentTime());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
		mRequestAdapter.stop();
		// A web dialog opened over a leaving screen closes with it, while its state is not saved yet.
		if (isFinishing() && mNotificationWebViewDialog != null) {
			mNotificationWebViewDialog.dismissDialog();
			mNotificationWebViewDialog = null;
		}
		if (mStatisticsAppPageUseInfo.isStatisticsAppPageUseInfo()) {
			mStatisticsAppPageUseInfo.exitPage(BehaviorStatisticsManager.getInstace().getCurrentTime());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// a spinner shown as another screen opened (a replay, say) closes once that screen covers this one
		dismissDialogs(true, false);
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		mRequestAdapter.destory();
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (mDzhLoadingDialog != null && mDzhLoadingDialog.isShowing()) {
			mDzhLoadingDialog.dismiss();
		}
		if (mFMPopWindow != null && mFMPopWindow.isShowing()) {
			mFMPopWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Runs as the screen finishes, before it leaves (to hide the keyboard, for example).
	 */
	protected void onFinish() {
	}

	@Override
	public void finish() {
		onFinish();
		super.finish();
	}

	public boolean isForegroundCallbackFromNewIntent() {
		return mForegroundFromNewIntent;
	}

	public boolean isDestroyedCompatible() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return isDestroyed();
		}
		return mDestroyed;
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
		// A web dialog opened over a leaving screen closes with it, while its state is not saved yet.
		if (isFinishing() && mNotificationWebViewDialog != null) {
			mNotificationWebViewDialog.dismissDialog();
			mNotificationWebViewDialog = null;
		}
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

	// ---------------------------------------------------------------- fragments and views

	public void startActivity(Class<?> screen) {
		startActivity(screen, null);
	}

	/**
	 * Opens the screen of the class with the bundle as its extras.
	 */
	public void startActivity(Class<?> screen, Bundle extras) {
		Intent intent = new Intent(this, screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	/**
	 * Adds the fragment into the container that it names by setContainerId.
	 */
	public void addFragment(BaseFragment fragment) {
		getSupportFragmentManager().beginTransaction().add(fragment.getContainerId(), fragment).commitAllowingStateLoss();
	}

	/**
	 * Puts the fragment into its container in place of what is there, and returns it.
	 */
	public BaseFragment switchContent(BaseFragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(fragment.getContainerId(), fragment).commitAllowingStateLoss();
		return fragment;
	}

	public View getLayoutView(int layoutId) {
		return LayoutInflater.from(this).inflate(layoutId, null);
	}

	/**
	 * A handler on the main thread, for work posted from other threads or delayed.
	 */
	public Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}

	public void showKeyboard(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (imm == null || focus == null) {
			return;
		}
		if (show) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Offers the screenshot saved at fileName for sharing; a screen where that makes no sense
	 * overrides this with nothing.
	 */
	public void showScreenShotWindow(String fileName) {
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if (bitmap != null) {
			ShareUtil.getInstance(this).shareScreenShot("", "", bitmap);
		}
	}

	// ---------------------------------------------------------------- prompts

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows a prompt with a confirm button and, when cancel is given, a cancel button.
	 */
	public void promptTrade(String title, String msg, String confirm, String cancel, BaseDialog.ActionListener confirmListener, BaseDialog.ActionListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.setContent(msg);
		dialog.setConfirm(confirm, confirmListener);
		if (cancel != null) {
			dialog.setCancel(cancel, cancelListener);
		}
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}
		dialog.show(this);
	}

	/**
	 * A modal spinner, built once and reused.
	 */
	public Dialog getLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = buildLoadingDialog(null);
		}
		return mLoadingDialog;
	}

	/**
	 * A spinner with a "loading" line under it, built once and reused.
	 */
	public Dialog getDzhLoadingDialog() {
		if (mDzhLoadingDialog == null) {
			mDzhLoadingDialog = buildLoadingDialog("\u52a0\u8f7d\u4e2d...");
		}
		return mDzhLoadingDialog;
	}

	private Dialog buildLoadingDialog(String message) {
		Dialog dialog = new CustomCircleProgress(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(this), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (message != null) {
			TextView text = new TextView(this);
			text.setId(R.id.dialog_load_info);
			text.setText(message);
			layout.addView(text);
		}
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void setmNotificationWebViewDialog(NotificationWebViewDialog dialog) {
		mNotificationWebViewDialog = dialog;
	}

	// ---------------------------------------------------------------- permissions

	public PermissionRequester getPermissionUtil() {
		if (permissionUtil == null) {
			permissionUtil = new PermissionRequester(this);
		}
		return permissionUtil;
	}

	/**
	 * Asks for the permissions not yet held; the callback hears the outcome.
	 */
	public void requestRunPermisssion(String[] permissions, final PermissionCallback callback) {
		getPermissionUtil().setPermissions(permissions, new PermissionRequester.PermissionCallback() {
			@Override
			public void onGranted(boolean fromSettings, int requestCode) {
				if (callback != null) {
					callback.onGranted();
				}
			}

			@Override
			public void onDenied(List<String> deniedPermissions) {
				if (callback != null) {
					callback.onDenied(deniedPermissions);
				}
			}

			@Override
			public void onRequestCancled() {
			}
		});
		getPermissionUtil().requestPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionUtil != null) {
			permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (permissionUtil != null) {
			permissionUtil.onActivityResult(requestCode, resultCode, data);
		}
	}

	// ---------------------------------------------------------------- statistics

	/**
	 * Names the page whose time on screen is reported, from each resume to the next pause.
	 */
	public void setStatisticsPageName(String pageName) {
		mStatisticsAppPageUseInfo.setPageName(pageName);
	}

	// ---------------------------------------------------------------- popups

	public static boolean isFMPopWindowShowing() {
		return sFMPopWindowShowing;
	}

	/**
	 * Shows the player bar of the FM item at the bottom of this screen; focusable makes it take
	 * key events and close on outside touches.
	 */
	public void showFmNoticePopWindow(FmNoticeVo.FMNoticeItem item, boolean focusable) {
		if (item == null || isFinishing()) {
			return;
		}
		if (mFMPopWindow != null && mFMPopWindow.isShowing()) {
			mFMPlayLayout.updatePlayState();
			return;
		}
		mFMPlayLayout = new FMPlayBottomLayout(this);
		mFMPlayLayout.setActivity(this);
		mFMPopWindow = new PopupWindow(mFMPlayLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mFMPopWindow.setFocusable(focusable);
		mFMPopWindow.setOutsideTouchable(focusable);
		mFMPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				sFMPopWindowShowing = false;
			}
		});
		mFMPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		sFMPopWindowShowing = true;
	}

	/**
	 * Called when the FM play state changes, to refresh the player bar if it shows.
	 */
	public void updateFMPopWindow() {
		if (mFMPopWindow != null && mFMPopWindow.isShowing()) {
			mFMPlayLayout.updatePlayState();
		}
	}

	public void setAdvertFilter(AdvertFilterCallback callback) {
		mAdvertFilter = callback == null ? null : new AdvertFilter(callback);
	}

	public AdvertFilter getAdvertFilter() {
		return mAdvertFilter;
	}

	public boolean isUpdateWindowShowing() {
		return mUpdateWindowShowing;
	}

	public void setUpdateWindowShowing(boolean showing) {
		mUpdateWindowShowing = showing;
	}

	/**
	 * Whether popup adverts may show over this screen now.
	 */
	public void setShowInActivity(boolean show) {
		mShowInActivity = show;
	}

	/**
	 * Push message dialogs wait while another dialog (such as the privacy notice) is up; true lets
	 * them show again.
	 */
	public void showPushMessageDialog(boolean show) {
		mPushMessageDialogEnabled = show;
	}

	public boolean isPushMessageDialogEnabled() {
		return mPushMessageDialogEnabled;
	}

	public void setOpenSysNotificationShowing(boolean showing) {
		mOpenSysNotificationShowing = showing;
	}

	/**
	 * A dialog may open over this screen: it is in front, not closing, and no update or
	 * notification-settings window is up.
	 */
	public boolean canShowDialog() {
		return mResumed && !isFinishing() && !mUpdateWindowShowing && !mOpenSysNotificationShowing;
	}

	/**
	 * Closes the dialogs over the screen: the loading dialogs, and the popups (the player bar, the
	 * web notice).
	 */
	public void dismissDialogs(boolean loading, boolean popups) {
		if (loading) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if (mDzhLoadingDialog != null && mDzhLoadingDialog.isShowing()) {
				mDzhLoadingDialog.dismiss();
			}
		}
		if (popups) {
			if (mFMPopWindow != null && mFMPopWindow.isShowing()) {
				mFMPopWindow.dismiss();
			}
			if (mNotificationWebViewDialog != null) {
				mNotificationWebViewDialog.dismissDialog();
				mNotificationWebViewDialog = null;
			}
		}
	}

	public void dismissDialogs() {
		dismissDialogs(true, true);
	}

	public boolean isShowInActivity() {
		return mShowInActivity;
	}
}
