/*
 * Dialog button listener that records the click with the Sensors Data tracker and then finishes
 * the activity it was built with, whatever button it is attached to.
 */
package com.tornevan.android.lib.Utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Finishes an activity.
 */
final class FinishActivityListener implements DialogInterface.OnClickListener {
    final Activity activity;

    FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int button) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, button);
        this.activity.finish();
    }
}
