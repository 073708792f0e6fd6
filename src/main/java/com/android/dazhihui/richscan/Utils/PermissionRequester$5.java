package com.android.dazhihui.richscan.Utils;

import android.content.DialogInterface;

/**
 * Dismiss listener that clears the requester's shownDialog reference once the dialog goes away, so
 * no closed dialog stays referenced.
 */
class PermissionRequester$5 implements DialogInterface.OnDismissListener {

    final PermissionRequester requester;

    PermissionRequester$5(PermissionRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        requester.shownDialog = null;
    }
}
