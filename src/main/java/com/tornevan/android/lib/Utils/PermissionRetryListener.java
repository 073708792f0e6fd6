/*
 * Dialog button listener that re-asks for a set of denied permissions through a
 * PermissionRequester. It uses the same fragment, support fragment or activity order as the
 * requester, so the result comes back under permissionRequestCode.
 */
package com.tornevan.android.lib.Utils;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PermissionRetryListener implements DialogInterface.OnClickListener {
    final String[] deniedPermissions;
    final PermissionRequester requester;

    PermissionRetryListener(PermissionRequester permRequester, String[] deniedPermissions) {
        this.requester = permRequester;
        this.deniedPermissions = deniedPermissions;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int button) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, button);
        // A single denied entry together with needsWriteSettings opens the write-settings screen,
        // whatever that entry is.
        if (deniedPermissions.length == 1 && this.requester.needsWriteSettings) {
            requester.requestWriteSettings();
        } else if (this.requester.frameworkFragment != null) {
            // Through the framework fragment the request is made only on M or later for both
            // target and device; otherwise the click has no effect beyond tracking.
            if (this.requester.activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requester.frameworkFragment.requestPermissions(deniedPermissions, requester.permissionRequestCode);
            }
        } else if (this.requester.supportFragment != null) {
            this.requester.supportFragment.requestPermissions(deniedPermissions, requester.permissionRequestCode);
        } else {
            // The activity path goes through ActivityCompat, which does its own version handling.
            ActivityCompat.requestPermissions(this.requester.activity, deniedPermissions, requester.permissionRequestCode);
        }
    }
}
