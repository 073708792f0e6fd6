package com.ralviro.sdk.core.utils.permissions;

import android.Manifest;
import android.content.Context;

import com.ralviro.sdk.core.permission.YTWPermissions;

public class YTWPermissionsOld {

    public static boolean hasLocationPermission(Context context) {
        return YTWPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || YTWPermissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasMicrophonePermission(Context context) {
        return YTWPermissions.hasPermissions(context, Manifest.permission.RECORD_AUDIO);
    }
}
