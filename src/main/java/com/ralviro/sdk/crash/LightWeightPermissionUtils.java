package com.ralviro.sdk.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class LightWeightPermissionUtils {

    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
