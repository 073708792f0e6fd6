/*
 * Dialog button listener that records the click, closes the dialog and hands control back to the
 * requester's callback so the caller can restart its permission flow.
 */
package com.tornevan.android.lib.Utils;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Dismisses the dialog and notifies the callback to retry.
 */
class RationaleRetryListener implements DialogInterface.OnClickListener
{
    final PermissionRequester requester;

    RationaleRetryListener(PermissionRequester permRequester) {
        this.requester = permRequester;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int button) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, button);
        dialog.dismiss();
        // The callback is read from the requester at click time, not captured when the listener is
        // built.
        requester.callback.onRetry();

    }
}
