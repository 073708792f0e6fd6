/*
 * Hosts the web page of an account-opening flow and links it to native camera, video and device
 * features. onCreate copies launch intent extras into the "sp_sp" preferences, sets the video SDK
 * environment, gets a per-ownerId config JSON (from cache or PAKHVideoSdk.queryConfig), builds a
 * query string and loads the resulting H5 address into mWebView. The page reaches native code
 * through the KHJsApi object registered as "jsObj"; startCamera, startVideo and getDeviceInfo
 * check runtime permissions with EasyPermissions and then start plugin activities through
 * DLPluginManager. Results come back in onActivityResult and the permission callbacks and are
 * passed to page functions by execCallback. The config objects cameraJson and carmeraJsonForBaodan
 * are filled while the page loads and are read again when the camera or video starts, so a launch
 * before the config has arrived sees null.
 */
package com.jalvirex.mobile.account_pa.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easypermissions.AfterPermissionGranted;
import com.easypermissions.EasyPermissions;
import com.evtanix.plat.kaihu.pa.activity.PAKHSdkManager;
import com.evtanix.plat.kaihu.pa.activity.VideoActivity;
import com.solvator.app.sdk.R;
import com.solvator.video.sdk.PAKHVideoSdk;
import com.pingan.core.happy.PAHappy;
import com.pingan.dialog.AlertView;
import com.pingan.dialog.OnItemClickListener;
import com.pingan.paphone.GlobalConstants;
import com.pingan.paphone.utils.LogM;
import com.pingan.paphone.utils.NetWorkUtil;
import com.pingan.paphone.utils.SharedPrefUtils;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalvirex.mobile.account_pa.camera.CameraFirstHorActivity;
import com.jalvirex.mobile.account_pa.camera.CameraFirstVirActivity;
import com.jalvirex.mobile.account_pa.image.AdvancedImageUploadAlbumActivity;
import com.jalvirex.mobile.account_pa.image.AdvancedImageUploadCameraActivity;
import com.jalvirex.mobile.account_pa.image.AdvancedImageUploadCameraVirActivity;
import com.jalvirex.mobile.account_pa.js.KHJsApi;
import com.jalvirex.mobile.account_pa.utils.AndroidUtil;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account.base.utils.EncrUtil;
import com.jalvirex.mobile.account_pa.utils.PLogger;
import com.jalvirex.mobile.account_pa.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends WebActivity implements EasyPermissions.PermissionCallbacks {
	/**
	 * True only between onCreate and the first onPause, so the window background is swapped a
	 * single time.
	 */
	private boolean firstPause = false;
	public static final String TAG = "MainActivity";
	/**
	 * The one result dialog; both resultAlert overloads dismiss any copy still showing before they
	 * build a new one, so dialogs never stack.
	 */
	private AlertView alertView;
    /**
     * Non-null while the exit confirmation is showing; onBackPressed checks it so repeated back
     * presses do not open more dialogs.
     */
    private AlertView iConfirmView = null;
    private SharedPreferences sp = null;
    /**
     * Filled in onCreate only when both the target SDK and the device are at API 23 or above;
     * otherwise both lists stay empty.
     */
    private List<String> cameraPermissionsList = new ArrayList<>();
	private List<String> videoPermissionsList = new ArrayList<>();
	/**
	 * Parsed config for businessType 1, set wherever the kaihu config JSON is read; passed to
	 * doStartCamera/doStartVideo when GlobalConstants.BUSINESS_TYPE is not 2.
	 */
	public JSONObject cameraJson = null;
	/**
	 * Parsed config for businessType 2, set by baodanUrlConfig.
	 */
	public JSONObject carmeraJsonForBaodan = null;
	/**
	 * Static theme colours written by renderThemeColor and doStartVideoAnychat and sent as extras
	 * to the video activity; being static, they keep their values across instances in the same
	 * process.
	 */
	public static String startColor = "";
	public static String endColor = "";
	public static String btnColor = "";
	private	KHJsApi mkhJsApi;

	private static final int RC_SETTINGS_SCREEN = 100;
	private static final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 1000;
	private static final int REQUEST_CODE_ASK_PHONE_STATE_PERMISSIONS = 3000;
	/**
	 * Activity request codes checked in onActivityResult; 4000 expects a "loadedUrl" extra and
	 * 5000 is the code the video plugin activity is started with.
	 */
	public static final int REQUEST_CODE_BACK_FROM_COMMONWEBACTIVITY = 4000;
	public static final int REQUEST_CODE_START_VIDEO_ANYCHAT = 5000;
	private static final int REQUEST_CODE_ASK_Video_PERMISSIONS = 2000;

	/**
	 * JSON argument strings from the page, saved before any permission prompt so the granted
	 * callback can still read them afterwards.
	 */
	private String cameraArgs;
	private String videoArgs;
	private String userInfo;
	/**
	 * Saved by getDeviceInfo so onRequestPermissionsResult can replay doGetDeviceInfo with the
	 * same arguments after the prompt closes.
	 */
	private String deviceArgs,succesCallBack;
	private String tokenKey,userCode,sourceKey;//代表开户链接的参数
	/**
	 * Work is done in a fixed order: window setup, permission lists, JS bridge, preference writes
	 * from the intent, environment, then a URL flow picked by businessType. Every preference write
	 * uses commit(), so each value is on disk before the next step reads it back through
	 * sp.getString.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden at start and resizes the layout instead of panning when it
		// opens.
		that.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//Android 6.0 以上需动态申请的权限
		if(getTargetSdkVersion() >= 23 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			cameraPermissionsList.add(Manifest.permission.CAMERA);
			videoPermissionsList.add(Manifest.permission.CAMERA);
			videoPermissionsList.add(Manifest.permission.RECORD_AUDIO);
			videoPermissionsList.add(Manifest.permission.READ_PHONE_STATE);

			// Storage permissions are added for every model whose name does not contain "MI 5" or
			// "MI MAX"; for those models they are added only when "MMB29M".compareTo(Build.ID) <=
			// 0, a plain lexicographic String comparison.
			if ((!android.os.Build.MODEL.contains("MI 5") && !android.os.Build.MODEL.contains("MI MAX")) ||
					(android.os.Build.MODEL.contains("MI 5") || android.os.Build.MODEL.contains("MI MAX"))&&"MMB29M".compareTo(android.os.Build.ID) <=0) {
                cameraPermissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					cameraPermissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					videoPermissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					videoPermissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		}
		// Registered before any URL is loaded so the first page already sees the "jsObj" bridge.
		mkhJsApi = new KHJsApi(this,that,mWebView);
		mWebView.addJavascriptInterface(mkhJsApi, "jsObj");
		mWebView.getSettings().setSavePassword(false);//不缓存密码
		PLogger.i(TAG, mWebView.getSettings().getUserAgentString());
		
		PAHappy.getInstance().init(that.getApplicationContext());
		
		firstPause = true;
		//获取屏幕信息
		SharedPrefUtils.getScreenInfo(that);
		
		Intent intentFrom  = getIntent();
		// Every DLIntent built later uses this value as its plugin package, so a missing extra
		// leaves it null for all plugin launches.
		GlobalConstants.pluginPackage = intentFrom.getStringExtra("pluginPackage");
		sp = that.getSharedPreferences("sp_sp",MODE_PRIVATE);

		//设备ID
		String deviceId = intentFrom.getStringExtra("deviceId");
		// Priority is intent extra, then stored value, then a new random id; whichever wins is
		// stored so later launches reuse it.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = sp.getString("deviceId", "");
			if (TextUtils.isEmpty(deviceId)) {
				// UUID.toString() gives 36 characters with 4 dashes; removing them leaves a
				// 32-character hex id.
				deviceId = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("deviceId", deviceId).commit();
			}
		} else {
			sp.edit().putString("deviceId", deviceId).commit();
		}
		PLogger.i(TAG, "deviceId:" + deviceId);

		//渠道码
		String ownerId = intentFrom.getStringExtra("ownerId");
		// ownerId is required: with no extra, a toast is shown and finish() plus return stop
		// onCreate before any config request or page load.
		if(!TextUtils.isEmpty(ownerId)){
			sp.edit().putString("ownerId", ownerId).commit();
		}else {
			Toast.makeText(that, "请传渠道号！", Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}

		//内渠渠道码
		String innerChannel = intentFrom.getStringExtra("innerChannel");
		// Writing "" when the extra is absent replaces a value left over from an earlier launch;
		// aid, sid and ouid below are written only when present, so older stored values of those
		// survive.
		if(!TextUtils.isEmpty(innerChannel)){
			sp.edit().putString("innerChannel", innerChannel).commit();
		} else {
			sp.edit().putString("innerChannel", "").commit();
		}

		//业务参数
		String aid = intentFrom.getStringExtra("aid");
		if(!TextUtils.isEmpty(aid)){
			sp.edit().putString("aid",aid).commit();
		}

		String sid = intentFrom.getStringExtra("sid");
		if(!TextUtils.isEmpty(sid)){
			sp.edit().putString("sid",sid).commit();
		}

		String ouid = intentFrom.getStringExtra("ouid");
		if(!TextUtils.isEmpty(ouid)){
			sp.edit().putString("ouid",ouid).commit();
		}

		//推荐号
		String recommenderNo =intentFrom.getStringExtra("recommenderNo");
		// Stored even when the extra is absent, under "recommenderNoOrigin".
		sp.edit().putString("recommenderNoOrigin",recommenderNo).commit();

		//额外参数
		String addonParams =intentFrom.getStringExtra("addonParams");
		if(!TextUtils.isEmpty(addonParams)){
			sp.edit().putString("addonParams",addonParams).commit();
		} else  {
			sp.edit().putString("addonParams","").commit();
		}

		//额外的get参数
		String addonH5Params =intentFrom.getStringExtra("addonH5Params");

		//运行环境
		String env = intentFrom.getStringExtra("env");
		// Defaults to "uat_out" and is stored, so env is never null in the checks below.
		if (!TextUtils.isEmpty(env)) {
			sp.edit().putString("env", env).commit();
		} else {
			env = "uat_out";
			sp.edit().putString("env", env).commit();
		}

		//是否为SDK环境
		String isSdk =intentFrom.getStringExtra("isSDK");
		// Defaults to "1"; getKaihuUrlAndOpen and the businessType 2 query strings read it back
		// from preferences.
		if(!TextUtils.isEmpty(isSdk)){
			sp.edit().putString("isSDK", isSdk).commit();
		} else {
			sp.edit().putString("isSDK", "1").commit();
		}
		
		//开户链接参数
		tokenKey = intentFrom.getStringExtra("tokenKey");
		// tokenKey and userCode stay only in fields for kaihuUrlConfig, while sourceKey is also
		// stored ("" when absent).
		userCode = intentFrom.getStringExtra("userCode");
		sourceKey = intentFrom.getStringExtra("sourceKey");

		if(sourceKey != null){
			sp.edit().putString("sourceKey", sourceKey).commit();
		}else{
			sp.edit().putString("sourceKey", "").commit();
		}
		
		//外部传入的用户数据 userInfo
		userInfo =  intentFrom.getStringExtra("ouInfo");

		// A value made from the current Date text plus a rounded random number from 0 to 10000
		// inclusive.
		String phoneNum = new Date().toString()+String.valueOf(Math.round(Math.random()*10000));
		sp.edit().putString("phoneNum",phoneNum).commit();

		//默认皮肤颜色设定
		CommonUtil.initDefaultSkinColor();

		// These globals are reset here; the config callbacks below then replace Real_Carmera_Type
		// with the config's carmeraType.
		GlobalConstants.SERVICE_URL_TYPE = "0";
		GlobalConstants.Real_Carmera_Type = "1";
		// env is compared case-insensitively; a name other than the four listed leaves the video
		// SDK environment unchanged.
		if(env.equalsIgnoreCase("uat_in")){
			PAKHVideoSdk.setEnv(1);
			
		}else if(env.equalsIgnoreCase("uat_out")){
			PAKHVideoSdk.setEnv(2);
			
		}else if(env.equalsIgnoreCase("fat")){
			PAKHVideoSdk.setEnv(0);
			
		}else if(env.equalsIgnoreCase("pro")){
			PAKHVideoSdk.setEnv(3);
		}

		//业务类型：1 开户，2 保单
		int businessType = intentFrom.getIntExtra("businessType", 1);

		// Defaults to 1 when the extra is absent; only 1 and 2 are handled below, and any other
		// value loads no page.
		GlobalConstants.BUSINESS_TYPE = businessType;

		PLogger.i(TAG, "ownerId=" + ownerId + "\ninnerChannel=" + innerChannel
						+ "\naid="+ aid + "\nsid=" + sid + "\nouid=" + ouid
						+ "\nrecommenderNo=" + recommenderNo + "\naddonParams=" + addonParams
						+ "\naddonH5Params=" +addonH5Params+ "\nenv="+env + "\nisSDK=" + isSdk
						+ "\ntokenKey=" + (TextUtils.isEmpty(tokenKey) ? tokenKey : "***") + "\nuserCode=" + userCode+ "\nsourceKey=" + sourceKey + "\nuserInfo="+ userInfo
						+ "\nbusinessType=" + businessType);

		// businessType 1 flow. Example query for ownerId "c", aid "1", sid "2", ouid "3":
		// "channel=c&aid=1&sid=2&ouid=3", followed by optional innerChannel, addonParams and
		// addonH5Params.
		if (businessType == 1) {
			if (TextUtils.isEmpty(ownerId)) {
				ownerId = "jykh";
			}
			sp.edit().putString("ownerId", ownerId).commit();
			// This local shadows the static btnColor field; it holds the default skin colour for
			// ownerId and goes into the SkinCorlor parameter.
			String btnColor = CommonUtil.defaultSkinColor.get(ownerId);
			StringBuffer pamasbuffer = new StringBuffer();
			pamasbuffer.append("channel=" + ownerId);
			pamasbuffer.append("&aid=" + aid);
			pamasbuffer.append("&sid=" + sid);
			pamasbuffer.append("&ouid=" + ouid);
			if (!TextUtils.isEmpty(innerChannel)) {
				pamasbuffer.append("&innerChannel=" + innerChannel);
			}
			if (!TextUtils.isEmpty(addonParams)) {
				pamasbuffer.append("&addonParams=" + addonParams);
			}
			if (!TextUtils.isEmpty(addonH5Params)) {
				pamasbuffer.append("&addonH5Params=" + addonH5Params);
			}
			// When all three link parameters are present, kaihuUrlConfig always fetches a fresh
			// config; otherwise the cached-config path below is used.
			if (TextUtils.isEmpty(tokenKey) || TextUtils.isEmpty(userCode) || TextUtils.isEmpty(sourceKey) ){
				GlobalConstants.Real_Carmera_Type = "1";
				// The cache key is per owner, e.g. "configJsonForKaihu" followed by the ownerId.
				String configJsonForKaihu = CommonUtil.getSpString(that, "configJsonForKaihu" + ownerId, "");
				// With no cache, nothing loads until queryConfig reports back, and onFailed does
				// nothing, so a failed query leaves the page empty.
				if (TextUtils.isEmpty(configJsonForKaihu)) {
					PAKHVideoSdk.queryConfig(that, ownerId, new PAKHVideoSdk.QueryConfigCallback() {
						
						@Override
						public void onFinished() {
							// The WebView and JSON handling go through runOnUiThread so they run
							// on the main thread whatever thread the SDK callback uses.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									try {
										// queryConfig leaves its result in
										// GlobalConstants.configJson; an empty value is only
										// logged and no page is loaded.
										if (!TextUtils.isEmpty(GlobalConstants.configJson)) {
											String ownerId  =  sp.getString("ownerId", "jykh");
											CommonUtil.putSpString(that, "configJsonForKaihu"+ownerId, GlobalConstants.configJson);
											cameraJson = new JSONObject(GlobalConstants.configJson);
											String getH5webURL = cameraJson.optString("getH5webURL");
											String carmeraType  = cameraJson.optString("carmeraType");
											GlobalConstants.Real_Carmera_Type = carmeraType;
											// For the "rzrqkh" owner the URL gets platform, SDK
											// and timestamp and loads directly, so
											// getKaihuUrlAndOpen's isSDK and ouInfo are not added;
											// other owners go through getKaihuUrlAndOpen, with
											// SkinCorlor unless carmeraType is "1".
											if ("rzrqkh".equalsIgnoreCase(sp.getString("ownerId", "jykh"))) {
												String url ="";
												// The separator depends on whether the base already
												// has a query: "BASE?a=1" gets "&platform=1...",
												// while plain "BASE" gets "?platform=1...".
												if(getH5webURL.contains("?"))
												{
													url = getH5webURL+ "&platform=1&SDK=0&timestamp="+System.currentTimeMillis();
												}
												else
												{
													url = getH5webURL+ "?platform=1&SDK=0&timestamp="+System.currentTimeMillis();
												}
												if (!TextUtils.isEmpty(innerChannel)) {
													url += "&innerChannel=" + innerChannel;
												}
												if (!TextUtils.isEmpty(addonParams)) {
													url += "&addonParams=" + addonParams;
												}
												SensorsDataAutoTrackHelper.loadUrl(mWebView,url);
												PLogger.e(TAG, "h5地址:" +url);
												
											}else if ("1".equals(carmeraType)) {
												String url = getH5webURL + "?"+ pamasbuffer.toString();
												getKaihuUrlAndOpen(url);
											}else {
												String url = getH5webURL + "?"+ pamasbuffer.toString() + "&SkinCorlor=" + btnColor;
												getKaihuUrlAndOpen(url);
											}
										}else {
											PLogger.i(TAG, "开户url获取异常");
										}
									} catch (Exception e) {
										e.printStackTrace();
										PLogger.e(TAG, "开户url获取异常:" + PLogger.getStackTraceString(e));
									}
								}
							});
						}
	
						@Override
						public void onFailed() {

						}
	
					});
				}else {
					// With a cache, the page opens at once from the cached JSON and the query
					// below only refreshes the cache, so new config takes effect on the next
					// launch.
					try {
						cameraJson = new JSONObject(configJsonForKaihu);
						String getH5webURL = cameraJson.optString("getH5webURL");
						String carmeraType  = cameraJson.optString("carmeraType");
						GlobalConstants.Real_Carmera_Type = carmeraType;
						//摄像头类型
						if ("rzrqkh".equalsIgnoreCase(ownerId)) {
							String url ="";
							if(getH5webURL.contains("?"))
							{
								url = getH5webURL+ "&platform=1&SDK=0&timestamp="+System.currentTimeMillis();

							}
							else
							{
								url = getH5webURL+ "?platform=1&SDK=0&timestamp="+System.currentTimeMillis();
							}
							if (!TextUtils.isEmpty(innerChannel)) {
								url += "&innerChannel=" + innerChannel;
							}
							if (!TextUtils.isEmpty(addonParams)) {
								url += "&addonParams=" + addonParams;
							}
							SensorsDataAutoTrackHelper.loadUrl(mWebView,url);
							PLogger.e(TAG, "h5地址:" +url);

						}else if ("1".equals(carmeraType)) {
							String url = getH5webURL + "?"+ pamasbuffer.toString();
							getKaihuUrlAndOpen(url);
						}else {
							String url = getH5webURL + "?"+ pamasbuffer.toString() + "&SkinCorlor=" + btnColor;
							getKaihuUrlAndOpen(url);
						}
					} catch (Exception e) {
						e.printStackTrace();
						PLogger.e(TAG, "开户url获取异常:" +PLogger.getStackTraceString(e));
					}
					
					// This refresh writes preferences only and does not reload the page, so it
					// does not switch to the UI thread.
					PAKHVideoSdk.queryConfig(that, ownerId, new PAKHVideoSdk.QueryConfigCallback() {
						
						@Override
						public void onFinished() {
							try {
								if (!TextUtils.isEmpty(GlobalConstants.configJson)) {
									String ownerId = sp.getString("ownerId", "jykh");
									CommonUtil.putSpString(that, "configJsonForKaihu" + ownerId, GlobalConstants.configJson);
								}
							} catch (Exception e) {
								e.printStackTrace();
								PLogger.e(TAG, "开户url获取异常:" +PLogger.getStackTraceString(e));
							}
						}
	
						@Override
						public void onFailed() {
						}
	
					});
				}
			}
			else{
				// The colour is passed in as the owner's default skin colour computed above.
				kaihuUrlConfig(env,ownerId,pamasbuffer.toString(),btnColor);
			}

		} else if (businessType == 2){
			if (TextUtils.isEmpty(ownerId)) {
				ownerId = "jybdkh";
			}
			sp.edit().putString("ownerId", ownerId).commit();
			StringBuffer pamasbuffer = new StringBuffer();

			// The "jybdkh" owner uses a fixed aid/sid/ouid query; other owners use the intent
			// values only when all three are non-empty, otherwise fixed values are both stored and
			// sent.
			if ("jybdkh".equals(ownerId)) {
				pamasbuffer.append("channel=jybdkh&aid=19033&sid=190000127&ouid=h5kaihua955118");
				pamasbuffer.append("&platform=1&isSDK=" + sp.getString("isSDK", "1"));
				if (!TextUtils.isEmpty(innerChannel)) {
					pamasbuffer.append("&innerChannel=" + innerChannel);
				}
				if (!TextUtils.isEmpty(addonParams)) {
					pamasbuffer.append("&addonParams=" + addonParams);
				}
				// The two business-2 branches cache under different keys, "carmeraStringForBaodan"
				// or "carmeraStringForJgjBaodan" plus ownerId, so their configs never overwrite
				// each other.
				baodanUrlConfig(env,ownerId,pamasbuffer.toString(),"carmeraStringForBaodan"+ownerId);

			}else {
				pamasbuffer.append("channel=" + ownerId);
				if (!TextUtils.isEmpty(aid) && !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(ouid)) {
					pamasbuffer.append("&aid=" + aid);
					pamasbuffer.append("&sid=" + sid);
					pamasbuffer.append("&ouid=" + ouid);
				}else {
					sp.edit().putString("aid","162").commit();
					sp.edit().putString("sid","2067").commit();
					sp.edit().putString("ouid","h5kaihua955118").commit();
					pamasbuffer.append("&aid=162");
					pamasbuffer.append("&sid=2067");
					pamasbuffer.append("&ouid=h5kaihua955118");
				}
				// openId is stored only when non-empty but is always appended; String
				// concatenation writes a null extra as the text "null".
				String openId = intentFrom.getStringExtra("openId");
				if(!TextUtils.isEmpty(openId)){
					sp.edit().putString("openId", openId).commit();
				}
				pamasbuffer.append("&openId=" + openId);
				pamasbuffer.append("&platform=1&isSDK=" + sp.getString("isSDK", "1"));//是否由SDK进入
				
				if (!TextUtils.isEmpty(innerChannel)) {
					pamasbuffer.append("&innerChannel=" + innerChannel);
				}
				if (!TextUtils.isEmpty(addonParams)) {
					pamasbuffer.append("&addonParams=" + addonParams);
				}
				baodanUrlConfig(env,ownerId,pamasbuffer.toString(),"carmeraStringForJgjBaodan"+ownerId);
			}
		}

	}

	
	/**
	 * 拼接带 tokenKey、userCode、sourceKey 的开户链接并打开
	 * @param env
	 */
	private void kaihuUrlConfig(String env,String ownerId,final String pamasbuffer,String realkaihucolor){
		// This path ignores the cache and always queries, opening the page in the callback.
		// Example: base "BASE", pamasbuffer "channel=c", tokenKey "t", userCode "u", sourceKey "s"
		// gives "BASE?channel=c&tokenKey=t&userCode=u&sourceKey=s", and getKaihuUrlAndOpen then
		// appends "&platform=1&isSDK=1".
		GlobalConstants.Real_Carmera_Type = "1";
		PAKHVideoSdk.queryConfig(that, ownerId, new PAKHVideoSdk.QueryConfigCallback() {
			@Override
			public void onFinished() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							if(!TextUtils.isEmpty(GlobalConstants.configJson)){
								cameraJson = new JSONObject(GlobalConstants.configJson);

								String getH5webURL = cameraJson.optString("getH5webURL");
								String carmeraType  = cameraJson.optString("carmeraType");
								GlobalConstants.Real_Carmera_Type = carmeraType;
								String url = getH5webURL + "?"+ pamasbuffer;
								if (!TextUtils.isEmpty(tokenKey)) {
									url += "&tokenKey=" + tokenKey;
								}								
								if (!TextUtils.isEmpty(userCode)) {
									url += "&userCode=" + userCode;
								}
								if (!TextUtils.isEmpty(sourceKey)) {
									url += "&sourceKey=" + sourceKey;
								}
								getKaihuUrlAndOpen(url);
							}
							else {

								PLogger.e(TAG,"开户url获取异常");
							}

						}catch (Exception e) {
							e.printStackTrace();
							PLogger.e(TAG,"开户url获取异常:" +PLogger.getStackTraceString(e));
						}
					}

				});

			}

			@Override
			public void onFailed() {

			}

		});
	}

	/**
	 * Same cache-then-refresh pattern as the businessType 1 path: with a cached config the page
	 * opens immediately and a background query only updates the cache; otherwise the page opens
	 * from the query callback. URL choice: carmeraType "1" goes through getKaihuUrlAndOpen with
	 * the query; "jgjbdkh" loads directly with a fixed SkinCorlor and a hash route; any other
	 * owner loads the bare getH5webURL with no parameters.
	 */
	private void baodanUrlConfig(String env,String ownerId,final String pamasbuffer,final String cameraStringKey){

		String configJson = CommonUtil.getSpString(that,cameraStringKey, "");

		if (TextUtils.isEmpty(configJson)) {
			PAKHVideoSdk.queryConfig(that, ownerId, new PAKHVideoSdk.QueryConfigCallback() {
				@Override
				public void onFinished() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// The result is cached before it is parsed; if configJson is
								// empty, new JSONObject throws, the catch logs it and no page
								// loads.
								CommonUtil.putSpString(that, cameraStringKey, GlobalConstants.configJson);
								carmeraJsonForBaodan = new JSONObject(GlobalConstants.configJson);

								GlobalConstants.Real_Carmera_Type = carmeraJsonForBaodan.optString("carmeraType");
								//摄像头类型
								if ("1".equals(GlobalConstants.Real_Carmera_Type)) {
									String url = carmeraJsonForBaodan.optString("getH5webURL") + "?" + pamasbuffer;
									getKaihuUrlAndOpen(url);
								}else {
									if ("jgjbdkh".equals(ownerId)) {
										String url = carmeraJsonForBaodan.optString("getH5webURL") + "?" + pamasbuffer +"&SkinCorlor=af292e";
										// The hash route follows the query string, so the page
										// picks the route on the client side after the query has
										// been sent.
										url += "#!/account/load.html";
										SensorsDataAutoTrackHelper.loadUrl(mWebView,url);
										PLogger.e(TAG, "保单h5地址:" +url);

									}else {
										String url = carmeraJsonForBaodan.optString("getH5webURL");
										SensorsDataAutoTrackHelper.loadUrl(mWebView,url);
										PLogger.e(TAG, "保单h5地址:" + url);
									}
								}
							}catch (Exception e) {
								e.printStackTrace();
								PLogger.e(TAG, "保单Url获取异常:" +PLogger.getStackTraceString(e));
							}
						}
					});
				}

				@Override
				public void onFailed() {
				}

			});
		}else {
			try {
				carmeraJsonForBaodan = new JSONObject(configJson);
				GlobalConstants.Real_Carmera_Type =  carmeraJsonForBaodan.optString("carmeraType");
				//摄像头类型
				if ("1".equals(GlobalConstants.Real_Carmera_Type)) {
					String url = carmeraJsonForBaodan.optString("getH5webURL") + "?"+ pamasbuffer;
					getKaihuUrlAndOpen(url);
				}else {
					if ("jgjbdkh".equals(ownerId)) {
						String url = carmeraJsonForBaodan.optString("getH5webURL") + "?" + pamasbuffer + "&SkinCorlor=af292e";
						url += "#!/account/load.html";
						SensorsDataAutoTrackHelper.loadUrl(mWebView,url);
						PLogger.e(TAG, "保单h5地址:" +url);

					}else {
						String url = carmeraJsonForBaodan.optString("getH5webURL");
						SensorsDataAutoTrackHelper.loadUrl(mWebView,url);
						PLogger.e(TAG, "保单h5地址:" + url);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				PLogger.e(TAG, "保单Url获取异常:" + PLogger.getStackTraceString(e));
			}

			PAKHVideoSdk.queryConfig(that, ownerId, new PAKHVideoSdk.QueryConfigCallback() {
				@Override
				public void onFinished() {
					// Refresh only; the page already opened from the cached config is not
					// reloaded.
					CommonUtil.putSpString(that, cameraStringKey, GlobalConstants.configJson);
				}

				@Override
				public void onFailed() {
				}

			});
		}
	}

	/**
	 * Maps env, case-insensitively, to a fixed base page address; "uat_in" and "uat_out" give the
	 * same address, and an unknown env returns "".
	 */
	private String getLocalH5Url(String env) {
		String airPlaneH5  = "";
		if(env.equalsIgnoreCase("uat_in")){
			airPlaneH5 = "https://uat.h5.example/oas/static/index";
		}else if(env.equalsIgnoreCase("uat_out")){
			airPlaneH5 = "https://uat.h5.example/oas/static/index";
		}else if(env.equalsIgnoreCase("fat")){
			airPlaneH5 = "http://fat.h5.example:30074/oas/static/index";
		}else if(env.equalsIgnoreCase("pro")){
			airPlaneH5 = "https://prod.h5.example/oas/static/index";
		}
		return airPlaneH5;
	}

	/**
	 * Adds platform=1 and isSDK (from preferences, default "1") with '?' or '&' depending on
	 * whether the URL already has a '?', then ouInfo when userInfo is non-empty. Example:
	 * "BASE?channel=c" becomes "BASE?channel=c&platform=1&isSDK=1".
	 */
	private void getKaihuUrlAndOpen(String url) {
		String url2 = "";
		if(url.contains("?")){
			url2 = url+ "&platform=1&isSDK=" +sp.getString("isSDK", "1");
		}else {
			url2 = url+ "?platform=1&isSDK=" +sp.getString("isSDK", "1");
		}
		// userInfo is appended as passed in the intent, so any encoding of '&' or '#' must already
		// be in the extra.
		if (!TextUtils.isEmpty(userInfo)) {
			url2 = url2+"&ouInfo="+userInfo;
		}

		
		PLogger.e(TAG, "h5地址:" +url2);
		// Loading through SensorsDataAutoTrackHelper.loadUrl rather than mWebView.loadUrl lets the
		// analytics SDK record the load.
		SensorsDataAutoTrackHelper.loadUrl(mWebView,url2);
	}
	
	/**
	 * Sets GlobalConstants.serverPathLocal as a side effect and returns it; for an unknown env the
	 * previously stored path is returned unchanged.
	 */
	private String getServerUrl(String env) {
		if(env.equalsIgnoreCase("uat_in")){
			GlobalConstants.serverPathLocal = GlobalConstants.serverPathLocal_UAT;
		}else if(env.equalsIgnoreCase("uat_out")){
			GlobalConstants.serverPathLocal = GlobalConstants.serverPathLocal_UAT;
		}else if(env.equalsIgnoreCase("fat")){
			GlobalConstants.serverPathLocal = GlobalConstants.serverPathLocal_FAT;
		}else if(env.equalsIgnoreCase("pro")){
			GlobalConstants.serverPathLocal = GlobalConstants.serverPathLocal_PRO;
		}
		return GlobalConstants.serverPathLocal;
	}
	
	
	/**
	 * Only the first pause after onCreate swaps the window background to the white drawable.
	 */
	@Override
    public void onPause() {
		LogM.d(TAG, "onPause");
		super.onPause();
		if (firstPause) {
			firstPause = false;
			getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_drawable));
		}
	}

	/**
	 * super.onBackPressed is never called, so back never closes the activity directly; only the
	 * first button (position 0) finishes it. Either button dismisses the dialog and clears the
	 * field, so the next back press builds a fresh dialog.
	 */
	@Override
	public void onBackPressed() {
		if (iConfirmView == null) {
			iConfirmView = new AlertView("提示信息", "您确定要退出开户流程吗？", null, new String[]{"确定", "取消"}, null, that, AlertView.Style.Alert, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					if(position == 0){
						MainActivity.this.finish();
					}
					iConfirmView.dismiss();
					iConfirmView = null;
				}
			});
			iConfirmView.show();
		}
	}

	/**
	 * js回调
	 */
	private void execCallback(String callback, String arg) {
		// An empty callback name does nothing. The name is inserted as-is, while the argument goes
		// through toJsString; e.g. callback "f" with arg {"a":1} runs f('{\"a\":1}'), and an empty
		// arg runs f().
		PLogger.i(TAG, "action - execCallback, callback:" + callback + ", args:" + arg);
		if (TextUtils.isEmpty(callback)) {
			return;
		}

		if (TextUtils.isEmpty(arg)) {
			mWebView.callJSDirectly(callback+"()");
		} else {
			mWebView.callJSDirectly(callback+"("+toJsString(arg)+")");
		}
	}

	/**
	 * 将字符串转为单引号包裹的 JS 字符串字面量
	 */
	private static String toJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case 0x2028: sb.append("\\u2028"); break;
				case 0x2029: sb.append("\\u2029"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		sb.append('\'');
		return sb.toString();
	}
	
	
	/**
	 * A null intent returns at once, so a result code that arrives without data is ignored. The
	 * else branch also receives the camera plugin's results, which use request code 1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PLogger.i(TAG,"onActivityResult requestCode="+requestCode+" resultCode="+resultCode );
		if(data == null) return ;
		PLogger.e(TAG, "onActivityResult--code:"+data.getIntExtra("code", 0)+"--resultCode="+resultCode);
		if (REQUEST_CODE_BACK_FROM_COMMONWEBACTIVITY == requestCode) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				try {
					String loadedUrl = data.getStringExtra("loadedUrl");
					JSONObject result  = new JSONObject();
					result.put("url", loadedUrl);
					// org.json's put with a null value removes the key, so a missing "loadedUrl"
					// sends backWebView('{}').
					mWebView.callJSDirectly("backWebView(" + toJsString(result.toString()) + ")");
					PLogger.e(TAG, "javascript:" + "backWebView(" + toJsString(result.toString()) + ")");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(REQUEST_CODE_START_VIDEO_ANYCHAT == requestCode){
			doAnychatResult(data.getStringExtra("result"));
		}else {
			if(resultCode == 4){
				Toast.makeText(that, "请在设置或手机管家或安全中心中允许应用的摄像头和SD卡权限才能拍照", Toast.LENGTH_LONG).show();
				
				
			}else if (resultCode == 100) {  
				Toast.makeText(that, "设置完成",
						Toast.LENGTH_SHORT).show();
			}else if(resultCode == 1052688){
				// Video SDK results for this result code are forwarded to the page's
				// listenVideoState function and optionally shown in a dialog keyed by jsCode.
				String jsJsonResult = data.getStringExtra("jsJsonResult");
				if(!TextUtils.isEmpty(jsJsonResult)){
					execCallback("listenVideoState",jsJsonResult);
				}
				int jsCode = data.getIntExtra("jsCode",0);
				String jsResultMsg = data.getStringExtra("jsResultMsg");
				if(!TextUtils.isEmpty(jsResultMsg)){
					resultAlert(jsResultMsg,jsCode);
				}
				//视频sdk错误码为1030时弹出权限提示
				int pakh_error_code = data.getIntExtra("pakh_video_sdk_error_code",-1);
                // The permission dialog appears only for SDK error 1030 combined with one of the
                // two exact messages compared below.
                if (pakh_error_code == 1030) {
                    String resultMsg = data.getStringExtra("resultMsg");
					PLogger.e(TAG, "resultMsg="+resultMsg);
                    if (resultMsg != null && ("视频功能异常".equalsIgnoreCase(resultMsg) || "录音功能异常".equalsIgnoreCase(resultMsg))) {
                        permissionAlert("提示", "无法获取摄像头、录音权限。",
								"请在手机应用权限管理中，打开本程序的摄像头、录音权限。");
                    }
                }
			}
		}
	}

	/**
	 * 视频返回
	 *
	 * @param result
	 */
	private void doAnychatResult(String result) {
		// Video results from request code 5000 reach the page only through parsedSameWithKJ.
		PLogger.i(TAG, "action - doAnychatResult, onVideoFinish:::::" + result);
		parsedSameWithKJ(result);
	}


	/**
	 * 解析视频见证结果并回调给页面
	 *
	 * @param sip
	 */
	private void parsedSameWithKJ(String sip) {
		// Example: {"type":"0","result":"0"} sends state "witness_complete";
		// {"type":"0","result":"1"} sends "agent_disconnect" with "auditFailed"; type "1" needs
		// msg, code and step, and sends "agent_disconnect" with the step. A missing required key
		// throws JSONException and nothing is sent; any other type sends nothing.
		PLogger.i(TAG, "parsedSameWithKJ, sip:" + sip);
		JSONObject json;
		try {
			json = new JSONObject(sip);
			String type = json.getString("type");
			String msg = "";
			String code = "";
			String retCallBack = "";

			if ("1".equals(type)) {
				msg = json.getString("msg");// 返回的描述信息
				code = json.getString("code");// 返回码
				String step = json.getString("step");// 接口自定义的变量参数，一般为代码运行到哪一步
				retCallBack = generateJsJsonResult("agent_disconnect", step, false);
			} else if ("0".equals(type)) {   //正常情况下执行正常逻辑
				String result = json.getString("result");
				if (result.equalsIgnoreCase("0")) {
					retCallBack = generateJsJsonResult("witness_complete", result, false);
				} else {
					retCallBack = generateJsJsonResult("agent_disconnect", "auditFailed", false);
				}
			}
			if(!TextUtils.isEmpty(retCallBack)){
				execCallback("listenVideoState", retCallBack);
			}
			if (!TextUtils.isEmpty(msg)) {
				// A dialog is shown only for type "1", the only branch that sets msg; code must be
				// a decimal string for parseInt.
				resultAlert(msg, Integer.parseInt(code));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds {"state":..,"result":..,"dequeue":..}; a null or empty result is sent as the string
	 * "null". On JSONException the fields added so far are returned.
	 */
	private String generateJsJsonResult(String state, String result, boolean dequeue) {
		JSONObject json = new JSONObject();
		try {
			json.put("state", state);
			json.put("result", (result == null || "".equals(result)) ? "null" : result);
			json.put("dequeue", dequeue);

			PLogger.i(TAG, "generateJsJsonResult------json=" + json.toString());
		} catch (JSONException e) {
			PLogger.e(TAG, "unexpected for generateJsJsonResult", e);
		}
		return json.toString();
	}

	/**
	 * 自定义【权限不足】提示弹框
	 *
	 * @param title 标题
	 * @param content1 提示内容
	 * @param content2 内容描述
     */
	private void permissionAlert(String title,String content1,String content2){
		// The dialog comes from the layout R.layout.pakh_alert_dialog and closes only through its
		// OK button, whose click is also reported to the analytics helper.
		final Dialog dialog = CommonUtil.createPermissionDialog(R.layout.pakh_alert_dialog,that,"center");
		TextView alert_title = (TextView) dialog.findViewById(R.id.tv_pakh_dialog_title);
		TextView alert_permission = (TextView) dialog.findViewById(R.id.tv_pakh_permisison);
		TextView alert_content = (TextView) dialog.findViewById(R.id.tv_pakh_permisison_content);
		Button bt_ok = (Button) dialog.findViewById(R.id.btn_pakh_dialog_ok);
		alert_title.setText(title);
		alert_permission.setText(content1);
		alert_content.setText(content2);
		bt_ok.setText("我知道了");
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 结果提示弹框
	 *
	 */
	private void resultAlert(String content){
		// Single-message variant: any dialog still showing is dismissed before the new one is
		// shown, and a failure while building it is only printed.
		try{
			if(alertView!=null && alertView.isShowing()){
				alertView.dismiss();
			}
			alertView = new AlertView("提示信息", content, null, new String[]{"确定"}, null, that, AlertView.Style.Alert, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					alertView.dismiss();
				}
			});
			alertView.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 结果提示弹框，内容不可读时按结果码取本地文案
	 *
	 * @param content 提示内容
	 * @param resultCode 结果码
     */
	private void resultAlert(String content, int resultCode){
		// If isUTF accepts content it is shown as-is; otherwise the text comes from
		// R.array.compatible at index resultCode - 1 (code 1 is the first entry). Messages with
		// spaces or ASCII punctuation fail isUTF and are replaced. An index out of range throws,
		// the catch prints it and no dialog appears.
		try{
			if(alertView!=null && alertView.isShowing()){
				alertView.dismiss();
			}
			String msg = "";
			if (isUTF(content)) {
				msg = content;
			} else {
				String[] compatibles = getResources().getStringArray(R.array.compatible);
				msg = compatibles[resultCode - 1];
			}
			
			PLogger.i(TAG, "msg:" + msg + ", isUTF(resultMsg):" + isUTF(content) + ", resultMsg:" + content);
			
			alertView = new AlertView("提示信息", msg, null, new String[]{"确定"}, null, that, AlertView.Style.Alert, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					alertView.dismiss();
				}
			});
			alertView.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Saves args first, then either asks for the camera permissions (code 1000), which leads on to
	 * onPermissionsGranted, or starts the camera at once with the config for the current
	 * BUSINESS_TYPE.
	 */
	@AfterPermissionGranted(REQUEST_CODE_ASK_CAMERA_PERMISSIONS)
	public void startCamera(String args){
		PLogger.e(TAG, "-------startCamera----------");
		this.cameraArgs = args;
		if (getTargetSdkVersion() >= 23 && !EasyPermissions.hasPermissions(that, cameraPermissionsList)) {
			// EasyPermissions.requestPermissions takes an array, so the list is copied into one in
			// order.
			String[] permissionsArray = new String[cameraPermissionsList.size()] ;
			for (int i = 0; i < cameraPermissionsList.size(); i++) {
				permissionsArray[i] = cameraPermissionsList.get(i);
			}
			try {
				EasyPermissions.requestPermissions(that, "应用需要您允许摄像头和读写SD卡权限才能继续", REQUEST_CODE_ASK_CAMERA_PERMISSIONS,
						permissionsArray);
			}catch (Exception e){
				PLogger.e(TAG, "\u6355\u83b7\u5f02\u5e38-------------------");
			}
		} else {
			if (GlobalConstants.BUSINESS_TYPE == 2) {
				doStartCamera(carmeraJsonForBaodan);
			}else {
				doStartCamera(cameraJson);
			}
		}
	}
	
	/**
	 * Passing the result to EasyPermissions leads to onPermissionsGranted/onPermissionsDenied. For
	 * the phone-state code, doGetDeviceInfo runs whether or not permission was granted, so the
	 * page always gets its device-info callback.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		PLogger.e(TAG, "-----------onRequestPermissionsResult--------");

		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		if (requestCode == REQUEST_CODE_ASK_PHONE_STATE_PERMISSIONS) {
			doGetDeviceInfo(deviceArgs, succesCallBack);
		}
	}
	
	/**
	 * Phone-state grants are not handled here, because onRequestPermissionsResult already replays
	 * the device-info request.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		PLogger.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
		if (requestCode == REQUEST_CODE_ASK_CAMERA_PERMISSIONS) {
			if (GlobalConstants.BUSINESS_TYPE == 2) {
				doStartCamera(carmeraJsonForBaodan);
			}else {
				doStartCamera(cameraJson);
			}
			PLogger.e(TAG, "有摄像头权限");
		} else if (requestCode == REQUEST_CODE_ASK_Video_PERMISSIONS) {
			if (GlobalConstants.BUSINESS_TYPE == 2) {
				doStartVideo(carmeraJsonForBaodan);
			}else {
				doStartVideo(cameraJson);
			}
		}

	}

	/**
	 * The explanation dialog appears only when some permission is permanently denied; an ordinary
	 * denial shows nothing, and the page can ask again.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		PLogger.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
		String content1 = "", content2 = "";
		
		if (requestCode == REQUEST_CODE_ASK_CAMERA_PERMISSIONS) {
			content1 = "\t\t无法获取摄像头和读写SD卡权限。";
			content2 = "\t\t请在手机应用权限管理中，打开本程序的摄像头和读写SD卡权限。";
		} else if (requestCode == REQUEST_CODE_ASK_Video_PERMISSIONS) {
			content1 = "\t\t无法获取摄像头、录音和读写SD卡权限。";
			content2 = "\t\t请在手机应用权限管理中，打开本程序的摄像头、录音和读写SD卡权限。";
		} else if (requestCode == REQUEST_CODE_ASK_PHONE_STATE_PERMISSIONS) {
			content1 = "\t\t无法获取读取手机状态权限。";
			content2 = "\t\t请在手机应用权限管理中，打开本程序的读取手机状态权限。";

		}

		if (EasyPermissions.somePermissionPermanentlyDenied(that, perms)) {
			permissionAlert("提示", content1,content2);
		}
	}

	/**
	 * Same pattern as startCamera with the video list and code 2000; the JSON string is kept in
	 * videoArgs for the granted callback.
	 */
	@AfterPermissionGranted(REQUEST_CODE_ASK_Video_PERMISSIONS)
	public void startVideo(String args) {
		this.videoArgs = args;
		if (getTargetSdkVersion() >= 23 && !EasyPermissions.hasPermissions(that, videoPermissionsList)) {
			PLogger.i(TAG, "-----没权限----------");
			String[] permissionsArray = new String[videoPermissionsList.size()];
			for (int i = 0; i < videoPermissionsList.size(); i++) {
				permissionsArray[i] = videoPermissionsList.get(i);
			}
			EasyPermissions.requestPermissions(that, "应用需要您允许摄像头和录音权限才能继续", REQUEST_CODE_ASK_Video_PERMISSIONS,
					permissionsArray);
		} else {
			PLogger.i(TAG, "-----有权限----------");
			if (GlobalConstants.BUSINESS_TYPE == 2) {
				doStartVideo(carmeraJsonForBaodan);
			}else {
				doStartVideo(cameraJson);
			}
		}
	}
	
	/**
	 * Starts the video from the string saved in videoArgs by startVideo; a null or malformed
	 * string is caught and logged, and no video starts.
	 */
	public void doStartVideo(JSONObject args) {
		try {
			doStartVideoAnychat(new JSONObject(this.videoArgs));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 进入视频见证
	 */
	public  void doStartVideoAnychat(JSONObject jsonObject) {
		// startColor is chosen only when it is empty: the page's "background-color" if given, else
		// the owner's default skin colour, and since it is static it persists for later calls. The
		// plugin result comes back with request code 5000 and reaches doAnychatResult. user_id
		// here is the one doStartCamera stored in GlobalConstants.
		String backColor = jsonObject.optString("background-color");
		
		String defaultColor = CommonUtil.defaultSkinColor.get(sp.getString("ownerId", "jykh"));
		if (TextUtils.isEmpty(startColor)) {
			if (!TextUtils.isEmpty(backColor)) {
				startColor = backColor;
			}else {
				startColor = defaultColor;
			}
		}
		
		DLIntent intent = new DLIntent(GlobalConstants.pluginPackage, VideoActivity.class.getName());
		intent.putExtra("channelId", sp.getString("ownerId",""));
		intent.putExtra("branchNo", "3099");
		intent.putExtra("userId", GlobalConstants.user_id);
		intent.putExtra("nickName", GlobalConstants.user_name);
		intent.putExtra("startColor", startColor);
		intent.putExtra("endColor", endColor);
		intent.putExtra("btnColor", btnColor);
		PLogger.e(TAG,"##############" + "GlobalConstants.user_name="+GlobalConstants.user_name+"##############");

		DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent,REQUEST_CODE_START_VIDEO_ANYCHAT);
	}
	
	/**
	 * 调起摄像头
	 */
	public void doStartCamera(JSONObject jsonObject){
		// Checks run in order (SD card, phototype, action, url, action value), and the first
		// failure shows a dialog and returns. A null config jsonObject throws inside the try and
		// is shown through the catch dialog. The action "pai" opens the camera, and "phone" opens
		// the album.
		PLogger.e(TAG, "-------MainActivity doStartCamera----------");
		try{
			if(!CommonUtil.hasSDCard()){
				Toast.makeText(that, "无法读取您的SD卡,请在设置或手机管家或安全中心中允许应用的SD卡读写权限", Toast.LENGTH_LONG).show();
				return;
			}
			GlobalConstants.picompressionMin = jsonObject.optInt("picompressionMin");
			GlobalConstants.screenshotsType = jsonObject.optString("screenshotsType");
			// cameraArgs was saved by startCamera before any permission prompt, so it is available
			// on the granted path too.
			JSONObject args = new JSONObject(cameraArgs);
			int cameraType = 0;
			String phototype = args.optString("phototype");
			String imgsource = args.optString("action");
			String uuid = args.optString("uuid");
			String user_id = args.optString("user_id");

			String r = args.optString("r");
			String key = args.optString("key");
			// md5 is derived from the page's r and key values; r is sent on as "rodam" and the
			// result as "md5".
			String md5 = EncrUtil.encode(r, key);

			String img_type = args.optString("img_type");
			String url = "";
			GlobalConstants.user_id = user_id;
			String CK_Key = "";
			//摄像头类型
			GlobalConstants.Real_Carmera_Type = "1";
			if ("1".equals(GlobalConstants.Real_Carmera_Type)) {
				CK_Key = args.optString("CK_Key");
				url = jsonObject.optString("getCarmeraURL");
			}else if ("0".equals(GlobalConstants.Real_Carmera_Type)) {
				url = args.optString("url");
			}
			if (TextUtils.isEmpty(phototype)) {
				CommonUtil.showInfoDialog(that, "照片类别不能为空", "提示", "");
				return;
			}
			if (TextUtils.isEmpty(imgsource)) {
				CommonUtil.showInfoDialog(that, "图片来源参数不能为空", "提示", "");
				return;
			}
			if (TextUtils.isEmpty(url)) {
				CommonUtil.showInfoDialog(that, "上传地址[url]不能为空", "提示", "");
				return;
			}
			if (!imgsource.equals("pai") && !imgsource.equals("phone")) {
				CommonUtil.showInfoDialog(that,
						"图片来源参数不正确 pai:拍照片 phone:从相册选取", "提示", "");
				return;
			}

			if (imgsource.equals("pai")) {
				cameraType = 8437760;
			} else if (imgsource.equals("phone")) {
				cameraType = 8437761;
			} 
			
			DLIntent intent;

			
			if (cameraType == 8437760) {
				// optString returns "" rather than null, so img_type.equals never meets null; type
				// "3" picks the vertical camera with sensor type 2 and any other value picks the
				// horizontal one.
				if (img_type.equals("3")) {
					// The target activities read the WebView through these static fields, so they
					// are set before launch.
					AdvancedImageUploadCameraVirActivity.mKhWebView = mWebView;
					intent = new DLIntent(GlobalConstants.pluginPackage, CameraFirstVirActivity.class.getName());
					intent.putExtra("camerasensortype", 2);
				}else {
					AdvancedImageUploadCameraActivity.mKhWebView = mWebView;
					intent = new DLIntent(GlobalConstants.pluginPackage, CameraFirstHorActivity.class.getName());
				}
				intent.putExtra("imageType", img_type);
			} else {
				intent = new DLIntent(GlobalConstants.pluginPackage, AdvancedImageUploadAlbumActivity.class.getName());
				AdvancedImageUploadAlbumActivity.mKhWebView = mWebView;
				CK_Key = args.optString("CK_Key");
			}

			intent.putExtra("CAMERA_TYPE", cameraType);
			intent.putExtra("PHOTO_TYPE", phototype);
			intent.putExtra("uuid", uuid);
			intent.putExtra("user_id", user_id);
			intent.putExtra("rodam", r);
			intent.putExtra("md5", md5);
			intent.putExtra("img_type", img_type);
			intent.putExtra("url", url);
			intent.putExtra("jsessionid", args.optString("jsessionid"));
			intent.putExtra("clientinfo", args.optString("clientinfo"));
			intent.putExtra("CK_Key", CK_Key);
		    // The album starts without a result, while the camera starts with request code 1,
		    // whose result reaches onActivityResult's final else branch.
		    if(cameraType == 8437761){
				DLPluginManager.getInstance(that).startPluginActivity(that, intent);
            }else{
		    	DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent,1);
            }
            PLogger.e(TAG, "-------MainActivity doStartCamera finish----------");
		}
		catch (Exception e){
			e.printStackTrace();
			CommonUtil.showInfoDialog(that, e.getLocalizedMessage(), "提示", null);

		}
	}
	
	/**
	 * 检测字符串是否只由汉字、数字、大小写字母及中文标点组成
	 *
	 * @param content
	 * @return true表示符合
	 */
	public static boolean isUTF(String content) {
		// Matches one or more ASCII letters, digits, CJK characters from U+4E00 to U+9FA5 and five
		// full-width punctuation marks. "abc123" matches, while "a b" and "" do not; null throws.
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5，！。；：]+$");
		return pattern.matcher(content).matches();
	}
	
	 /**
	  * Reads the app's declared targetSdkVersion. On failure it returns 19, which is below 23, so
	  * callers skip runtime permission checks.
	  */
	 public int getTargetSdkVersion() {
	        int targetSdkVersion = 19;
	        try {
	            final PackageInfo packageInfo = that.getPackageManager().getPackageInfo(
	                    that.getPackageName(), 0);
	            final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
	            targetSdkVersion = applicationInfo.targetSdkVersion;
	        } catch (Exception e) {
	            e.printStackTrace();
	            PLogger.e(TAG, e.getMessage());
	        }
	        return targetSdkVersion;
	    }

	/**
	 * 获取设备信息
	 */
	@AfterPermissionGranted(REQUEST_CODE_ASK_PHONE_STATE_PERMISSIONS)
	public void getDeviceInfo(String args,String successCallBack) {
		// The fields are set before prepareDeviceId so the post-prompt replay in
		// onRequestPermissionsResult has them. If the permissions are already held (or target <
		// 23), the info is sent now; otherwise only after the prompt.
		this.deviceArgs = args;
		this.succesCallBack = successCallBack;
		List<String> permissionsList = new ArrayList<String>();
		permissionsList.add(Manifest.permission.READ_PHONE_STATE);
		permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		boolean granted = getTargetSdkVersion() < 23 || EasyPermissions.hasPermissions(this, permissionsList);
		prepareDeviceId();
		if (granted) {
			doGetDeviceInfo(deviceArgs, succesCallBack);
		}
	}

	@AfterPermissionGranted(REQUEST_CODE_ASK_PHONE_STATE_PERMISSIONS)
	public void prepareDeviceId(){
		// Requests the same three permissions through executePermissionsRequest with code 3000 and
		// no rationale text, and only when any of them is missing.
		List<String> permissionsList = new ArrayList<String>();
		permissionsList.add(Manifest.permission.READ_PHONE_STATE);//android.permission.READ_PHONE_STATE
		permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if(getTargetSdkVersion() >= 23 && !EasyPermissions.hasPermissions(this, permissionsList)){
			String[] permissionsArray = new String[permissionsList.size()];
			for(int i = 0 ; i < permissionsList.size() ; i++){
				permissionsArray[i] = permissionsList.get(i);
			}

			EasyPermissions.executePermissionsRequest(that,permissionsArray,REQUEST_CODE_ASK_PHONE_STATE_PERMISSIONS);
		}
	}

	/**
	 * 获取设备信息
	 */
	private void doGetDeviceInfo(String args,String successCallBack){
		// Screen size in inches is the diagonal sqrt((w/xdpi)^2 + (h/ydpi)^2); e.g. 1080x1920 at
		// 400 dpi gives sqrt(2.7^2 + 4.8^2) ≈ 5.51. If a step throws, the callback still fires
		// with the fields filled so far, so the page always gets an answer.
		JSONObject json = new JSONObject();
		try {
			CommonUtil.getScreenInfo(that);//获取屏幕尺寸信息
			DisplayMetrics metric = CommonUtil.metric;
			double screenInches =  Math.sqrt(
					Math.pow(metric.widthPixels/metric.xdpi,2)
							+ Math.pow(metric.heightPixels /metric.ydpi,2));
			int Density = metric.densityDpi;
			JSONObject jsonArgs = new JSONObject(args);

			json.put("phoneNum", jsonArgs.optString("phoneNum"));
			CommonUtil.putSpString(that, "phoneNum", jsonArgs.optString("phoneNum"));
			json.put("systemName", "Android");
			json.put("browser", "webKit");
			json.put("screenSize", screenInches + "");
			json.put("h5Version", PAKHSdkManager.getSdkVersion());
			// The value is written as height*width, e.g. "1920*1080".
			json.put("px", metric.heightPixels + "*" + metric.widthPixels);//widthPixels表示屏幕宽度（像素分辨率）heightPixels屏幕高度
			json.put("brand", android.os.Build.BRAND);
			json.put("model", android.os.Build.MODEL);
			json.put("systemVersion",  android.os.Build.VERSION.RELEASE);
			json.put("appVersion", CommonUtil.getAppVersionName(that));//应用版本
			json.put("ownerId", CommonUtil.getSpString(that, "ownerId", "kh"));
			json.put("sdkVersion", PAKHSdkManager.getSdkVersion());
			json.put("deviceId", AndroidUtil.getDeviceId(that));
			json.put("networkType", NetWorkUtil.getNetworkClass(that));
			PLogger.e("KHJSAPI", json.toString());

			execCallback(successCallBack, json.toString());
		} catch (Exception e) {
			execCallback(successCallBack, json.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Sets btnColor from buttonColor and splits mainColor on ':'. For example "a:b" gives start a,
	 * end b; ":b" gives start b; "a:" gives start a, because split drops trailing empties; ":"
	 * gives an empty array and clears both; "a" gives start a. A missing key throws and resets all
	 * three colours to "".
	 */
	public void renderThemeColor(String args) {
		PLogger.i(TAG, "renderThemeColor, args:" + args);
		try {
			JSONObject json = new JSONObject(args);
			String mainColor = json.getString("mainColor").trim();
			String buttomColor = json.getString("buttonColor").trim();
			
			btnColor = buttomColor;
			
			if (TextUtils.isEmpty(mainColor)) {
				mainColor = "";
			}
			if (mainColor.indexOf(":") >= 0) {
				String[] mainColors = mainColor.split(":");
				if (mainColors.length >= 2) {
					if (TextUtils.isEmpty(mainColors[0])) {
						startColor = mainColors[1];
						endColor = "";
					}else {
						startColor = mainColors[0];
						endColor = mainColors[1];
					}
				} else if (mainColors.length >= 1) {
					startColor = mainColors[0];
					endColor = "";
				} else {
					startColor = "";
					endColor = "";
				}
			} else {
				startColor = mainColor;
				endColor = "";
			}
		} catch (Exception e) {
			startColor = "";
			endColor = "";
			btnColor = "";
			e.printStackTrace();
		}
		
		try {
			
			// The status-bar work goes through runOnUiThread so it runs on the main thread even
			// when this method is called from another thread.
			final View mainview = findViewById(R.id.pakh_main_moke);
			final Window window = getWindow();
			
			/******************顶部状态颜色设置*****************/
            that.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StatusBarUtil.immersive(window);
                    ViewCompat.setFitsSystemWindows(mainview, true);
                    ViewCompat.requestApplyInsets(mainview);
                    MainActivity.this.setStatusColor(startColor, endColor, mainview);
                }
            });
		}catch(RuntimeException e){
			e.printStackTrace();
		}
	}

	/**
	 * If KHJsApi.isPAZQAvilible reports the package installed, its launcher activity is started by
	 * explicit component; otherwise the store page for the same package opens.
	 */
	public void downlo1adPAZQ(String args){
		if(KHJsApi.isPAZQAvilible(that)){
			DLIntent intent = new DLIntent(GlobalConstants.pluginPackage);
			ComponentName cn= new ComponentName("com.hundsun.winner.pazq",
					"com.hundsun.winner.pazq.ui.home.activity.NewSplashActivity");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cn);
			DLPluginManager.getInstance(that).startPluginActivity(that, intent);
		}else{
			openApplicationMarket("com.hundsun.winner.pazq");
		}
	}

	private void openApplicationMarket(String packageName) {
		try{
			String str = "market://details?id="+packageName;
			DLIntent localIntent = new DLIntent(Intent.ACTION_VIEW);
			localIntent.setData(Uri.parse(str));
			DLPluginManager.getInstance(that).startPluginActivity(that, localIntent);
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), "打开应用商店失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only logs the orientation; onCreate locks the activity to portrait.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            PLogger.d(TAG,"竖屏");
        }
        else {
        	PLogger.d(TAG,"横屏");
        }
    }
}
