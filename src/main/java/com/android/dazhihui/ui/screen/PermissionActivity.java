/*
 * Requests the runtime permissions named in the intent, then finishes once there is nothing to
 * request or the answer arrives, restarting push setup when at least one permission was granted.
 */
package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.dazhihui.DzhApplication;

public class PermissionActivity extends Activity {

    private final static int PERMISSION_REQUEST = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean requested = false;
        // Below API 23 nothing is requested, and the activity finishes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The caller must supply the "permissions" extra, or permissions.length throws. If
            // everything is already granted, nothing is requested and the activity finishes.
            String[] permissions = getIntent().getStringArrayExtra("permissions");
            for (int i=0; i<permissions.length; i++) {
                if (checkSelfPermission(permissions[i])!= PackageManager.PERMISSION_GRANTED) {
                    // As soon as one entry is missing, the whole array is requested, including the
                    // entries already granted.
                    requestPermissions(permissions, PERMISSION_REQUEST);
                    requested = true;
                    break;
                }
            }
        }
        if (!requested) {
            finish();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            boolean granted = false;
            // A single granted entry is enough to set granted; not all of them need to be granted.
            for (int i=0; i<grantResults.length; i++) {
                if (grantResults[i]==PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            if (granted) {
                Log.w("PermissionActivity", "Permissions granted:");
                DzhApplication.getAppInstance().reInitPush();
            }
            // For this request code the activity finishes whatever the result.
            finish();
        }
    }
}
