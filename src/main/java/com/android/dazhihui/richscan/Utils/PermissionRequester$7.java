/*
 * Dialog button listener that asks the system for one runtime permission on the given activity
 * with the given request code, without dismissing the dialog or going through a requester.
 */
package com.android.dazhihui.richscan.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class PermissionRequester$7 implements DialogInterface.OnClickListener {

    final Activity activity;
    final String permission;
    final int requestCode;

    PermissionRequester$7(Activity activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        // The single permission is wrapped in a one-element array; the answer reaches the
        // activity's onRequestPermissionsResult under requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
