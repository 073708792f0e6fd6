/*
 * Keeps a PermissionRequester's dialog reference in step with the screen by clearing the
 * requester's dialog field when that dialog is dismissed.
 */
package com.tornevan.android.lib.Utils;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final PermissionRequester requester;

    DialogDismissListener(PermissionRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.requester.dialog = null;
    }
}
