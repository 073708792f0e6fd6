/*
 * Dialog button listener that dismisses the dialog and then finishes the requester's activity
 * unless keepActivity is true.
 */
package com.android.dazhihui.richscan.Utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PermissionRequester$1 implements DialogInterface.OnClickListener {

    final PermissionRequester requester;
    /**
     * When false, the click finishes the activity after dismissing; when true, the activity stays
     * open.
     */
    final boolean keepActivity;

    PermissionRequester$1(PermissionRequester requester, boolean keepActivity) {
        this.requester = requester;
        this.keepActivity = keepActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Reports the click to the analytics tracker before the dialog is dismissed or the
        // activity finished.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        dialog.dismiss();
        final Activity a = requester.activity;
        if (!keepActivity) {
            a.finish();
        }
    }
}
