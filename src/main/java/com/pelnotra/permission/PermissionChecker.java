package com.pelnotra.permission;

import android.app.Activity;

/**
 * Floating window permission, as {@link PermissionHelper}.
 */
public class PermissionChecker {

    public static boolean isEnabled() {
        return PermissionHelper.hasPermission();
    }

    public static void requestPermission(Activity activity) {
        PermissionHelper.requestPermission(activity);
    }
}
