/*
 * Dialog button listener that dismisses the dialog and tells the requester's callback that the
 * user cancelled the request.
 */
package com.android.dazhihui.richscan.Utils;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PermissionRequester$3 implements DialogInterface.OnClickListener {


    final PermissionRequester requester;

    PermissionRequester$3(PermissionRequester requester) {
        this.requester = requester;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        dialog.dismiss();
        // Reads callback directly, so a requester made with a single-argument constructor needs
        // setPermissions before this can run.
        requester.callback.onRequestCancled();
    }
}
