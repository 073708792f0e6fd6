/*
 * Receives a share intent and forwards its extras and MIME type to one of two places. When the
 * launch activity count is at least two, the friend-selection activity gets them at once.
 * Otherwise a splash is shown and phone and storage permissions are requested. MainScreen gets the
 * share only after both the first draw has happened and permission is granted. The pre-draw
 * listener and onGranted both post message 0 to mHandler, which checks gantedPermissions before
 * acting.
 */
package com.android.dazhihui.dzh;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.android.dazhihui.DebugFlags;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspDownloadStats;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Util;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.networkbench.agent.impl.NBSAppAgent;
import com.tencent.im.activity.IMShareSelectFriendActivity;

import java.util.List;

/**
 * 分享入口Activity，将分享内容转交给好友选择页或主界面。
 */
public class ShareBridgeScreen extends Activity implements PermissionRequester.PermissionCallback {
	/**权限的授权回调*/
	private PermissionRequester permissionUtil;

	/**
	 * Created only on the splash path. Message 0 sends the share on to MainScreen, but only once
	 * gantedPermissions is true.
	 */
	private Handler mHandler;
	private ViewTreeObserver.OnPreDrawListener mListener;
	private ImageView mRootView;
	/**申请权限是否是通过的*/
	private boolean gantedPermissions = false;// 成功申请权限才能进入到主界面

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (DebugFlags.DEBUG) {
			NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).startInApplication(getApplicationContext());
			try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
				NBSAppAgent.setUserCrashMessage("versionCode",info.versionCode+"");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// A count of two or more skips the splash and the permission request entirely. The same
		// extras and type are copied so the friend-selection screen receives the original share.
		if (DzhApplication.getAppInstance().getLunchActivityCount() >= 2) {
			Intent intent = new Intent(this, IMShareSelectFriendActivity.class);
			intent.setAction(Intent.ACTION_SEND);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			intent.setType(getIntent().getType());
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.dzh_layout);
			mRootView = (ImageView) findViewById(R.id.iv_bottom);
			mListener = new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Waits 10 ms after the first draw so the splash frame appears. Because the
					// listener removes itself, this post happens once.
					mHandler.sendEmptyMessageDelayed(0, 10);
					mRootView.getViewTreeObserver().removeOnPreDrawListener(mListener);
					return true;
				}
			};
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The pre-draw message can arrive before the permission prompt is answered. In
					// that case it is dropped, and onGranted posts a new one when clear is true.
					if(!gantedPermissions){
						return;
					}
					final Intent intent = new Intent();
					intent.setClass(ShareBridgeScreen.this, MainScreen.class);
					intent.setAction(Intent.ACTION_SEND);
					intent.setType(getIntent().getType());
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						intent.putExtras(extras);
					}
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}
			};
			mRootView.getViewTreeObserver().addOnPreDrawListener(mListener);

			SspDownloadStats.getInstance();
			SspDownloadStats.reset();

			String[] permissions;
			// READ_EXTERNAL_STORAGE is requested only above API 15, because the constant was added
			// in API 16.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				permissions = new String[] {
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE, };
			} else {
				permissions = new String[] {
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE, };
			}
			permissionUtil = new PermissionRequester(this, permissions, this);
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// getImei exists only from API 26. The call is wrapped because it can throw while
			// READ_PHONE_STATE is not yet granted, which is the state before the request below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					Functions.Log("dzhdzh",tm.getImei());
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
			// 权限申请
			permissionUtil.requestPermissions();
		}
	}

	private void getToken() {
		Log.d("hms", "get token: begin");
		HMSAgent.Push.getToken(new GetTokenHandler() {
			@Override
			public void onResult(int rtnCode) {
				Log.d("hms", "get token: end" + rtnCode);
			}
		});

	}

	private void initWithPermissioms(){
		// 华为离线推送
		if (!TextUtils.isEmpty(Util.getEmuiVersion())) {
			HMSAgent.connect(this, new ConnectHandler() {
				@Override
				public void onConnect(int rst) {
					Log.d("dzh", "HMS connect end:" + rst);
				}
			});
			getToken();
		}
		// resetVersions is called only when DzhService is among the running services.
		if (checkServiceWork()) {
			DzhCloudPushManager.getInstance().resetVersions();
		}
		UserDataStorageManager.getInstance();
	}

	/**
	 * 查看服务是否在运行
	 */
	private boolean checkServiceWork(){
		ActivityManager am = ((ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE));
		// 获得当前运行的服务
		List<ActivityManager.RunningServiceInfo> services = null;
		if (am != null) {
			// getRunningServices returns at most 30 entries, so a matching service beyond that
			// count is reported as not running.
			services = am.getRunningServices(30);
		}
		if (services != null && services.size() > 0) {
			for (int i = 0; i < services.size(); i++) {
				if (services.get(i).service.getClassName().equals("com.android.dazhihui.service.DzhService")) {
					return true;
				}
			}
		}
		return false;
	}

	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result to the requester, which was given this activity as its callback
		// target.
		permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		permissionUtil.onActivityResult(requestCode, resultCode, resultData);
	}

	public void onRequestStart() {
		// Clears the flag at the start of a request so a pending handler message cannot forward
		// the share before this request is granted.
		gantedPermissions = false;

	}

	@Override
	public void onRequestCancled() {
		// Cancelling closes the screen without forwarding the share.
		finish();
	}

	@Override
	public void onGranted(boolean clear, int grantedNum) {
		gantedPermissions = true;
		// With clear true, the application is notified and the share is forwarded at once. With
		// clear false, only the flag is set, and forwarding waits for the pre-draw message.
		if (clear) {
			DzhApplication.getAppInstance().onPermissionGranted();
			mHandler.sendEmptyMessage(0);
		}
		// 申请权限成功，初始化数据
		initWithPermissioms();
	}

	@Override
	public void onDenied(List<String> deniedPermissions) {
		// Shows a dialog for the denied permissions, and the activity stays on the splash.
		permissionUtil.showPermissionDialog(deniedPermissions);
	}
}
