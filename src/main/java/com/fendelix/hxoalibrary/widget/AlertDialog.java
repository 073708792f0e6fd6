package com.fendelix.hxoalibrary.widget;

import android.content.Context;

/**
 * The module's dialog; built with the platform's AlertDialog.Builder.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }
}
