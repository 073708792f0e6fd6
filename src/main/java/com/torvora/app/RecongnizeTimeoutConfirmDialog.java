/*
 * Shows a non-cancellable dialog whose two buttons each dismiss it and then call the matching
 * TimeoutConfirmDialogListener method, so the user must pick one.
 */
package com.torvora.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.torvora.app.ocr.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 识别超时对话框
 */
public class RecongnizeTimeoutConfirmDialog extends Dialog {

    private TextView takeMode;

    private TextView scannerAgain;

    private TimeoutConfirmDialogListener dialogListener;

    /**
     * Delegates to the themed constructor and then stores the listener; the other constructor
     * leaves dialogListener null, so a click then throws NullPointerException.
     */
    public RecongnizeTimeoutConfirmDialog(@NonNull Context context, TimeoutConfirmDialogListener dialogListener) {
        this(context, R.style.CustomDialog);
        this.dialogListener = dialogListener;
    }

    public RecongnizeTimeoutConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_dialog_timeout_confrim);
        takeMode = (TextView) findViewById(R.id.tv_take_mode);
        scannerAgain = (TextView) findViewById(R.id.tv_scanner_again);
        // Together with setCancelable(false) this blocks outside touches and the back key, so only
        // the two buttons close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        takeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Dismisses before notifying, so the listener runs with the dialog already closed.
                RecongnizeTimeoutConfirmDialog.this.dismiss();
                dialogListener.takeMode();
            }
        });

        scannerAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                RecongnizeTimeoutConfirmDialog.this.dismiss();
                dialogListener.scannerAgain();
            }
        });
    }

    public interface TimeoutConfirmDialogListener {
        /**
         * 再扫一次
         */
        void scannerAgain();

        /**
         * 拍照录入
         */
        void takeMode();
    }
}
