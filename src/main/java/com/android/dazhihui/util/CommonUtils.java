/*
 * Static Android helpers grouped by task: keyboard and window control, lenient number parsing,
 * date and duration text, toasts, task and service queries, nickname and avatar lookup through the
 * chat user cache, string truncation by display width, hashing and a map coordinate conversion.
 * Two static fields are shared across calls. lastClickTime is read and replaced by every
 * isFastClick call, and onGrantedListener is replaced by every checkPermission call. The toast
 * helpers check isMainThread and post to the activity's UI thread when called from any other
 * thread. The permission path runs checkPermission, which on denial falls into
 * showPermissionDialog, whose confirm button opens this app's system settings page.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.amap.api.maps2d.model.LatLng;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 公共工具类
 */
public class CommonUtils {
    /**
     * 1秒的防连击延时
     */
    private final static int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Epoch milliseconds of the last isFastClick call. It starts at 0, so the first call reports
     * false.
     */
    private static long lastClickTime;

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, View view) {
        // The view's window token picks the window whose keyboard is hidden. No flags are passed.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 展示软键盘
     */
    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is showing
        // hides it. SHOW_FORCED keeps a shown keyboard open until it is explicitly hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * 展示软键盘
     */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike the one-argument form, this targets the given view and only shows the keyboard,
        // never toggles it.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 判断有没有支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {
        // Resolves an ACTION_VIEW intent for this URI scheme. A non-null component means some
        // installed activity claims the scheme, and that is taken as the app being present.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 将string转int类型
     * 确保不发生异常
     */
    public static Integer getIntOfStr(String str) {
        // Null or unparsable text returns 0 after printing the stack trace. For example, "42"
        // gives 42, while "4.2" and " 42" give 0, because Integer.valueOf accepts no decimals and
        // does not trim spaces.
        Integer ret = 0;
        try {
            ret = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 将string转float类型
     * 确保不发生异常
     */
    public static float getFloatOfStr(String str) {
        // Unparsable text gives 0. Float.valueOf trims surrounding whitespace, so " 3.5 " gives
        // 3.5.
        float ret = 0;
        try {
            ret = Float.valueOf(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断gps是否可用
     * true表示可用,false表示禁用
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as enabled, so a device with only
        // network location still returns true.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 判断是否有sim卡
     */
    public static boolean ishasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Only the absent and unknown states give false. Every other state, such as a locked or
        // not-ready card, counts as present.
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 采用SimpleDateFormat 格式化时间，日期
     */
    public static String dateFormat(long time) {
        // Formats in the device's default time zone and locale. A new SimpleDateFormat per call
        // means no instance of that non-thread-safe class is shared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return dateFormat.format(date);
    }


    /**
     * 防止快速连击
     */
    public synchronized static boolean isFastClick() {
        // Synchronized on the class, so the read and the write of lastClickTime happen together
        // across threads.
        long currentTime = System.currentTimeMillis();
        boolean isFastClick;
        // Any two calls at most 1000 ms apart make the second one true. The time is stored even
        // then, so calls at 5000, 5800 and 7000 ms give false, true and false.
        isFastClick = (currentTime - lastClickTime) <= MIN_CLICK_DELAY_TIME;
        lastClickTime = currentTime;
        return isFastClick;
    }

    /**
     * 获取控件的宽高，并将控件转换为bitmap
     */
    public static Bitmap loadBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        // The view must already be laid out with a non-zero size, because Bitmap.createBitmap
        // rejects a zero width or height. ARGB_4444 stores 16 bits per pixel.
        Bitmap mBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mBitmap);
        // Shifting by the negative scroll offset draws the currently scrolled-to content at the
        // bitmap's origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);

        return mBitmap;
    }

    /**
     * 设置背景半透明
     */
    public static void setBackgroundAlpha(BaseActivity context, float f) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Window alpha covers the whole window, from 0 (transparent) to 1 (opaque). The changed
        // params only take effect once they are written back with setAttributes.
        lp.alpha = f;
        context.getWindow().setAttributes(lp);
    }

    /**
     * 获取日期
     *
     * @param timestamp  时间戳 毫秒
     * @param dateFormat 时间格式
     */
    public static String getDateToString(long timestamp, String dateFormat) {
        Date date = new Date(timestamp);
        // Uses the default time zone, unlike getTimeFromSecond.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    /**
     * 获取时间
     *
     * @param second     秒
     * @param dateFormat 时间格式
     */
    public static String getTimeFromSecond(long second, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // Formatting in GMT keeps the local offset from being added to the value.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // The long is boxed, and DateFormat reads it as milliseconds since the epoch. For example,
        // 65000 with "mm:ss" gives "01:05".
        return formatter.format(second);
    }

    /**
     * 获取日期
     *
     * @param timestamp  时间戳 毫秒
     * @param dateFormat 时间格式
     */
    public static String getDateToStringWithToday(long timestamp, String dateFormat) {
        Date date = new Date(timestamp);
        String tip = "";
        int y = Integer.valueOf(new SimpleDateFormat("yyyy").format(date));
        // Pattern D is the day of the year, from 1 to 366, so comparing the year and the day of
        // year works across month boundaries.
        int m = Integer.valueOf(new SimpleDateFormat("D").format(date));

        Date date1 = new Date(System.currentTimeMillis());
        int y1 = Integer.valueOf(new SimpleDateFormat("yyyy").format(date1));
        int m1 = Integer.valueOf(new SimpleDateFormat("D").format(date1));

        // Across a year boundary, the stamp counts as yesterday only when today is day 1 and the
        // stamp falls on the last day of its year. For example, day 365 of a non-leap year seen on
        // day 1 of the next year gives "昨天".
        if (y1 - y == 1) {
            int r = m1;
            // A year divisible by 400, or by 4 but not by 100, has 366 days.
            int day = y % 400 == 0 ? 366 : (y % 4 == 0 && y % 100 != 0) ? 366 : 365;
            if (r == 1) {
                if (m == day) {
                    tip = "昨天";
                }
            }
        } else if (y1 == y) {
            // z is 0 for any time today and 1 for the previous day. A negative z (a later day) or
            // a larger gap gets no label.
            int z = m1 - m;
            if (z == 1) {
                tip = "昨天";
            }
            if (z == 0) {
                tip = "今天";
            }
        }

        // Today shows only "HH:mm", yesterday shows "昨天 HH:mm", and anything else shows "MM-dd
        // HH:mm" without the year.
        if (TextUtils.isEmpty(tip)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            if ("今天".equals(tip)) {
                return format.format(date);
            }
            return tip + " " + format.format(date);
        }
    }

    /**
     * 短时间显示Toast提示
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时间显示Toast提示
     */
    public static void showShortToast(final Activity activity, final String text) {
        try {
            // Toasts are shown on the main thread, so calls from other threads are posted through
            // runOnUiThread. Exceptions raised on the calling thread are printed and swallowed.
            if (isMainThread()) {
                if (!TextUtils.isEmpty(text)) {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短时间显示Toast提示
     */
    public static void showToastAtCenter(final Activity activity, final String text) {
        showToastAtCenter(activity, text, Toast.LENGTH_SHORT);
    }

    /**
     * 在屏幕中央显示Toast提示
     */
    public static void showToastAtCenter(final Activity activity, final String text, final int duration) {
        try {
            // Same threading as showShortToast. Gravity.CENTER with zero offsets places the toast
            // mid-screen instead of at the default bottom position.
            if (isMainThread()) {
                if (!TextUtils.isEmpty(text)) {
                    Toast toast = Toast.makeText(activity, text, duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(activity, text, duration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前代码是否在主线程中执行
     */
    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so it reports false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 获取头像
     */
    public static String getAvatar(String id) {
        // An empty id returns "" without touching UserManager. Otherwise the mapped header id
        // fills the placeholder in NetworkConfig.AVATAR_URL_FORMAT.
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        String headerId = UserManager.getInstance().getHeaderId(id);
        return String.format(NetworkConfig.AVATAR_URL_FORMAT, headerId);
    }

    /**
     * 判断当前栈顶activity
     */
    public static boolean isActivityTop(Class cls, Context context) {
        String name;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The single entry from getRunningTasks(1) is the foreground task. Its top activity's
        // class name is compared with the full name of cls.
        name = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        return name.equals(cls.getName());
    }

    /**
     * 判断当前activity是否存在
     */
    public static boolean isActivityExisted(Class<?> cls, Context context) {
        boolean flag = false;
        Intent intent = new Intent(context, cls);
        // 取得要启动的Activity
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());

        // Returns true only when cls is the base activity of one of the 10 most recent running
        // tasks. An activity higher up a task's stack does not match, and a class that does not
        // resolve gives false.
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 判断服务是否存在
     */
    public static boolean isServiceExisted(String className, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Integer.MAX_VALUE asks for every running service. Matching on this process's uid as
            // well limits hits to services of this app, compared by full class name.
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
            int myUid = Process.myUid();
            if (serviceList != null && serviceList.size() > 0) {
                for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
                    if (runningServiceInfo.uid == myUid && runningServiceInfo.service.getClassName().equals(className)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 获取中文首字母
     */
    public static String getInitial(char ch) {
        // The format is uppercase without tone marks, so the first reading of '中' is "ZHONG" and
        // the result is "Z".
        HanyuPinyinOutputFormat mConfig = new HanyuPinyinOutputFormat();
        mConfig.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        mConfig.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            // The first char of the first result is taken. When there is no result, a letter is
            // upper-cased, and anything else or a BadHanyuPinyinOutputFormatCombination gives "#".
            String[] arr = PinyinHelper.toHanyuPinyinStringArray(ch, mConfig);
            if (arr != null && arr.length > 0) {
                return String.valueOf(arr[0].charAt(0));
            } else {
                if (Character.isLetter(ch)) {
                    return String.valueOf(ch).toUpperCase();
                }
                return "#";
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return "#";
    }

    /**
     * 获取显示成员的昵称
     */
    public static String getNickname(String id) {
        String nickname = "";
        // Falls back to the raw id when there is no cached profile or its nickname is empty.
        TIMUserProfile profile = UserInfo.getInstance().getProfile(id);
        if (profile != null) {
            nickname = profile.getNickName();
        }
        if (TextUtils.isEmpty(nickname)) {
            nickname = id;
        }
        return nickname;
    }

    /**
     * 获取显示成员的昵称
     */
    public static String getNickname(String userId, String groupId) {
        // Priority is the group name card when groupId is non-empty, then the profile nickname,
        // then userId itself.
        String nickname = "";

        if (!TextUtils.isEmpty(groupId)) {
            nickname = UserInfo.getInstance().getMemberNameCard(userId, groupId);
        }

        if (TextUtils.isEmpty(nickname)) {
            TIMUserProfile profile = UserInfo.getInstance().getProfile(userId);
            if (profile != null) {
                nickname = profile.getNickName();
            }
        }

        if (TextUtils.isEmpty(nickname)) {
            nickname = userId;
        }
        return nickname;
    }

    /**
     * 格式化秒
     */
    public static String formatSeconds(long seconds) {
        // Minutes and seconds are shown up to an hour, then hours as well. For example, 75 gives
        // "01:15" and 3725 gives "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
        if (seconds <= 0) {
            return "00:00";
        } else if (seconds < 60) {
            return String.format(Locale.getDefault(), "00:%02d", seconds % 60);
        } else if (seconds < 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600,
                    (seconds % 3600) / 60, seconds % 60);
        }
    }

    /**
     * md5加密
     */
    public static String md5(String data) {
        // Null or empty input returns "" instead of a hash.
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed as bytes of
            // that encoding.
            byte[] bytes = md.digest(data.getBytes());

            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops sign extension, so the byte -1 becomes "ff" rather than
                // "ffffffff". Single-digit values get a leading zero, which keeps the result at 32
                // hex characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 显示更新对话框
     */
    public static void showUpdateAlert(BaseActivity activity, String msg) {
        // The dialog has a single confirm button, which only dismisses it.
        final BaseDialog dialog = new BaseDialog();

        dialog.setTitle("提示");
        dialog.setContent(msg);
        dialog.setContentGravity(Gravity.CENTER_HORIZONTAL);

        dialog.setConfirm("确认", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });

        dialog.show(activity);
    }


    /**
     * 坐标转换，高德转化百度
     */
    public static LatLng convertMapGD2BD(LatLng mapGD) {
        // x is the longitude and y the latitude. The point is turned into polar form (radius z,
        // angle theta) with small sine and cosine perturbations, then back to Cartesian form plus
        // fixed offsets.
        double x = mapGD.longitude, y = mapGD.latitude;
        double latitude, longitude;//百度坐标
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        longitude = z * Math.cos(theta) + 0.0065000000000000000;
        latitude = z * Math.sin(theta) + 0.0060000000000000000;
        // The LatLng constructor takes latitude first.
        return new LatLng(latitude, longitude);
    }

    /**
     * 显示定位权限对话框
     */
    public static void showLocationPermissionDialog(Activity activity) {
        showPermissionDialog(activity, activity.getString(R.string.permission_location));
    }

    /**
     * 显示权限对话框
     */
    public static void showPermissionDialog(final Activity activity, @NonNull String notice, final ClickInter clickInter) {
        // A null or finishing activity shows nothing, because the dialog would need that
        // activity's window.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final BaseDialog notSupport = new BaseDialog();
        notSupport.setTitle("提示");
        notSupport.setContent(notice);
        notSupport.setContentGravity(Gravity.CENTER);
        notSupport.setConfirm("设置", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                Intent intent = new Intent();
                // Opens the system details page for this app's package, where permissions can be
                // granted by hand. The dialog closes after the page is launched.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                notSupport.dismiss();
            }
        });
        notSupport.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                notSupport.dismiss();
                // clickInter is optional and is notified only on cancel, not on the settings
                // button.
                if (clickInter != null) {
                    clickInter.dismiss();
                }
            }
        });
        notSupport.show(activity);
    }

    /**
     * 显示权限对话框
     */
    public static void showPermissionDialog(final Activity activity, @NonNull String notice) {
        showPermissionDialog(activity, notice, null);
    }


    /**
     * Holds the listener of the latest checkPermission call. Each call replaces it.
     */
    public static OnGrantedListener onGrantedListener;

    /**
     * Callback for checkPermission. It runs when BaseActivity reports the permissions granted, or
     * at once below Android M.
     */
    public interface OnGrantedListener {
        void onGranted();
    }

    /**
     * On Android M and up, permissions are requested through BaseActivity at run time. Below M
     * they are granted at install, so the listener is called straight away.
     */
    public static void checkPermission(final BaseActivity baseActivity, String[] permissions, final OnGrantedListener listener) {
        onGrantedListener = listener;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            baseActivity.requestRunPermisssion(permissions, new BaseActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (listener != null) {
                        onGrantedListener.onGranted();
                    }
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    // The refused permissions are joined into readable labels, put into the
                    // permission_check string and offered in the settings dialog.
                    String tips = PermissionRequester.joinPermissionLabels(deniedPermission);
                    showPermissionDialog(baseActivity,  baseActivity.getString(R.string.permission_check, tips));
                }
            });
        } else {
            if (listener != null) {
                onGrantedListener.onGranted();
            }
        }
    }

    /**
     * 字符串截取
     */
    public static String subString(String str, int leng) {
        // Blank text or a non-positive length returns "".
        if (TextUtils.isEmpty(str) || leng <= 0) {
            return "";
        }
        StringBuffer buff = new StringBuffer();
        char[] b = str.toCharArray();
        int le = 0;
        for (int i = 0; i < b.length; i++) {
            if (le >= leng * 3) {
                break;
            }

            char c = b[i];
            // Each char with code 65 to 122 (ASCII letters plus the six symbols between 'Z' and
            // 'a') costs 2 units, and any other char costs 3. The budget of leng*3 is checked
            // before each append. For example, leng 2 gives a budget of 6, so "abcd" keeps "abc",
            // and Chinese text keeps 2 chars.
            if (c > 64 && c < 123) {
                buff.append(String.valueOf(c));
                le += 2;
            } else {
                buff.append(String.valueOf(c));
                le += 3;
            }
        }
        // The ellipsis is added only when something was cut.
        String endStr = str.equals(buff.toString()) ? "" : "...";
        return buff.toString() + endStr;
    }

    /**
     * 中英文混合字符串截取
     *
     * @param source     原始字符串
     * @param len        字符数
     * @param isAddPoint 是否需要添加省略号
     */
    public static String subText(String source, int len, boolean isAddPoint) {
        // Null or empty source is returned as it is.
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        // 一个汉字相当于两个英文字符
        int count = 0;
        int index = 0;
        // A Chinese char counts as two English chars. index ends at the char that brings the count
        // exactly to len, or at a char of code 128 or more that overshoots len by one. For
        // example, len 4 on "ab中文" counts 1, 2, 4, 6, so index is 2.
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c < 128) {  // 非中文
                count++;
            } else {        // 中文
                count += 2;
            }

            if (len == count) {
                index = i;
            }

            // 最末尾的一个中文的特殊处理
            if (c >= 128 && (len + 1 == count)) {
                index = i;
            }
        }

        // When the whole text fits within len units, it is returned unchanged.
        if (count <= len) {
            return source;
        }

        String result;
        // Without the ellipsis, the cut keeps the char at index, giving "ab中" in the example. With
        // the ellipsis, the cut stops before it, giving "ab...".
        if (!isAddPoint) {
            index++;
            result = source.substring(0, index);
        } else {
            result = source.substring(0, index) + "...";
        }

        return result;
    }

    public static boolean isNetworkAvailable(final Context context) {
        if (context == null) return false;

        // Activity.CONNECTIVITY_SERVICE is the constant inherited from Context. The result is true
        // only when an active network exists and is connected or connecting.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        if (null == manager) {
            return false;
        } else if (manager.getActiveNetworkInfo() != null &&
                manager.getActiveNetworkInfo().isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Cancel-button callback for showPermissionDialog.
     */
    public interface ClickInter {
        void dismiss();
    }
}
