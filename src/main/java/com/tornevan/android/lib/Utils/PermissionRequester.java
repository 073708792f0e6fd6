/*
 * Drives runtime permission checks for a fragment's activity: requestPermissions finds which of
 * the given permissions are not granted and asks for them, or calls back at once when the old
 * permission model applies or nothing is missing. The host must forward onRequestPermissionsResult
 * and onActivityResult here. Both re-check the grant state and then report success, open the
 * write-settings screen, or report the list that is still denied. The three request codes route
 * those results, and needsWriteSettings, set while checking, carries over between calls.
 */
package com.tornevan.android.lib.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
    private String[] permissions;
    /**
     * Receives every outcome; requestPermissions calls it directly whenever no request is issued,
     * so it must be non-null.
     */
    PermissionCallback callback;
    Activity activity;
    android.app.Fragment frameworkFragment;
    Fragment supportFragment;
    /**
     * Set to true only when a WRITE_SETTINGS entry is found denied; this class never clears it, so
     * it stays true for later results.
     */
    boolean needsWriteSettings;
    /**
     * DialogDismissListener sets this to null when the tracked dialog is dismissed.
     */
    Dialog dialog;

    /**
     * The result handlers tell flows apart only by these values, so they must stay distinct;
     * callers may change them before requesting.
     */
    public int settingsRequestCode = 201;
    public int permissionRequestCode = 202;
    public int writeSettingsRequestCode = 203;


    public PermissionRequester(android.app.Fragment frameworkFragment, String[] permissions, PermissionCallback callback) {
        this.frameworkFragment = frameworkFragment;
        // The activity is read once here, so the fragment must already be attached when the
        // requester is built.
        this.activity = frameworkFragment.getActivity();

        this.permissions = permissions;
        this.callback = callback;
    }

    public void requestPermissions() {
        // A request is made only when the app targets M or later, the device runs M or later, and
        // at least one permission was given; otherwise the callback gets false.
        List<String> deniedPermissions;
        //如果是targetsdk小于M使用旧的权限模型
        if (this.activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                permissions != null && this.permissions.length > 0) {
            deniedPermissions = getDeniedPermissions();
            if (deniedPermissions.size() > 0) {
                String[] permissionsArray = new String[deniedPermissions.size()];
                deniedPermissions.toArray(permissionsArray);
                // Requests go through the framework fragment first, then the support fragment,
                // then the activity, and the result arrives at whichever of them issued it.
                if (frameworkFragment != null) {
                    frameworkFragment.requestPermissions(permissionsArray, permissionRequestCode);
                } else if (supportFragment != null) {
                    supportFragment.requestPermissions(permissionsArray, permissionRequestCode);
                } else {
                    ActivityCompat.requestPermissions(activity, permissionsArray, permissionRequestCode);
                }
                // Returning here defers the callback until the host forwards
                // onRequestPermissionsResult.
                return;
            }
        }
        //旧权限模型或无需请求的权限，直接回调
        callback.onPermissionResult(false, permissionRequestCode);
    }

    /**
     * Permission groups and their member permissions share one label; null or unlisted permissions
     * yield the empty string.
     */
    private String getPermissionLabel(String permission) {
        String label = "";
        if (permission != null) {
            switch (permission) {
                case "android.permission-group.LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_FINE_LOCATION":
                    label = "位置";
                    break;
                case "android.permission-group.STORAGE":
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    label = "存储空间";
                    break;
                case "android.permission-group.SMS":
                case "android.permission.READ_SMS":
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_SMS":
                    label = "短信";
                    break;
                case "android.permission-group.PHONE":
                case "android.permission.READ_PHONE_STATE":
                    label = "电话";
                    break;
                case "android.permission-group.MICROPHONE":
                case "android.permission.RECORD_AUDIO":
                    label = "麦克风";
                    break;
                case "android.permission-group.CONTACTS":
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                    label = "通讯录";
                    break;
                case "android.permission-group.CAMERA":
                case "android.permission.CAMERA":
                    label = "相机";
                    break;
                case "android.permission.WRITE_SETTINGS":
                    label = "设置";
                    break;
            }
        }

        return label;
    }

    /**
     * Builds a list of unique labels, for example location, storage and camera entries give
     * "位置,存储空间和相机".
     */
    private String joinPermissionLabels(List<String> permissions) {
        int length = permissions.size();
        List labels = new ArrayList();

        String label;
        int i;
        int max;
        for (i = 0; i < length; ++i) {
            label = this.getPermissionLabel(permissions.get(i));
            // Deduplication folds location group, coarse and fine into one label, and all unlisted
            // permissions into a single empty entry.
            if (!labels.contains(label)) {
                labels.add(label);
            }
        }

        StringBuilder permissionSb = new StringBuilder();
        max = labels.size();

        for (i = 0; i < max; ++i) {
            permissionSb.append((String) labels.get(i));
            // With max = 3, index 0 gets ",", index 1 gets "和", and the last label gets nothing.
            if (i < max - 2) {
                permissionSb.append(",");
            } else if (i == max - 2) {
                permissionSb.append("和");
            }
        }

        return permissionSb.toString();
    }

    /**
     * As a side effect this sets needsWriteSettings, so calling it changes later result handling.
     */
    private List<String> getDeniedPermissions() {
        List<String> deniedList = new ArrayList();

        for (int i = 0; i < this.permissions.length; ++i) {
            String permission = this.permissions[i];
            if ("android.permission.WRITE_SETTINGS".equals(permission)) {
                // WRITE_SETTINGS is checked through Settings.System.canWrite instead of
                // checkSelfPermission, and is never listed as denied before M.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
                    deniedList.add(permission);
                    needsWriteSettings = true;
                }
            } else if (permission != null && ContextCompat.checkSelfPermission(activity, permission) == -1) {
                deniedList.add(permission);
            }
        }

        return deniedList;
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's details page in system settings; the return comes to onActivityResult
        // with settingsRequestCode.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        if (this.frameworkFragment != null) {
            this.frameworkFragment.startActivityForResult(intent, settingsRequestCode);
        } else {
            this.activity.startActivityForResult(intent, settingsRequestCode);
        }
    }

    /**
     * Lists the denied permissions by label; keepActivity decides whether the negative button
     * reads cancel or exit and whether it finishes the activity.
     */
    public Dialog showPermissionDeniedDialog(List<String> deniedPermissions, final boolean keepActivity) {
        String permissionNames = joinPermissionLabels(deniedPermissions);
        Dialog dg = new AlertDialog.Builder(activity)
                .setTitle("缺少必要的权限")
                .setMessage(String.format("星辰app缺少必要的权限,无法正常运行,请在-应用设置-权限-中，允许使用%s权限", permissionNames))
                .setPositiveButton("去设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface arg0, int arg1) {
                                SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
                                arg0.dismiss();
                                openAppSettings();
                            }
                        })
                .setNegativeButton(keepActivity ? "取消" : "退出",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface arg0, int arg1) {
                                SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
                                arg0.dismiss();
                                if (!keepActivity) {
                                    activity.finish();
                                }
                            }
                        })
                .setCancelable(false)
                .show();
        // Together with setCancelable(false), only the two buttons can close the dialog.
        dg.setCanceledOnTouchOutside(false);
        return dg;
    }

    /**
     * Returns null before M or when nothing is denied; callers treat null and empty the same way.
     */
    private List<String> getDeniedPermissionsAfterRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedList = getDeniedPermissions();
            if (deniedList.size() > 0) {
                return deniedList;
            }
        }
        return null;
    }

    /**
     * Ignores grantResults beyond the emptiness check and re-queries the real state, so a
     * permission granted elsewhere also counts as success.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both arrays come back empty when the request was interrupted; no callback is made.
        if (permissions.length == 0 && grantResults.length == 0) {
            return;
        }
        if (requestCode == permissionRequestCode) {
            List<String> deniedList = getDeniedPermissionsAfterRequest();
            if (deniedList == null || deniedList.size() == 0) {
                this.callback.onPermissionResult(true, requestCode);
            } else if (needsWriteSettings && deniedList.size() == 1 && "android.permission.WRITE_SETTINGS".equals(deniedList.get(0))) {
                requestWriteSettings();
            } else {
                this.callback.onPermissionsDenied(deniedList);
            }
        } else if (requestCode == writeSettingsRequestCode) {
            List<String> deniedList = getDeniedPermissionsAfterRequest();
            if (deniedList == null || deniedList.size() == 0) {
                this.callback.onPermissionResult(true, requestCode);
            } else {
                this.callback.onPermissionsDenied(deniedList);
            }
        }
    }

    /**
     * Handles the return from the app settings page and the write-settings screen with the same
     * re-check and branching as onRequestPermissionsResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == settingsRequestCode) {
            List<String> deniedList = getDeniedPermissionsAfterRequest();
            if (deniedList == null || deniedList.size() == 0) {
                this.callback.onPermissionResult(true, requestCode);
            } else if (needsWriteSettings && deniedList.size() == 1 && "android.permission.WRITE_SETTINGS".equals(deniedList.get(0))) {
                requestWriteSettings();
            } else {
                this.callback.onPermissionsDenied(deniedList);
            }
        } else if (requestCode == writeSettingsRequestCode) {
            List<String> deniedList = getDeniedPermissionsAfterRequest();
            if (deniedList == null || deniedList.size() == 0) {
                this.callback.onPermissionResult(true, requestCode);
            } else {
                this.callback.onPermissionsDenied(deniedList);
            }
        }
    }

    /**
     * Does nothing if writing is already allowed or the device is pre-M.
     */
    final void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            // The screen targets this package; its result comes back with writeSettingsRequestCode
            // to whichever fragment or activity started it.
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (this.frameworkFragment != null) {
                this.frameworkFragment.startActivityForResult(intent, writeSettingsRequestCode);
            } else if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, writeSettingsRequestCode);
            } else {
                activity.startActivityForResult(intent, writeSettingsRequestCode);
            }
        }
    }

    /**
     * isFromRequest is false when no request was needed and true after a re-check; requestCode
     * tells which flow finished.
     */
    public interface PermissionCallback {
        //当权限返回结果后
        void onPermissionResult(boolean isFromRequest, int requestCode);

        /**
         * Receives the permissions still denied after a request or a settings visit.
         */
        void onPermissionsDenied(List<String> permissions);

        /**
         * Called when the user chooses to retry from a rationale dialog.
         */
        void onRetry();
    }
}
