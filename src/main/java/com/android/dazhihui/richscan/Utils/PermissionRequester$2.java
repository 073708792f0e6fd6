/*
 * Dialog button listener that dismisses the dialog and then sends the user to this app's system
 * details page through the requester.
 */
package com.android.dazhihui.richscan.Utils;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PermissionRequester$2 implements DialogInterface.OnClickListener {

    final PermissionRequester requester;

    PermissionRequester$2(PermissionRequester requester) {
        this.requester = requester;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        dialog.dismiss();
        // The page's result comes back through onActivityResult with appSettingsRequestCode, where
        // the permissions are checked again.
        requester.openAppSettings();
    }
}
