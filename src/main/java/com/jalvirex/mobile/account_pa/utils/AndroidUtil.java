/*
 * Reports app and device details and keeps a persistent device identifier. getDeviceId checks a
 * static in-memory cache, then shared preferences, then a Settings.System key, then a file on
 * external storage. When a later source holds the ID, it is copied back into the earlier stores.
 * If no source has one, it builds a new ID by hashing IMEI, Android ID, MAC address, serial and a
 * random UUID, and writes it to every store. The static deviceId and deviceIdStatus fields are
 * shared by all callers, and hasPermission gates each settings and storage access.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pingan.paphone.utils.SharedPrefUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.UUID;

public class AndroidUtil {
    private static final String TAG = "AndroidUtil";
    /**
     * 返回当前程序版本名
     */
    public static String getAppVersionName(Context context) {
        // Stays empty when the package lookup throws, so failure gives "" rather than an
        // exception.
        String versionName = "";
        try {
            // ---get the package info---
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 判断网络连接是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any reported network is CONNECTED, whatever its type; a missing
        // service or a null array gives false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取屏幕信息
     */
    public static String getScreenInfo(Activity activity) {
        try {
            // The result is width*height in pixels, e.g. "1080*1920"; any exception yields "0*0".
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            return dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
            PLogger.w(TAG, "unexpected for getScreenInfo:" + e.getMessage());
        }
        return "0*0";
    }

    /**
     * Process-wide cache; once it is non-empty, getDeviceId returns it without touching storage.
     */
    private static String deviceId;
    /**
     * Ordinal of the DID_STATUS source that last supplied the ID, or -1 until getDeviceId has run.
     */
    private static int deviceIdStatus = -1;
    /**
     * Key under which the ID is kept in Settings.System.
     */
    private static final String KEY_DEVICE_ID = "pakhdeviceid";
    /**
     * File name appended to the external data path for the stored ID.
     */
    private static final String DEVICE_ID_FILE = ".pakh_id";

    /**
     * 保存"deviceid"，并放置到文件和运行内存
     */
    public static void putDeviceId(Context ctx, String newDeviceId) {
        // Empty or null IDs are ignored, so they never overwrite a stored value. Only memory and
        // shared preferences change; the settings key and the external file keep their old
        // contents.
        if (TextUtils.isEmpty(newDeviceId)) {
            return;
        }
        deviceId = newDeviceId;
        SharedPrefUtils.putDeviceId(ctx,newDeviceId);
    }

    /**
     * 获取"deviceid"
     */
    public static String getDeviceId(Context ctx) {
        // Each return branch sets deviceIdStatus first, so the status names the source of the
        // latest call.
        if (!TextUtils.isEmpty(deviceId)) {
            deviceIdStatus = DID_STATUS.DEVICEID_FROM_RUNNINGMEM.ordinal();
            return deviceId;
        }

        deviceId = SharedPrefUtils.getDeviceId(ctx);
        if (!TextUtils.isEmpty(deviceId)) {
            deviceIdStatus = DID_STATUS.DEVICEID_FROM_SHAREPREFS.ordinal();
            return deviceId;
        }

        // A value found in settings is copied into preferences, so the next process start finds it
        // one step earlier.
        deviceId = AndroidUtil.getDeviceIDFromSettings(ctx);
        if (!TextUtils.isEmpty(deviceId)) {
            deviceIdStatus = DID_STATUS.DEVICEID_FROM_SETTING.ordinal();
            SharedPrefUtils.putDeviceId(ctx,deviceId);
            return deviceId;
        }

        // A value found in the file is copied into both preferences and settings.
        deviceId = getDeviceIdFromExternalStorage(ctx);
        if (!TextUtils.isEmpty(deviceId)) {
            deviceIdStatus = DID_STATUS.DEVICEID_FROM_EXTERNALSTORAGE.ordinal();
            SharedPrefUtils.putDeviceId(ctx,deviceId);
            AndroidUtil.writeDeviceIDToSettings(ctx, deviceId);
            return deviceId;
        }

        //只在6.0以下设备获取IMEI号
		String imei = "";
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			imei = getIMEI(ctx);
		}

		// On 6.0 and later imei stays "", so it adds nothing to the hashed input.
		String androidId = getAndroidId(ctx);
        String mac = getMacAddress(ctx);
        String serialNo = getSerial();
        String uuid = UUID.randomUUID().toString();
        // Null parts join as the text "null". The random UUID keeps generated IDs distinct even on
        // identical hardware. The MD5 output is 32 lowercase hex characters.
        deviceId = getMD5String(imei + androidId + mac + serialNo + uuid);
        // getMD5String returns "" on failure; in that case the raw UUID becomes the ID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = uuid;
        }
        PLogger.i(TAG, "deviceId:" + deviceId + "\n imei:" + imei + ", androidId:" + androidId + ", macAddress:" + mac + ", serialNumber:" + serialNo);

        deviceIdStatus = DID_STATUS.DEVICEID_FROM_NEW.ordinal();

        // Each of these writes checks its own permission and may skip without error, so a new ID
        // can reach only some stores.
        SharedPrefUtils.putDeviceId(ctx,deviceId);
        AndroidUtil.writeDeviceIDToSettings(ctx, deviceId);
        AndroidUtil.writeDeviceIdToExternalStorage(ctx, deviceId);

        return deviceId;
    }

    /**
     * Each char is narrowed to its low 8 bits before hashing, so characters above U+00FF lose
     * their high byte. Each digest byte becomes two hex digits, with a zero added below 16; 0x0A
     * becomes "0a", not "a".
     */
    private static String getMD5String(String s) {
        try {
            //Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            char chars[] = s.toCharArray();
            byte charsb[] = new byte[chars.length];

            for (int i = 0; i < chars.length; i++) {
                charsb[i] = (byte) chars[i];
            }

            byte[] messageDigest = digest.digest(charsb);

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                int int_v = messageDigest[i] & 0xff;
                if (int_v < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(int_v));
            }
            return hexString.toString();

        } catch (Exception e) {
            PLogger.w(TAG, "unexpected for getMD5String:" + e.getMessage());
        }
        return "";

    }

    /**
     * Returns null when storage is not mounted or WRITE_EXTERNAL_STORAGE is missing. On 6.0 and
     * later READ_EXTERNAL_STORAGE must also be granted. Otherwise it returns the file's first
     * non-empty line, or null.
     */
    private static String getDeviceIdFromExternalStorage(Context ctx) {

        if (!isSdcardExist()) {
            PLogger.w(TAG, "Can not use external storage");
            return null;
        }

        if (!hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return null;
        }
        String reult = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            reult = getDeviceIdFromSD();

        } else {
            if (hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && hasPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                reult = getDeviceIdFromSD();
            } else {
                return null;
            }
        }
        return reult;
    }

    /**
     * Makes the same checks as getDeviceIdFromExternalStorage and returns the written ID, or null
     * when any check or the write fails.
     */
    private static String writeDeviceIdToExternalStorage(Context ctx, String deviceId) {
        if (!isSdcardExist()) {
            return null;
        }
        if (!hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return null;
        }
        String reult = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            reult = writeDeviceIdToSd(deviceId);

        } else {
            if (hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && hasPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                reult = writeDeviceIdToSd(deviceId);
            } else {
                return null;
            }
        }
        return reult;
    }

    /**
     * 将deviceid写入到sd卡中
     */
    private static String writeDeviceIdToSd(String deviceId) {
        // mkdir creates only the last directory, the /data/ folder. A failure here is logged but
        // not fatal, so createNewFile below is where a missing folder ends the write.
        String filePath = getExternalSdDataPath();
        if (TextUtils.isEmpty(filePath)) {
            PLogger.e(TAG, "get sdcard data path fail");
            return null;
        }
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            try {
                fileDir.mkdir();
            } catch (Exception e) {
                PLogger.e(TAG, "make dir in sdcard error", e);
            }
        }

        String filePathName = getDeviceidFilePath();
        if (TextUtils.isEmpty(filePathName)) {
            PLogger.w(TAG, "get device id  sd card file path fail");
            return null;
        }

        // filePath + DEVICE_ID_FILE is the same path that getDeviceidFilePath returned. An
        // existing file is deleted and created again before the ID is written.
        File file = new File(filePath + DEVICE_ID_FILE);
        if (file.exists()) {
            try {
                file.delete();
            } catch (SecurityException e) {
                PLogger.e(TAG, "delete file in sdcard error", e);
                return null;
            }
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            PLogger.e(TAG, "Create file in sdcard error", e);
            return null;
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // getBytes uses the platform default charset, the same default that FileReader uses
            // when the ID is read back.
            out.write(deviceId.getBytes());
            out.flush();
            PLogger.i(TAG, "Saved deviceid into file");
        } catch (IOException e) {
        	PLogger.e(TAG, "write deviceid error", e);
            // Setting the parameter to null makes the method report the failed write through its
            // return value.
            deviceId = null;
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return deviceId;
    }

    /**
     * Returns the first non-empty line, or null when the path is unknown, the file is absent or
     * reading throws.
     */
    private static String getDeviceIdFromSD() {
        String reulst = null;
        String filePathName = getDeviceidFilePath();
        if (TextUtils.isEmpty(filePathName)) {
            PLogger.e(TAG, "get device id  sd card file path fail");
            return null;
        }
        File file = new File(filePathName);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!TextUtils.isEmpty(line)) {
                      PLogger.i(TAG, "Got sdcard file saved deviceId - " + line);
                      reulst =  line;
                      break;
                    }

                }
            } catch (Exception e) {
            	PLogger.w(TAG, "unexpected for getDeviceIdFromSD:" + e.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
        return reulst;
    }

    /**
     * For a storage root of /sdcard this yields /sdcard/data/.pakh_id; it is null when the root is
     * unknown.
     */
    private static String getDeviceidFilePath() {
        String path = getExternalSdDataPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path + DEVICE_ID_FILE;
    }

    /**
     * "/data/" is appended only to a non-empty root, so a failure stays null and callers test it
     * with TextUtils.isEmpty.
     */
    private static String getExternalSdDataPath() {
        String filepath = null;
        try {
            filepath = Environment.getExternalStorageDirectory().getPath();
        } catch (ArrayIndexOutOfBoundsException e) {
            // 部分设备获取外部存储路径时会抛出此异常
            PLogger.w(TAG, "unexpected for getExternalSdDataPath - ArrayIndexOutOfBoundsException:" + e.getMessage());
        } catch (Exception e) {
            PLogger.w(TAG, "unexpected for getExternalSdDataPath:" + e.getMessage());
        }
        if (!TextUtils.isEmpty(filepath)) {
            filepath += "/data/";
        }
        return filepath;
    }

    /**
     * 判断SD卡是否存在
     */
    public static boolean isSdcardExist() {
        // Only MEDIA_MOUNTED counts, so a read-only mount reports false.
        boolean flag = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!flag) {
        	PLogger.d(TAG, "SDCard is not mounted");
        }
        return flag;
    }

    /**
     * Reads only when the package manager reports WRITE_SETTINGS as granted. It returns ""
     * otherwise, and null when the key is absent.
     */
    private static String getDeviceIDFromSettings(Context ctx) {
        String result = "";
        try {
            if (hasPermission(ctx,Manifest.permission.WRITE_SETTINGS)) {
                ContentResolver cr = ctx.getContentResolver();
                result = Settings.System.getString(cr, KEY_DEVICE_ID);
            }
        } catch (Exception e) {
        	PLogger.w(TAG, "Can not read from settings:" + e.getMessage());
        }
        return result;
    }

    /**
     * Returns the ID when putString reports success, otherwise null; exceptions from the write are
     * logged and swallowed.
     */
    private static String writeDeviceIDToSettings(Context ctx, String deviceId) {
        if (hasPermission(ctx, Manifest.permission.WRITE_SETTINGS)) {
            try {
                ContentResolver cr = ctx.getContentResolver();
                if (Settings.System.putString(cr, KEY_DEVICE_ID, deviceId)) {
                    PLogger.i(TAG, "Saved deviceid into setting");
                    return deviceId;
                }
            } catch (Exception e) {
            	PLogger.w(TAG, "Can not write settings:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 是否获得了相应权限.
     *
     * @param ctx        the context
     * @param permission the permission
     * @return true 获取了相应权限
     */
    public static boolean hasPermission(Context ctx, String permission) {

        // A null context or an empty permission becomes an exception that the catch logs, so bad
        // arguments give false instead of being thrown to the caller.
        try {
            if (ctx == null || TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException("empty params");
            }
            if (ctx.getPackageManager().checkPermission(permission,
                    ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            PLogger.w(TAG, "unexpected for hasPermission:" + permission, e);
        }
        return false;
    }

    /**
     * 获取IMEI号
     */
    private static String getIMEI(Context ctx) {
        // Reads the telephony device ID only when READ_PHONE_STATE is granted; otherwise, or on an
        // exception, the result stays null.
        String result = null;
        try {
            if (ctx.getPackageManager().checkPermission(
                    Manifest.permission.READ_PHONE_STATE, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) ctx
                        .getSystemService(Context.TELEPHONY_SERVICE);
                result = tm.getDeviceId();
            }
        } catch (Exception e) {
            PLogger.w(TAG, "unexpected for getIMEI:" + e.getMessage());
        }
        return result;
    }

    /**
     * Returns "" on failure; a null from the provider is passed through as is.
     */
    private static String getAndroidId(Context ctx) {
        try {
            return Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (SecurityException e) {
            PLogger.w(TAG, "unexpected for getAndroidId - SecurityException:" + e.getMessage());
        } catch (Exception e) {
            PLogger.w(TAG, "unexpected for getAndroidId:" + e.getMessage());
        }
        return "";
    }

    /**
     * 获取硬件的序列号.
     *
     * @return the serial
     */
    private static String getSerial() {
        // Build.SERIAL is tried first. The fallback reads the ro.serialno property by reflection,
        // because android.os.SystemProperties is not public API. If reflection throws, the empty
        // Build.SERIAL value is returned.
        String serial = Build.SERIAL;
        if (!TextUtils.isEmpty(serial)) {
            return serial;
        }
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");

        } catch (Exception e) {
            PLogger.w(TAG, "unexpected for getSerial:" + e.getMessage());
        }
        return serial;
    }

    private static String getMacAddress(Context ctx) {
        String macAddress = null;
        try {

            // Only the interface named wlan0 is used. Its bytes become upper-case hex pairs joined
            // by colons: {0x0A, 0xFF} gives "0A:FF", since %02X prints a negative byte in its
            // unsigned form.
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                NetworkInterface nif = interfaces.nextElement();
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] hardwareAddress = nif.getHardwareAddress();
                    // An empty address returns null at once and skips the WifiManager fallback
                    // below.
                    if (hardwareAddress == null || hardwareAddress.length == 0) {
                        return null;
                    }
                    StringBuilder buf = new StringBuilder();

                    for (byte b : hardwareAddress) {
                        buf.append(String.format("%02X:", b));
                    }
                    // Removes the trailing colon left after the last pair.
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }

                    macAddress = buf.toString();
                    break;
                }
            }
        } catch (SocketException e) {
            PLogger.w(TAG, "unexpected for getMacAddress:" + e.getMessage());
        }
        // Reached when wlan0 is absent or enumeration threw SocketException.
        if (TextUtils.isEmpty(macAddress)) {
            WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    /**
     * deviceIdStatus stores ordinal(), so reordering these constants changes the recorded numbers.
     */
    private enum DID_STATUS {

        DEVICEID_FROM_RUNNINGMEM,
        DEVICEID_FROM_SHAREPREFS,
        DEVICEID_FROM_SETTING,
        DEVICEID_FROM_EXTERNALSTORAGE,
        DEVICEID_FROM_NEW,
        DEVICEID_FROM_SYS,
    }
}
