/*
 * Checks and asks for the overlay permission. Below Android 6.0 the permission counts as granted;
 * from 6.0 the check asks Settings.canDrawOverlays with the application context. requestPermission
 * only shows a confirmation dialog. Its positive button sends the user to system settings and
 * reports nothing back, so the grant can only be seen by checking again later.
 */
package com.pelnotra.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.android.dazhihui.DzhApplication;

/**
 * The floating window (draw over other apps) permission that the small live and FM windows need.
 */
public class PermissionHelper {

    /** Called when the user goes on without granting the permission. */
    public interface OnConfirmListener {
        void onClick();
    }

    /**
     * The version test comes first, so canDrawOverlays, which exists only from API 23, is never
     * called on older systems.
     */
    public static boolean hasPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(DzhApplication.getAppInstance());
    }

    /**
     * Returns the same result as hasPermission.
     */
    public static boolean checkPermission() {
        return hasPermission();
    }

    public static void requestPermission(Activity activity) {
        requestPermission(activity, null);
    }

    /**
     * Asks whether to open the system page that grants the permission; declining calls the
     * listener.
     */
    public static void requestPermission(final Activity activity, final OnConfirmListener listener) {
        // No dialog is attached to an activity that is missing or already going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("需要开启悬浮窗权限才能显示小窗，是否去开启？")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only opens settings; whether the user grants the permission is not
                        // tracked here.
                        openSettings(activity);
                    }
                })
                .setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional. Only the negative button calls it; dismissing
                        // the dialog with Back does not.
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                })
                .show();
    }

    static void openSettings(Activity activity) {
        Intent intent;
        // From API 23 this opens the app's own overlay permission page, and on older systems the
        // app details page. Both use a URI such as "package:" followed by the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }
}
