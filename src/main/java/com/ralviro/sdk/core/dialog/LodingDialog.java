/*
 * Shows a centred loading toast with an animated spinner and a title message, and tracks one
 * instance in a static field. show cancels any tracked dialog before building and showing a new
 * one, and hidee cancels it and clears the field. When the request asks for a mask, the user
 * cannot cancel the dialog with the back key.
 */
package com.ralviro.sdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.entity.weiget.ShowLoadingReq;
import com.ralviro.sdk.core.utils.AnimiUtils;

public class LodingDialog extends Dialog {
    private ImageView icon, loading;
    /**
     * The two checks before cancelling only write log lines. A null or hidden dialog is not
     * cancelled again, and the static field is cleared afterwards.
     */
    public static void hidee() {
        if (dialog == null) {
            LogWriter.D("dialog:null");
        }else{
            LogWriter.D("dialog:not null");
        }
        if (dialog != null&&dialog.isShowing()) {
            LogWriter.D("dialog.isShowing():true");
        }else{
            LogWriter.D("dialog.isShowing():false");
        }
        if (dialog != null&&dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = null;
    }

    private TextView msg, msgloading;

    private static LodingDialog dialog;

    public static void show(Context context, ShowLoadingReq req) {
        // Closes the previous dialog first so only the newest one stays tracked.
        hidee();
        dialog = new LodingDialog(context, req);
        dialog.show();
    }

    private ShowLoadingReq params;
    private Context context;

    public LodingDialog(Context context, ShowLoadingReq req) {

        super(context, R.style.customdiaolg);
        this.context = context;
        this.params = req;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gravity is set before the content so the toast window sits in the middle of the screen.
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.toast);

        loading = (ImageView) this.findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);

        icon = (ImageView) this.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);

        // A masked dialog cannot be cancelled by the back key. An unmasked one can be, and
        // cancelling it runs dismissal as usual.
        if (params.isMask()) {
            setCancelable(false);
        } else {
            setCancelable(true);
        }
        msg = (TextView) this.findViewById(R.id.msg);
        // The plain message text and the status icon are hidden, and the loading text view shows
        // the request title instead.
        msg.setVisibility(View.GONE);
        msgloading = (TextView) this.findViewById(R.id.msgloading);
        msgloading.setVisibility(View.VISIBLE);
        msgloading.setText(params.getTitle());
        // The spinner animation starts only after every view is found and set up.
        AnimiUtils.startAnim(context,loading,"webview_title_loading_",0,35,42);
    }
}
