/*
 * Drives runtime permission requests for an activity or support fragment. requestPermissions finds
 * which configured permissions are missing, asks for ordinary ones through the system prompt, and
 * sends the overlay and write-settings permissions to their own settings screens. The host must
 * forward onRequestPermissionsResult and onActivityResult here. Each path checks the live state
 * again and then calls onGranted or onDenied, or chains to the next settings screen. The
 * needOverlay and needWriteSettings flags, set while listing denied permissions, and the requested
 * flags read by the delayed recheck carry state between these calls.
 */
package com.android.dazhihui.richscan.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.android.dazhihui.richscan.view.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求工具类，可用于Activity或Fragment
 */
public class PermissionRequester {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the requester, and
     * recheckTask runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * The four request codes tell the flows apart when results return; they must differ from each
     * other because both result methods choose a branch by comparing requestCode against them in
     * turn.
     */
    public int appSettingsRequestCode = 201;

    public int permissionRequestCode = 202;
    public int writeSettingsRequestCode = 203;
    public int overlayRequestCode = 204;

    /**
     * Set by every constructor and used as the Context for checks, intents and launches; the
     * support-fragment constructors take it from getActivity(), so the fragment must already be
     * attached.
     */
    Activity activity;
    android.support.v4.app.Fragment supportFragment;
    /**
     * No constructor sets this; when non-null it takes precedence over supportFragment for
     * requests and launches.
     */
    Fragment fragment;
    private String[] permissions;
    PermissionCallback callback;
    /**
     * Set to true by getDeniedPermissions when WRITE_SETTINGS is missing and never set back to
     * false in this class, so it stays true for all later results.
     */
    boolean needWriteSettings;
    boolean needOverlay;
    /**
     * False after the single-argument constructors until setPermissions supplies a list and a
     * callback.
     */
    private boolean enabled = true;
    /**
     * The settings prompt built by buildPermissionDialog; it is returned again while still
     * showing.
     */
    private PermissionDialog dialog;
    /**
     * This flag and overlayRequested record which settings screen was launched this round;
     * requestPermissions clears both, and recheckTask reads them to choose what to report.
     */
    private boolean writeSettingsRequested = false;
    private boolean overlayRequested = false;
    Dialog shownDialog;
    /**
     * Set when a settings screen returns RESULT_CANCELED; recheckPermissions schedules a recheck
     * only while it is true.
     */
    private boolean recheckPending = false;
    private Dialog pendingDialog;

