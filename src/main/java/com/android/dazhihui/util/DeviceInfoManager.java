/*
 * Collects device identifiers and serialises them to JSON. A single instance, created on the first
 * getInstance call, caches the IMEI and Android ID in fields, and the system is queried again only
 * while a cached value is empty. getDeviceInfoJsonString combines these with the OAID from
 * MiitHelper and the app version and MAC from AppSettings2.
 */
package com.android.dazhihui.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfoManager {

    private String IMEI;// IMEI号
    private String androidId;// AndroidId号

    private static DeviceInfoManager s_Instance;

    public static DeviceInfoManager getInstance() {
        if (s_Instance == null) {
            s_Instance = new DeviceInfoManager();
        }
        return s_Instance;
    }

    /**
     * 获取设备信息的json字符串
     *
     * @return json字符串
     */
    public String getDeviceInfoJsonString() {
        String deviceInfo = "";

        try {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            // LinkedHashMap keeps insertion order, so the JSON lists IMEI, OAID, AndroidID, AppVer
            // and MAC, then NewInstall when it is present.
            Map<String, String> deviceInfoMap = new LinkedHashMap<String, String>();
            deviceInfoMap.put("IMEI", getIMEI());
            deviceInfoMap.put("OAID", MiitHelper.getInstance().getOAID());
            deviceInfoMap.put("AndroidID", getAndroidID());
            deviceInfoMap.put("AppVer", AppSettings2.getInstance().getAppVersion());
            deviceInfoMap.put("MAC", AppSettings2.getInstance().getMac());

            // The new-install flag is cleared as it is reported, so only the first JSON built
            // after a new install carries "NewInstall":"1".
            if (AppSettings2.getInstance().isNewInstall()){
                AppSettings2.getInstance().setNewInstall(false);
                deviceInfoMap.put("NewInstall", "1");
            }

            Type mapType = new TypeToken<Map<String, String>>() {}.getType();
            deviceInfo = gson.toJson(deviceInfoMap, mapType);
        } catch (Exception ex) {
            // Any failure leaves deviceInfo as "", which is then logged and returned.
            ex.printStackTrace();
        }
        Log.d("DeviceInfoManager", "DeviceInfoJson = " + deviceInfo);
        return deviceInfo;
    }

    /**
     * 获取IMEI号
     *
     * @return IMEI号
     */
    public String getIMEI() {
        if (TextUtils.isEmpty(IMEI)) {
            try {
                Context appContext = DzhApplication.getAppInstance().getApplicationContext();
                TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

                // The IMEI is read only when READ_PHONE_STATE is granted. Without it the field
                // stays empty, and the lookup repeats on every call.
                if (tm != null
                        && ActivityCompat.checkSelfPermission(DzhApplication.getAppInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    IMEI = tm.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null becomes "", so callers always get a non-null string.
        if (IMEI == null) {
            IMEI = "";
        }
        return IMEI;
    }

    /**
     * 获取AndroidId号
     *
     * @return AndroidId号
     */
    public String getAndroidID() {
        if (TextUtils.isEmpty(androidId)) {
            try {
                ContentResolver cr = DzhApplication.getAppInstance().getApplicationContext().getContentResolver();
                // Reads the ANDROID_ID setting through the application's content resolver. A null
                // result becomes "" below and is retried on the next call.
                androidId = Settings.System.getString(cr, Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }
}
