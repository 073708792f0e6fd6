/*
 * Dialog button listener that, after recording the click with the Sensors Data tracker, asks the
 * platform for one permission on behalf of the stored activity.
 */
package com.tornevan.android.lib.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Requests a single permission when clicked.
 */
final class PermissionRequestListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String permission;
    final int requestCode;

    PermissionRequestListener(Activity activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int button) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, button);
        // The request is issued by the activity, not a fragment, so the result reaches the
        // activity's onRequestPermissionsResult with this requestCode; a PermissionRequester
        // handles it only if the code equals its permissionRequestCode.
        ActivityCompat.requestPermissions(this.activity, new String[]{this
                .permission}, this.requestCode);
    }
}