    /**
     * Replaces the list and callback and turns the requester on; the single-argument constructors
     * leave it off.
     */
    public void setPermissions(String[] permissions, PermissionCallback callback) {
        this.permissions = permissions;
        this.callback = callback;
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Receives the outcome of each round: onGranted with the code of the flow that finished,
     * onDenied with what is still missing after a recheck, or onRequestCancled from a dialog's
     * cancel button.
     */
    public interface PermissionCallback {

        /**
         * 权限授权结果回调
         *
         * @param fromSettings 权限检查时无需请求则为false，权限请求结果返回后为true
         * @param requestCode  请求码
         */
        void onGranted(boolean fromSettings, int requestCode);

        /**
         * 权限授权结果回调
         *
         * @param deniedPermissions 被拒绝的权限列表
         */
        void onDenied(List<String> deniedPermissions);

        /**
         * 在权限授权弹窗中，用户取消
         */
        void onRequestCancled();
    }

    /**
     * Creates a requester with no permissions and no callback; setPermissions must come before
     * requestPermissions, which calls the callback in every branch.
     */
    public PermissionRequester(Activity activity) {
        this.activity = activity;
        this.enabled = false;
    }

    public PermissionRequester(Activity activity, String[] permissions, PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    /**
     * Requests and settings launches then go through the support fragment, so their results arrive
     * in that fragment's callbacks.
     */
    public PermissionRequester(android.support.v4.app.Fragment fragment) {
        this.supportFragment = fragment;
        this.activity = fragment.getActivity();
        this.enabled = false;
    }

    public PermissionRequester(android.support.v4.app.Fragment fragment, String[] permissions, PermissionCallback callback) {
        this.supportFragment = fragment;
        this.activity = fragment.getActivity();
        this.permissions = permissions;
        this.callback = callback;
    }

    /**
     * 发起权限申请
     */
    public void requestPermissions() {
        // Each round starts with neither settings screen marked as launched.
        writeSettingsRequested = false;
        overlayRequested = false;
        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        // With device or target SDK below API 23, or a null or empty list, nothing is asked and
        // the callback hears onGranted(false, permissionRequestCode).
        if (targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null && permissions.length > 0) {
            // Besides listing what is missing, this sets needOverlay and needWriteSettings, which
            // the branches below rely on.
            List<String> deniedPermissions = getDeniedPermissions();
            boolean needPermissionsRequest = true;
            if (deniedPermissions.size() > 0) {
                String[] deniedPermissionArray = new String[deniedPermissions.size()];
                deniedPermissions.toArray(deniedPermissionArray);
                // 悬浮窗和修改系统设置权限需跳转到设置页单独申请
                if(deniedPermissions.size() == 2 && deniedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)&& deniedPermissions.contains(Manifest.permission.WRITE_SETTINGS)){
                    needPermissionsRequest = false;
                    requestOverlayPermission();
                }else if(needOverlay && deniedPermissions.size() == 1 && Manifest.permission.SYSTEM_ALERT_WINDOW.equals(deniedPermissions.get(0))){
                    needPermissionsRequest = false;
                    requestOverlayPermission();
                }else if(needWriteSettings && deniedPermissions.size() == 1 && Manifest.permission.WRITE_SETTINGS.equals(deniedPermissions.get(0))){
                    needPermissionsRequest = false;
                    requestWriteSettings();
                }
                // The host that issues the request is the one whose onRequestPermissionsResult
                // must forward the answer here.
                if(needPermissionsRequest) {
                    if(fragment!=null){
                        fragment.requestPermissions(deniedPermissionArray, permissionRequestCode);
                    }else if (supportFragment!=null){
                        supportFragment.requestPermissions(deniedPermissionArray, permissionRequestCode);
                    }else{
                        ActivityCompat.requestPermissions(activity, deniedPermissionArray, permissionRequestCode);
                    }
                }
            } else {
                // Nothing is missing, so onGranted gets fromSettings false because no prompt was
                // shown.
                callback.onGranted(false, permissionRequestCode);
            }
        } else {
            callback.onGranted(false, permissionRequestCode);
        }
    }

    /**
     * @return 权限英文名称转换到中文名称
     */
    private static String getPermissionLabel(String permissionName) {
        // Unknown and null names give an empty label rather than null, so callers can still
        // compare and append it.
        String groupName = "";
        if (permissionName == null) {
            return groupName;
        }
        // Each group and its member permissions share one label, so CAMERA and the CAMERA group
        // produce the same text and are merged later.
        switch (permissionName) {
            case Manifest.permission_group.CAMERA:
            case Manifest.permission.CAMERA:
                groupName = "相机";
                break;
            // The PHONE group label differs from the CALL_PHONE and READ_PHONE_STATE labels, so
            // those two are listed separately.
            case Manifest.permission_group.PHONE:
                groupName = "电话";
                break;
            case Manifest.permission.CALL_PHONE:
                groupName = "拨打电话";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                groupName = "获取手机信息";
                break;
            case Manifest.permission_group.CONTACTS:
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                groupName = "通讯录";
                break;
            case Manifest.permission_group.LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                groupName = "位置";
                break;
            case Manifest.permission_group.MICROPHONE:
            case Manifest.permission.RECORD_AUDIO:
                groupName = "麦克风";
                break;
            case Manifest.permission_group.SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
                groupName = "短信";
                break;
            case Manifest.permission_group.STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                groupName = "存储空间";
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                groupName = "系统弹框";
                break;
            case Manifest.permission.WRITE_SETTINGS:
                groupName = "系统设置";
                break;
            default:
                break;
        }
        return groupName;
    }

    /**
     * Turns permission names into labels, keeps the first of each duplicate in input order, and
     * joins them; a null or empty list gives an empty string.
     */
    public static String joinPermissionLabels(List<String> permissions) {
        if (permissions == null) {
            return "";
        }
        int size = permissions.size();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String group = PermissionRequester.getPermissionLabel(permissions.get(i));
            // Two unknown permissions both map to the empty label, which is kept only once.
            if (!groups.contains(group)) {
                groups.add(group);
            }
        }
        StringBuilder result = new StringBuilder();
        int groupSize = groups.size();
        for (int i = 0; i < groupSize; i++) {
            result.append(groups.get(i));
            // A comma follows every label except the last two and the conjunction sits between
            // those two; for labels L1, L2, L3: i=0 appends a comma, i=1 the conjunction, i=2
            // nothing, giving L1,L2 then the conjunction then L3.
            if (i < groupSize - 2) {
                result.append(",");
            } else if (i == groupSize - 2) {
                result.append("和");
            }
        }
        return result.toString();
    }

