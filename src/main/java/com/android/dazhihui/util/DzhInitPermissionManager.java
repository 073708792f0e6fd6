/*
 * Runs the launcher activity's startup sequence: permission request, push setup and the choice of
 * first screen. The constructor reads the launch intent once and stores its values in a
 * JumpHandler; check() then asks PermissionRequester for the PERMISSIONS set. onGranted and
 * onDenied set gantedPermissions and post message 0 to that handler, onRequestStart resets the
 * flag, and onRequestCancled closes the activity. The handler builds a forwarding intent, and
 * MiuiCallback adds any push payload taken from the intent extras, XiaomiMessageReceiver or
 * HuaweiPushRevicer. It then starts GuidePagesScreen or InitScreen. The class also creates a home
 * shortcut once, starts cloud push when DzhService runs, and sets up NBSAppAgent in debug builds.
 */
package com.android.dazhihui.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.push.DzhMarketCloudPushManager;
import com.android.dazhihui.push.PushNotificationHelper;
import com.android.dazhihui.receiver.HuaweiPushRevicer;
import com.android.dazhihui.receiver.XiaomiMessageReceiver;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.screen.GuidePagesScreen;
import com.android.dazhihui.ui.screen.InitScreen;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.NBSAppAgent;
import com.tencent.im.model.OfflinePushExt;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;
import java.util.Map;

public class DzhInitPermissionManager {
    /**
     * check() requests both permissions together through permissionUtil.
     */
    public final static String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * MarketDataBase key. A value of 1 means the shortcut step has already run.
     */
    private final String HAS_CREATE_SHORTCUT = "hascreateshortcut";
    private final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    dzh mActivity;
    private PermissionRequester permissionUtil;
    private Handler mHandler;
    /**
     * Read by JumpHandler.handleMessage. While this is false, navigation messages are dropped.
     */
    private boolean gantedPermissions = false;

