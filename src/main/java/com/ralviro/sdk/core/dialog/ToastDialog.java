/*
 * Shows a centred, toast-like dialog from a ShowToastReq and closes it after the request's
 * duration. onCreate hides all four content views, then the icon value decides which ones
 * reappear: success and any unknown value show a check icon with text, loading shows an animated
 * image with text, and none switches to a plain text layout. The static show() builds the dialog,
 * records it as the latest one, shows it and posts a timed cancel. hidee() closes the latest
 * recorded instance early.
 */
package com.ralviro.sdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviro.sdk.R;
import com.ralviro.sdk.core.entity.ShowToastReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.utils.AnimiUtils;
import com.ralviro.sdk.core.utils.BoxUtils;
import com.ralviro.sdk.core.utils.Utils;

public class ToastDialog extends Dialog{

    private IBoxCore box;
    private ImageView loading;
    private ShowToastReq params;
    private TextView msg;
    private TextView msgloading;
    private ImageView icon;

    public ToastDialog(Context context, ShowToastReq params, IBoxCore box) {
        super(context, R.style.customdiaolg);
        this.params = params;
        this.box =box;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.toast);
        // A masked toast cannot be cancelled with the back key; an unmasked one can.
        if (params.isMask()) {
            setCancelable(false);
        }else{
            setCancelable(true);
        }

        icon = (ImageView) findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        loading = (ImageView) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        msg =(TextView)findViewById(R.id.msg);
        msg.setVisibility(View.GONE);
        msgloading = (TextView) findViewById(R.id.msgloading);
        msgloading.setVisibility(View.GONE);
        // The animation runs on the loading image for every icon type, but the image is made
        // visible only in the loading case.
        AnimiUtils.startAnim(box.getContext(), loading, "webview_title_loading_", 0, 35, 42);

        // A switch on a String throws NullPointerException when icon is null. Any value other than
        // the three listed falls to default, which renders exactly like success.
        switch(params.getIcon()){
            case "success":
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.toast_right_icon);
                msg.setVisibility(View.VISIBLE);
                msg.setText(params.getTitle());
                break;
            case "loading":
                loading.setVisibility(View.VISIBLE);
                msgloading.setVisibility(View.VISIBLE);
                msgloading.setText(params.getTitle());
                break;
            case "none":
                // none shows the dialog_toast text layout and hides rectangle_toast, so the icon
                // and message views set up above stay unused.
                findViewById(R.id.dialog_toast).setVisibility(View.VISIBLE);
                findViewById(R.id.rectangle_toast).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.txt_toast)).setText(params.getTitle());
                break;
            default:
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.toast_right_icon);
                msg.setVisibility(View.VISIBLE);
                msg.setText(params.getTitle());
        }

        // A custom image, once its path is resolved through BoxUtils and it loads from local
        // storage, replaces the icon picture. Visibility is not changed here, so in the loading
        // and none cases the image stays hidden.
        Bitmap loacalBitmap = Utils.getLoacalBitmap(BoxUtils.getResourcesValue(box, params.getImage()));
        if (loacalBitmap != null)
            icon.setImageBitmap(loacalBitmap);
    }

    /**
     * Holds only the most recently shown toast. Showing a new one overwrites it, so hidee() acts
     * on the newest instance only.
     */
    private static ToastDialog dialog;
    /**
     * new Handler() binds to the looper of the thread that initialises this class, so every timed
     * cancel runs on that thread.
     */
    private static Handler handler = new Handler();

    public static void hidee() {
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    /**
     * The duration is used directly as the postDelayed delay in milliseconds. For example, 1500
     * closes the toast 1.5 s after show, unless hidee() closed it first.
     */
    public static void show(Context ctx, final ShowToastReq params, IBoxCore box) {
        final ToastDialog current = new ToastDialog(ctx, params, box);
        dialog = current;
        dialog.show();
        // The timer cancels the dialog it was posted for, so an older timer leaves a newer toast
        // open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                current.cancel();
            }
        }, params.getDuration());
    }
}
