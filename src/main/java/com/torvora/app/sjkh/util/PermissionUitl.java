/*
 * Wraps Android runtime-permission checks for an Activity. Callers pass either one of the
 * request-code constants or an array of permission names. Each check either asks the system
 * directly through requestPermissions or hands the decision back to the caller by sending a
 * Handler message whose what is the same code. verifyPermissions tests the grant results the
 * Activity gets back. The dialog helpers either re-request a given set of permissions or send the
 * user to the app's system settings page.
 */
package com.torvora.app.sjkh.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PermissionUitl {


    /**
     * 权限 - 位置定位相关
     * 0
     * 权限 - 存储空间读写权限
     * 1
     * 权限 - 相机
     * 3
     * 权限 - 麦克风
     * 4
     * 权限 - 电话拨打权限
     * 5
     * 权限 - 多个权限合集
     * 6
     * 强制关闭相机权限
     * 9
     */
    public static final int ACCESS_FINE_LOCATION = 0;
    /**
     * Each constant is used both as the requestPermissions request code and as the Handler message
     * what, so one switch in the caller can handle either path; the values must stay distinct.
     */
    public static final int WRITE_EXTERNAL_STORAGE = 1;
    public static final int CAMERA = 3;
    public static final int RECORD_AUDIO = 4;
    public static final int CALL_PHONE = 5;
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 6;
    /**
     * BLOCK_CAMERA checks the same CAMERA permission as code 3 but reports under 9, letting the
     * caller tell the two camera flows apart.
     */
    public static final int BLOCK_CAMERA = 9;

    /**
     * Does nothing when the mapped permission is already granted. Otherwise, if
     * shouldShowRequestPermissionRationale is true it calls requestPermissions with the same code.
     * If it is false (before the first ask, or after a denial with don't-ask-again), it sends an
     * empty Handler message with that code so the caller decides what to do. Codes without a case,
     * including 2 and 6, have no effect.
     */
    public static void checkPermission(Activity ctx, Handler mHandler, int requestCode) {
        switch (requestCode) {
            case ACCESS_FINE_LOCATION:
                if (ctx.checkSelfPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (ctx.shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ctx.requestPermissions(
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                ACCESS_FINE_LOCATION);

                    } else {
                        mHandler.sendEmptyMessage(ACCESS_FINE_LOCATION);
                    }
                }
                break;
            case WRITE_EXTERNAL_STORAGE:
                if (ctx.checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ctx.shouldShowRequestPermissionRationale(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ctx.requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_EXTERNAL_STORAGE);

                    } else {
                        mHandler.sendEmptyMessage(WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            case CAMERA:
                if (ctx.checkSelfPermission(
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ctx.shouldShowRequestPermissionRationale(
                            Manifest.permission.CAMERA)) {
                        ctx.requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                CAMERA);

                    } else {
                        mHandler.sendEmptyMessage(CAMERA);
                    }
                }
                break;
            case RECORD_AUDIO:
                if (ctx.checkSelfPermission(
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (ctx.shouldShowRequestPermissionRationale(
                            Manifest.permission.RECORD_AUDIO)) {
                        ctx.requestPermissions(
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                RECORD_AUDIO);

                    } else {
                        mHandler.sendEmptyMessage(RECORD_AUDIO);
                    }
                }
                break;
            case CALL_PHONE:
                if (ctx.checkSelfPermission(
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (ctx.shouldShowRequestPermissionRationale(
                            Manifest.permission.CALL_PHONE)) {
                        ctx.requestPermissions(
                                new String[]{Manifest.permission.CALL_PHONE},
                                CALL_PHONE);

                    } else {
                        mHandler.sendEmptyMessage(CALL_PHONE);
                    }
                }
                break;
            case BLOCK_CAMERA:
                if (ctx.checkSelfPermission(
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ctx.shouldShowRequestPermissionRationale(
                            Manifest.permission.CAMERA)) {
                        ctx.requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                 BLOCK_CAMERA);

                    } else {
                        mHandler.sendEmptyMessage(BLOCK_CAMERA);
                    }
                }
                break;
        }
    }

    /**
     * 申请多个权限
     *
     * @param activity
     * @param permissionsArray
     */
    public static void checkPermission(Activity activity, String[] permissionsArray, Handler handler) {
        // permissions collects every ungranted entry, while needRequestPermissions keeps only the
        // ungranted ones whose rationale flag is false, as decided by addPermission.
        List<String> permissions = new ArrayList<>();
        List<String> needRequestPermissions = new ArrayList<>();
        String message = "";
        for (int i = 0; i < permissionsArray.length; i++) {
            if (!addPermission(activity, permissions, permissionsArray[i])) {
                needRequestPermissions.add(permissionsArray[i]);
            }
        }

        // Three outcomes are possible. For example, with [CAMERA, RECORD_AUDIO], where CAMERA is
        // granted and RECORD_AUDIO was denied with the rationale flag true, permissions is
        // [RECORD_AUDIO] and needRequestPermissions is empty, so the system is asked for
        // RECORD_AUDIO with code 6. If everything is granted, an empty message with what 6 is sent
        // instead. A handler receiving what 6 can tell the two message cases apart by msg.obj,
        // which is null in that case.
        if (permissions.size() > 0) {
            if (needRequestPermissions.size() > 0) {
                message = "您需要授予应用以下权限 " + needRequestPermissions.get(0);
                for (int i = 1; i < needRequestPermissions.size(); i++) {
                    message = message + ", " + needRequestPermissions.get(i);
                }
                Message msg = Message.obtain();
                msg.obj = needRequestPermissions.toArray(new String[needRequestPermissions.size()]);
                msg.what = REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS;
                // msg.obj carries the ungranted permissions whose rationale flag was false. No
                // system request is made in this branch, even for other ungranted entries whose
                // flag was true.
                handler.sendMessage(msg);

            } else {
                activity.requestPermissions(permissions.toArray(new String[permissions.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            handler.sendEmptyMessage(REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }

    }

    /**
     * Appends the permission to the list when it is not granted, and returns false only when it is
     * ungranted and its rationale flag is false. Granted permissions, and ungranted ones with the
     * flag true, both return true.
     */
    private static boolean addPermission(Activity activity, List<String> permissions, String permission) {

        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!activity.shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Returns true only when the array is non-empty and every entry is PERMISSION_GRANTED, so an
     * empty result array counts as failure.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1){
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }





    /**
     * 显示提示框，确定后重新申请权限
     *
     * @param message
     */
    public static void showMsgDialog(final Activity context, String message, final String[] permissions, final int requestCode) {
        // Clicking the button re-requests exactly the given permissions under the given code, so
        // the outcome returns to the Activity's permission callback with that code.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        //添加标题
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // Records the dialog click with the SensorsData analytics helper before acting on
                // it.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                context.requestPermissions(permissions,requestCode);
            }
        });
        // The dialog is shown only while the Activity is not finishing, so no window is attached
        // to an Activity being torn down.
        if (!context.isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * 查看当前app是否已具备当前权限
     *
     * @param con
     * @param permission
     */
    public static boolean selfPermissionGranted(Context con, String permission) {
        // The default is true, so the method reports granted below API 23, where permissions are
        // granted at install, and also when the package lookup throws. On API 23 and up, both
        // target-SDK branches return the same checkSelfPermission comparison.
        boolean result = true;
        int targetSdkVersion;
        try {
            final PackageInfo info = con.getPackageManager().getPackageInfo(
                    con.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;//获取应用的Target版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上系统才会调用checkSelfPermission
                if (targetSdkVersion >= Build.VERSION_CODES.M) {//Target为6.0及以上，判断是否有当前权限
                    result = con.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                } else {//Target低于6.0，同样判断是否有当前权限
                    result = con.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 打开系统权限设置
     *
     * @param context
     */
    public static void goPermissionSetting(Context context) {
        // go to the setting and manual open permission
        Intent intent = new Intent();
        // Opens the app-details settings screen for this package through a package: URI. NEW_TASK
        // is added because context may not be an Activity, and starting an activity from a
        // non-Activity Context requires that flag.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 显示init请求权限失败的提示框
     *
     * @param context
     */
    public static void showInitPermissonsFail(final Activity context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(msg);
        //添加标题
        builder.setTitle("温馨提示");
        // With cancel disabled, the only way out is the button, which opens the settings page and
        // then finishes the Activity.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                // go to the setting and manual open permission
                goPermissionSetting(context);
                context.finish();
            }
        });
        builder.create().show();
    }
}