    /**
     * The launch-intent values are read only here. JumpHandler works from this snapshot, not from
     * the activity's current intent.
     */
    public DzhInitPermissionManager(dzh activity) {
        mActivity = activity;
        Intent intent = mActivity.getIntent();
        Uri myLiveUri = intent.getData();
        String myLiveData = intent.getDataString();
        String sessionID = intent.getStringExtra("sessionID");
        int sessionType = intent.getIntExtra("sessionType", -1);
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        mHandler = new JumpHandler(myLiveUri, myLiveData, sessionID, sessionType, action, bundle);
        permissionUtil = new PermissionRequester(mActivity, PERMISSIONS, mActivity);

    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Scans the providers of every installed package and returns the authority of the first one
     * whose read or write permission contains the given substring. The read permission is checked
     * before the write permission. For example, "READ_SETTINGS" matches a permission ending in
     * ".READ_SETTINGS". Returns null for a null argument, a package manager exception or no match.
     */
    public String getAuthorityFromPermission(Context context, String permission) {
        if (permission == null) {
            return null;
        }
        List<PackageInfo> packInfos = null;
        try {
            packInfos = context.getPackageManager().getInstalledPackages(
                    PackageManager.GET_PROVIDERS);
        } catch (Exception e) {
            Functions.LogE("dzh", e);
            return null;
        }
        if (packInfos != null) {
            for (PackageInfo info : packInfos) {
                ProviderInfo[] providers = info.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (provider.readPermission != null && provider.readPermission.contains(permission)) {
                            return provider.authority;
                        }

                        if (provider.writePermission != null && provider.writePermission.contains(permission)) {
                            return provider.authority;
                        }

                    }
                }
            }
        }
        return null;
    }
    public void check() {
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getImei only exists from API 26 (O), so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String imi = "";
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imi = tm.getImei();
                }
                if (!TextUtils.isEmpty(imi)) {
                    Functions.Log("dzhdzh", imi);
                }
            } catch (Exception e) {
                Functions.LogE("dzh", e);
            }
        }
        // The permission request is issued whatever the outcome of the block above.
        permissionUtil.requestPermissions();
    }

    /**
     * Reads the MiPushMessage stored under "key_message" and parses its "ext" extra with Gson into
     * OfflinePushExt. Malformed JSON is logged and treated as absent. If nothing was parsed,
     * XiaomiMessageReceiver.staticExt is used. That static field is cleared on every call, so a
     * second call returns null unless the intent still carries the payload.
     */
    public static OfflinePushExt parseOfflinePushExtFromIntent(Activity activity) {
        MiPushMessage miPushMessage = null;
        Bundle bundle = activity.getIntent().getExtras();
        String jsonExt = "";
        if (bundle != null) {
            miPushMessage = (MiPushMessage) bundle.get("key_message");
        }
        if (miPushMessage != null) {
            Map<String, String> map = miPushMessage.getExtra();
            if (map != null) {
                jsonExt = map.get("ext");
            }
        }
        OfflinePushExt offlineExt = null;
        if (!TextUtils.isEmpty(jsonExt)) {
            try {
                offlineExt = new Gson().fromJson(jsonExt, OfflinePushExt.class);
            } catch (JsonSyntaxException e) {
                Functions.LogE("dzh", e);
            }
        }
        if (offlineExt == null && XiaomiMessageReceiver.staticExt != null) {
            offlineExt = XiaomiMessageReceiver.staticExt;
        }
        XiaomiMessageReceiver.staticExt = null;
        return offlineExt;
    }

    /**
     * Push is reset and connected only when DzhService is found running.
     */
    private void initWithPermissioms() {
        if (checkServiceWork()) {
            // 初始化和启动PUSH;
            DzhCloudPushManager.getInstance().resetVersions();
            DzhMarketCloudPushManager.getInstance().connect();
        }
    }

    private boolean checkServiceWork() {
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = null;
        if (am != null) {
            // At most 30 running services are returned. A service matches only on its exact class
            // name.
            list = am.getRunningServices(30);
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).service.getClassName().equals("com.android.dazhihui.service.DzhService")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        permissionUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets the gate before a new request, so a message already posted cannot navigate.
     */
    public void onRequestStart() {
        gantedPermissions = false;
    }

    /**
     * Cancelling the request closes the activity without starting any screen.
     */
    public void onRequestCancled() {
        mActivity.closeActivity();
    }

    /**
     * With bSave true, the app is told permissions were granted and message 0 is posted. With
     * bSave false, only the push startup in initWithPermissioms runs.
     */
    public void onGranted(boolean bSave, int requestCode) {
        gantedPermissions = true;
        if (bSave) {
            //权限获取成功之后的操作
            DzhApplication.getAppInstance().onPermissionGranted();
            mHandler.sendEmptyMessage(0);
            AppSettings2.getScreenInfo().setSavedTab(AppSettings2.getScreenInfo().getSavedTab());
        }
        initWithPermissioms();
    }

    /**
     * A denial is handled exactly like a grant with bSave true, so startup and navigation still
     * continue.
     */
    public void onDenied(List<String> deniedPermissions) {
        //权限拒绝
        onGranted(true, permissionUtil.permissionRequestCode);
    }
    
    
    /**
     * A shortcut is added only when the flag is 0 and no existing one is found. The flag is set to
     * 1 either way, so this runs at most one time per stored database.
     */
    public void initShortCut() {
        MarketDataBase mdb = MarketDataBase.getInstance();
        if (mdb.getInt(HAS_CREATE_SHORTCUT) == 0) {// 没建过快捷键
            if (!hasShortCut(mActivity, mActivity.getResources().getString(R.string.app_name))) {
                addShortCut(mActivity.getResources().getString(R.string.stock_shortcut_name));
            }
        }
        mdb.putInt(HAS_CREATE_SHORTCUT, 1);
        mdb.closeResources();
    }

    //判断是否存在快捷键
    public boolean hasShortCut(Context context, String title) {
        boolean hasShortCut = false;
        Cursor cursor = null;
        try {
            // READ_SETTINGS is tried first, then WRITE_SETTINGS. If no provider matches, or any
            // exception occurs, the method reports that the shortcut exists, so none is added.
            String AUTHORITY = getAuthorityFromPermission(context, "READ_SETTINGS");
            if (AUTHORITY == null) {
                AUTHORITY = getAuthorityFromPermission(context, "WRITE_SETTINGS");
            }
            if (AUTHORITY == null) {
                return true;
            }
            // Queries the launcher favorites table for rows with this title. Any returned row
            // counts as an existing shortcut.
            String uriStr = "content://" + AUTHORITY + "/favorites?notify=true";
            Uri CONTENT_URI = Uri.parse(uriStr);
            cursor = context.getContentResolver().query(CONTENT_URI, null, "title=?", new String[]{title}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    hasShortCut = true;
                }
            }
        } catch (Exception e) {
            hasShortCut = true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasShortCut;
    }

    /**
     * The broadcast carries the name, the "duplicate" false flag, the icon resource and an intent.
     * That intent launches the dzh activity in a new task with a "tName" extra.
     */
    public void addShortCut(String name) { //发送广播
        Intent intent = new Intent(ACTION_ADD_SHORTCUT); //添加快捷方式,但不是重复添加
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name); // 快捷方式的名称
        intent.putExtra("duplicate", false); //不允许重复创建
        Intent openIntent = new Intent(Intent.ACTION_MAIN);
        openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        openIntent.putExtra("tName", name);
        openIntent.setClassName(DzhApplication.getAppInstance().getPackageName(), "com.android.dazhihui.dzh.dzh");
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, openIntent);// 执行的动作
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(mActivity, R.drawable.icon));
        mActivity.sendBroadcast(intent);
    }

    /**
     * Holds the launch-intent values from the constructor until permissions are settled, then
     * turns them into the forwarding intent.
     */
    public class JumpHandler extends Handler {
        private final Uri myLiveUri;
        private final String myLiveData;
        private final String sessionID;
        private final int sessionType;
        private final String action;
        private final Bundle bundle;

        public JumpHandler(Uri myLiveUri, String myLiveData, String sessionID, int sessionType, String action,
                           Bundle bundle) {
            this.myLiveUri = myLiveUri;
            this.myLiveData = myLiveData;
            this.sessionID = sessionID;
            this.sessionType = sessionType;
            this.action = action;
            this.bundle = bundle;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages posted before permissions are granted, or after onRequestStart, are
            // discarded.
            if (!gantedPermissions) {
                return;
            }
            final Intent intent = new Intent();
            // When the launch intent had extras, the action and scheme data are added into that
            // bundle. Otherwise a new bundle is made only for a URI with a non-empty data string.
            if (bundle != null) {
                if (!TextUtils.isEmpty(action)) {
                    bundle.putString("BUNDLE_ACTION", action);
                }
                if (myLiveUri != null) {
                    if (!TextUtils.isEmpty(myLiveData)) {
                        bundle.putParcelable("mySchemeUri", myLiveUri);
                        bundle.putString("mySchemeData", myLiveData);
                    }
                }
                intent.putExtras(bundle);
            } else if (myLiveUri != null) {
                if (!TextUtils.isEmpty(myLiveData)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("mySchemeUri", myLiveUri);
                    bundle.putString("mySchemeData", myLiveData);
                    intent.putExtras(bundle);
                }
            }
            // The action is also stored as the BUNDLE_ACTION extra in the second branch, which has
            // no launch extras.
            if (!TextUtils.isEmpty(action)) {
                intent.putExtra("BUNDLE_ACTION", action);
            }

            // The action is forced to MAIN. The category and target class are chosen later in
            // MiuiCallback.
            intent.setAction(Intent.ACTION_MAIN);
            Util.isMIUI(new MiuiCallback(sessionID, sessionType, intent));
        }
    }
    /**
     * Receives the Util.isMIUI result, adds the IM session extras to the prepared intent, then
     * starts the first screen and closes the activity.
     */
    private class MiuiCallback implements Util.ResultCallback {
        private final String sessionID;
        private final int sessionType;
        private final Intent intent;

        private MiuiCallback(String sessionID, int sessionType, Intent intent) {
            this.sessionID = sessionID;
            this.sessionType = sessionType;
            this.intent = intent;
        }

        @Override
        public void onResult(boolean isMIUI) {
            OfflinePushExt staticExt = null;
            if (isMIUI) {
                staticExt = parseOfflinePushExtFromIntent(mActivity);
            }

            // A sessionType of -1 means the launch intent had no sessionType extra. Any other
            // value marks an IM session, and its session extras are copied onto the intent with
            // the ACTION_HUIXIN action.
            if (sessionType != -1) {
                intent.putExtra("BUNDLE_ACTION", "com.dazhihui.android.ACTION_HUIXIN");
                intent.putExtra("sessionType", sessionType);
                intent.putExtra("sessionID", sessionID);
                PushNotificationHelper.getInstance().clearNotifications();
            }

            // The HuaweiPushRevicer payload takes precedence over the MIUI one and is cleared
            // after use. Because a push payload is written after the intent's own session extras,
            // it overwrites them.
            if (HuaweiPushRevicer.staticExt != null) {
                staticExt = HuaweiPushRevicer.staticExt;
                HuaweiPushRevicer.staticExt = null;
            }
            if (staticExt != null && !TextUtils.isEmpty(staticExt.TIMOfflinePushInfo)) {
                intent.putExtra("BUNDLE_ACTION", "com.dazhihui.android.ACTION_HUIXIN");
                intent.putExtra("sessionType", staticExt.sessionType);
                intent.putExtra("sessionID", staticExt.sessionID);
                PushNotificationHelper.getInstance().clearNotifications();
            }

            // The guide opens only if isGuideNeeded is true, the GUIDE_PAGES_KEY flag is false and
            // minClickToKline is 0. For example, a fresh install with count 0 gets
            // GuidePagesScreen, while any failed condition leads to InitScreen.
            boolean guidePagesShowtime = AppPreferences.getInstance().getBooleanOrFalse("GUIDE_PAGES_KEY", "GUIDE_PAGES_KEY");
            MarketDataBase mdb1 = MarketDataBase.getInstance();
            int lauchCnt = mdb1.getIntOrDefault("minClickToKline", 0);
            mdb1.closeResources();
            // 是否显示引导页
            if (AppSettings2.getScreenInfo().isGuideNeeded() && !guidePagesShowtime && lauchCnt == 0) {
                // These flags mark that the guide has been shown, so the launch after this one
                // goes to InitScreen.
                AppSettings2.getScreenInfo().setFirstLaunch(true);
                AppSettings2.getScreenInfo().setGuideShown(true);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(mActivity, GuidePagesScreen.class);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(0, 0);

            } else {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(mActivity, InitScreen.class);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(0, 0);
            }
            // The activity is closed after either screen has been started.
            mActivity.closeActivity();
        }
    }
    /**
     * NBSAppAgent is started only when DebugFlags.DEBUG is set. It is given the app's versionCode
     * as a crash message, and a failure to read that code is only printed.
     */
    public void initTinYun() {
        if (com.android.dazhihui.DebugFlags.DEBUG) {
            NBSAppAgent.setLicenseKey("YOUR_TINGYUN_LICENSE_KEY").withLocationServiceEnabled(true).startInApplication(mActivity.getApplicationContext());
            try {
                String versionCode = "" + mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
                NBSAppAgent.setUserCrashMessage("versionCode", versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