    /**
     * 列出被拒绝的权限
     */
    private List<String> getDeniedPermissions() {
        // Builds a fresh list on each call from the current permissions array; the two special
        // permissions are checked through their Settings APIs instead of checkSelfPermission.
        List<String> deniedPermissions = new ArrayList<>();
        String[] perms = permissions;
        if (perms != null) {
            for (int i = 0; i < perms.length; i++) {
                String permission = perms[i];
                if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                        //悬浮窗权限只在6.0+检查，小于6.0则默认不需要开启
                        deniedPermissions.add(permission);
                        needOverlay = true;
                    }
                } else if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                    // Below API 23, WRITE_SETTINGS is never reported missing, as with the overlay
                    // permission above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
                        deniedPermissions.add(permission);
                        needWriteSettings = true;
                    }
                } else if (permission != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permission);
                }
            }
        }
        return deniedPermissions;
    }

    /**
     * Opens this app's system details page; the result comes back with appSettingsRequestCode to
     * the platform fragment when one is set, otherwise to the activity, whose onActivityResult
     * must forward it here.
     */
    final void openAppSettings() {
        final int REQUEST_PERMISSION_SETTING = appSettingsRequestCode;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package-scheme URI carrying the app's own package name selects this app's page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));

        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
        } else {
            activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
        }
    }

    /**
     * Builds the prompt with keepActivity false, so its cancel button finishes the activity.
     */
    public Dialog showPermissionDialog(final List<String> deniedPermissions) {
        return buildPermissionDialog(deniedPermissions, false);
    }

    public  Dialog buildPermissionDialog(List<String> deniedPermissions, final boolean keepActivity) {
        // While the earlier prompt is still showing it is returned unchanged, ignoring the new
        // list and keepActivity, so repeated calls do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return dialog;
        }
        dialog = new PermissionDialog(activity);
        dialog.show();
        dialog.setCancelText(keepActivity ? "取消" : "退出");
        // Cancel dismisses and finishes the activity unless keepActivity is set; confirm dismisses
        // and opens the app details page, whose result comes back through onActivityResult.
        dialog.setOnClickListener(new PermissionDialog.PermissionDialogListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
                final Activity a = activity;
                if (!keepActivity) {
                    a.finish();
                }
            }
            @Override
            public void confirm() {
                dialog.dismiss();
                openAppSettings();
            }
        });
        String permissionNames = joinPermissionLabels(deniedPermissions);
        // If any label in the joined text is the storage one, the fixed storage explanation is
        // used; otherwise the labels are put into the generic message, so an empty label string
        // leaves the name in that message blank.
        if (!TextUtils.isEmpty(permissionNames) && permissionNames.contains("存储空间")) {
            dialog.setContent("请允许示例app获取存储权限，用于下载并缓存重要文件，如股票行情配置信息等，如您拒绝授权，将影响软件的正常运行。");
        }else{
            dialog.setContent(String.format("示例app缺少必要的权限，无法正常运行,请在设置-应用-权限中，允许使用%s权限", permissionNames));
        }
        // Touches outside the prompt do not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Variant that needs only a Context: it always builds a new dialog, its cancel only dismisses,
     * and confirm opens the app details page with startActivity, so no result comes back and no
     * recheck or callback follows.
     */
    public static Dialog showStaticPermissionDialog(Context context, List<String> deniedPermissions) {
        final Context c = context;
        final PermissionDialog dialog = new PermissionDialog(c);
        dialog.show();
        dialog.setOnClickListener(new PermissionDialog.PermissionDialogListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
            }
            @Override
            public void confirm() {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", c.getPackageName(), null));

                c.startActivity(intent);
            }
        });
        String permissionNames = PermissionRequester.joinPermissionLabels(deniedPermissions);
        if (!TextUtils.isEmpty(permissionNames) && permissionNames.contains("存储空间")) {
            dialog.setContent("请允许示例app获取存储权限，用于下载并缓存重要文件，如股票行情配置信息等，如您拒绝授权，将影响软件的正常运行。");
        }else{
            dialog.setContent(String.format("示例app缺少必要的权限，无法正常运行,请在设置-应用-权限中，允许使用%s权限", permissionNames));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns null rather than an empty list when nothing is missing or the device is below API
     * 23; it also updates needOverlay and needWriteSettings through getDeniedPermissions.
     */
    private List<String> getDeniedPermissionList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = getDeniedPermissions();
            if (deniedPermissions.size() > 0) {
                return deniedPermissions;
            }
        }
        return null;
    }

    /**
     * The host forwards its onRequestPermissionsResult here. grantResults is not read; the live
     * state is checked again, so grants the user made by other means count too.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both arrays empty means the request was interrupted, and no outcome is reported.
        if (permissions.length == 0 && grantResults.length == 0) return;
        // With no callback nothing can be reported, so the result is dropped.
        if (callback == null) return;
        if (requestCode == permissionRequestCode) {
            List<String> deniedPermissions = getDeniedPermissionList();
            if (deniedPermissions != null && deniedPermissions.size() != 0) {
                // 悬浮窗和修改系统设置权限需跳转到设置页单独申请
                if(deniedPermissions.size() == 2 && deniedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)&& deniedPermissions.contains(Manifest.permission.WRITE_SETTINGS)){
                    requestOverlayPermission();
                }else if(needOverlay && deniedPermissions.size() == 1 && Manifest.permission.SYSTEM_ALERT_WINDOW.equals(deniedPermissions.get(0))){
                    requestOverlayPermission();
                }else if(needWriteSettings && deniedPermissions.size() == 1 && Manifest.permission.WRITE_SETTINGS.equals(deniedPermissions.get(0))){
                    requestWriteSettings();
                }else {
                    callback.onDenied(deniedPermissions);
                }

            } else {
                callback.onGranted(true, requestCode);
            }

        } else if (requestCode == writeSettingsRequestCode) {
            // The write-settings and overlay branches report the checked state directly, without
            // chaining to another screen.
            List<String> deniedPermissions = getDeniedPermissionList();

            if (deniedPermissions != null && deniedPermissions.size() != 0) {
                callback.onDenied(deniedPermissions);
            } else {
                callback.onGranted(true, requestCode);
            }
        } else if (requestCode == overlayRequestCode) {
            List<String> deniedPermissions = getDeniedPermissionList();

            if (deniedPermissions != null && deniedPermissions.size() != 0) {
                callback.onDenied(deniedPermissions);
            } else {
                callback.onGranted(true, requestCode);
            }
        }
    }


    /**
     * The host forwards its onActivityResult here. recheckPending is cleared first; the app
     * details page then chains like requestPermissions, the overlay screen may chain on to write
     * settings, and write settings ends the flow.
     */
    public void onActivityResult(final int requestCode, int resultCode, final Intent result) {
        if (callback == null) return;
        recheckPending = false;
        if (requestCode == appSettingsRequestCode) {
            List<String> deniedPermissions = getDeniedPermissionList();
            if (deniedPermissions != null && deniedPermissions.size() != 0) {
                // 悬浮窗和修改系统设置权限需跳转到设置页单独申请
                if(deniedPermissions.size() == 2 && deniedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)&& deniedPermissions.contains(Manifest.permission.WRITE_SETTINGS)){
                    requestOverlayPermission();
                }else if(needOverlay && deniedPermissions.size() == 1 && Manifest.permission.SYSTEM_ALERT_WINDOW.equals(deniedPermissions.get(0))){
                    requestOverlayPermission();
                }else if(needWriteSettings && deniedPermissions.size() == 1 && Manifest.permission.WRITE_SETTINGS.equals(deniedPermissions.get(0))){
                    requestWriteSettings();
                }else {
                    callback.onDenied(deniedPermissions);
                }
            } else {
                callback.onGranted(true, requestCode);
            }
        } else if (requestCode == writeSettingsRequestCode) {
            // A cancelled return reports nothing yet: it only sets recheckPending, so a later
            // recheckPermissions call reads the state after a delay.
            if (resultCode == Activity.RESULT_CANCELED) {
                recheckPending = true;
            } else {
                List<String> deniedPermissions = getDeniedPermissionList();

                if (deniedPermissions != null && deniedPermissions.size() != 0) {
                    callback.onDenied(deniedPermissions);
                } else {
                    callback.onGranted(true, requestCode);
                }
            }

        } else if (requestCode == overlayRequestCode) {
            if (resultCode == Activity.RESULT_CANCELED) {
                recheckPending = true;
            } else {
                List<String> deniedPermissions = getDeniedPermissionList();

                // Overlay is now granted but write settings is still missing, so the
                // write-settings screen opens next, the second step of the two-screen case in
                // requestPermissions.
                if (needWriteSettings && deniedPermissions != null && deniedPermissions.size() == 1 && Manifest.permission.WRITE_SETTINGS.equals(deniedPermissions.get(0))) {
                    requestWriteSettings();
                } else if (deniedPermissions != null && deniedPermissions.size() != 0) {
                    callback.onDenied(deniedPermissions);
                } else {
                    callback.onGranted(true, requestCode);
                }
            }
        }
    }

    /**
     * Works without an instance: true below API 23 or for a null or empty array, otherwise true
     * only if every entry passes. It uses PermissionChecker, counts anything other than
     * PERMISSION_GRANTED as missing, and changes no flags.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null && permissions.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                    if (!Settings.canDrawOverlays(context)) deniedPermissions.add(permission);
                } else if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                    if (!Settings.System.canWrite(context)) deniedPermissions.add(permission);
                } else if (permission != null && PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            return deniedPermissions.size() == 0;
        } else {
            return true;
        }
    }

    /**
     * Opens the system screen for changing system settings for this app, through the platform
     * fragment, support fragment or activity in that order, with writeSettingsRequestCode. Below
     * API 23 it does nothing, and if the permission is already held it launches nothing, so no
     * result arrives.
     */
    final void requestWriteSettings() {
        int REQUEST_WRITE_SETTINGS = writeSettingsRequestCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marked before the canWrite check, so recheckTask treats this flow as requested even
            // when no screen opened.
            writeSettingsRequested = true;
            if (!Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                } else if(supportFragment != null){
                    supportFragment.startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                }else {
                    activity.startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                }
            }
        }
    }

    /**
     * Same pattern as requestWriteSettings for the draw-over-other-apps screen, using
     * overlayRequestCode and setting overlayRequested.
     */
    final void requestOverlayPermission() {
        int REQUEST_OVERLAY = overlayRequestCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            overlayRequested = true;
            if (!Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, REQUEST_OVERLAY);
                } else if(supportFragment != null){
                    supportFragment.startActivityForResult(intent, REQUEST_OVERLAY);
                }else {
                    activity.startActivityForResult(intent, REQUEST_OVERLAY);
                }
            }
        }
    }

    /**
     * recheckTask checks this before isOverlayRequested, so when both screens were launched the
     * write-settings outcome is the one reported.
     */
    public boolean isWriteSettingsRequested() {
        return writeSettingsRequested;
    }

    public boolean isOverlayRequested() {
        return overlayRequested;
    }

    /**
     * Does nothing unless a settings screen came back cancelled. Then it dismisses pendingDialog
     * if it is showing and schedules recheckTask one second later.
     */
    public void recheckPermissions() {
        if (recheckPending) {
            if (pendingDialog != null && pendingDialog.isShowing()) {
                pendingDialog.dismiss();
            }
            // 从设置页取消返回后，延迟重新检查权限
            handler.removeCallbacks(recheckTask);
            handler.postDelayed(recheckTask, 1000);
        }
    }

    /**
     * Runs on the handler's thread. It clears recheckPending, then reports by which screen was
     * launched this round; if neither flag is set, nothing is reported.
     */
    private Runnable recheckTask = new Runnable() {
        @Override
        public void run() {
            recheckPending = false;
            if (isWriteSettingsRequested()) {
                List<String> deniedPermissions = getDeniedPermissionList();
                if (deniedPermissions != null && deniedPermissions.size() != 0) {
                    callback.onDenied(deniedPermissions);
                } else {
                    callback.onGranted(true, writeSettingsRequestCode);
                }
            } else if (isOverlayRequested()) {
                List<String> deniedPermissions = getDeniedPermissionList();
                // Example: permissions {SYSTEM_ALERT_WINDOW, WRITE_SETTINGS}, overlay switched on
                // but the screen returned cancelled: the recheck finds only WRITE_SETTINGS missing
                // and opens its screen next.
                if (needWriteSettings && deniedPermissions != null && deniedPermissions.size() == 1 && Manifest.permission.WRITE_SETTINGS.equals(deniedPermissions.get(0))) {
                    requestWriteSettings();
                } else if (deniedPermissions != null && deniedPermissions.size() != 0) {
                    callback.onDenied(deniedPermissions);
                } else {
                    callback.onGranted(true, overlayRequestCode);
                }
            }
        }
    };
}
