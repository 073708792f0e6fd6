/*
 * Shows the screenshots layout in a dialog styled as an action sheet. The layout is inflated from
 * the box core's context, while the dialog window itself is built on the context passed in. The
 * box core and a click listener are kept in fields; the listener interface carries a title and a
 * content string.
 */
package com.ralviro.sdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralviro.sdk.R;
import com.ralviro.sdk.core.interf.IBoxCore;

public class ScreenShotsSubmitDialog extends Dialog{


    private OnScreenShotsClickListener listener;
    private ViewGroup dialogView;
    private IBoxCore boxCore;

    public ScreenShotsSubmitDialog(IBoxCore boxCore, Context context, OnScreenShotsClickListener listener) {
        super(context, R.style.actionSheetDialogStyle);
        // The layout is inflated with no parent and is not attached, then set as the whole
        // content. boxCore must be non-null, because it is read before the field is assigned.
        dialogView = (ViewGroup) LayoutInflater.from(boxCore.getContext()).inflate(R.layout.screenshots, null,false);
        setContentView(dialogView);

        this.boxCore=boxCore;
        this.listener =listener;

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnScreenShotsClickListener{
        void onClick(String title, String content);
    }
}
