package com.android.dazhihui.richscan.Utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Dialog button listener tied only to an activity rather than to a requester: a click finishes
 * that activity. It does not dismiss the dialog itself or report anything to a callback.
 */
final class PermissionRequester$6 implements DialogInterface.OnClickListener {

    final Activity activity;

    PermissionRequester$6(Activity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        activity.finish();
    }
}
