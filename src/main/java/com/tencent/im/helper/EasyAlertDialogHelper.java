/*
 * Builds an AlertDialog with a message and OK and Cancel buttons, each wired to one method of the
 * given listener. The dialog is returned created but not shown, so the caller must call show().
 */
package com.tencent.im.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A confirmation dialog with OK and Cancel.
 */
public class EasyAlertDialogHelper {

    /**
     * Receives the button taps: each tap calls exactly one of the two methods, and the dialog
     * closes itself after either click.
     */
    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    public static AlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                                   boolean cancelable, final OnDialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(com.android.dazhihui.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doOkAction();
                    }
                })
                .setNegativeButton(com.android.dazhihui.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doCancelAction();
                    }
                });
        // The title is set only when non-empty, so a null or empty title gives a dialog with no
        // title area.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }
}
