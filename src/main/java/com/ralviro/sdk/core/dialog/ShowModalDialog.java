/*
 * Builds a centred modal from a ShowModalReq, with either two buttons (confirm and cancel) or a
 * single confirm button, chosen by showCancel. Each button click is reported to SensorsData
 * auto-tracking, then passed to a ShowModalDialogListener, and then closes the dialog.
 * showModalOriginal is a separate path that shows a platform AlertDialog built from the same
 * request fields instead of the custom layout.
 */
package com.ralviro.sdk.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.entity.ShowModalReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.utils.Utils;

public class ShowModalDialog extends Dialog {

    private ViewGroup dialogView;
    private ShowModalReq params;
    private TextView title;
    private TextView msg;
    private TextView btn1;
    private TextView btn2;
    private TextView btnOnlyOne;
    private Context context;


    public ShowModalDialog(Context context, ShowModalReq params, ShowModalDialogListener listener) {
        super(context, R.style.actionSheetDialogStyle);
        this.params = params;
        dialogView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.modal_dialog, null,false);
        setContentView(dialogView);
        // When showCancel is false, the two-button group is hidden and only the single confirm
        // button is left. When it is true, the single-button group is hidden instead. All three
        // buttons are wired below either way, but only the visible group can be clicked.
        if (!params.getShowCancel()) {
            findViewById(R.id.btn_group).setVisibility(View.GONE);
        }else{
            findViewById(R.id.btn_group_onlyone).setVisibility(View.GONE);
        }
        title = findViewById(R.id.title);
        title.setText(params.getTitle());

        msg = findViewById(R.id.msg);
        msg.setText(params.getContent());

        btn1 = findViewById(R.id.btn1);
        // Color.parseColor throws IllegalArgumentException on a malformed colour, so the constructor
        // fails on one; a null or empty colour is skipped and the layout's colour is kept.
        if (!Utils.isEmpty(params.getConfirmColor()))
            btn1.setTextColor(Color.parseColor(params.getConfirmColor()));
        btn1.setText(params.getConfirmText());
        // The click handler tracks the view first, then calls the listener, then cancels the
        // dialog. The listener must be non-null, or a click throws NullPointerException.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                listener.onConfirm();
                cancel();
            }
        });

        // The cancel button takes its colour from cancelColor and its text from cancelText, and
        // reports onCancel rather than onConfirm.
        btn2 = findViewById(R.id.btn2);
        if (!Utils.isEmpty(params.getCancelColor()))
            btn2.setTextColor(Color.parseColor(params.getCancelColor()));
        btn2.setText(params.getCancelText());
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                listener.onCancel();
                cancel();
            }
        });

        // The single button reuses the confirm colour and text, so it behaves exactly like btn1
        // and reports onConfirm.
        btnOnlyOne = findViewById(R.id.btn_onlyone);
        if (!Utils.isEmpty(params.getConfirmColor()))
            btnOnlyOne.setTextColor(Color.parseColor(params.getConfirmColor()));
        btnOnlyOne.setText(params.getConfirmText());
        btnOnlyOne.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                listener.onConfirm();
                cancel();
            }
        });
        // The window is centred, and touches outside it do not close it. setCancelable is left at
        // Dialog's default, so the back key can still cancel it without calling either listener
        // method.
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }

    public interface ShowModalDialogListener{
        void onConfirm();
        void onCancel();
    }

    /**
     * The dialog is built on the box core's context rather than the dialog's own context. Its
     * buttons are given null listeners, so a press only dismisses it and nothing is reported back
     * to the caller.
     */
    public void showModalOriginal(IBoxCore box, ShowModalReq params) {
        AlertDialog.Builder builder = new AlertDialog.Builder(box.getContext())
                .setTitle(params.getTitle())
                .setMessage(params.getContent());
        if (params.getShowCancel())
            builder.setNegativeButton(params.getCancelText(), null);
        if (params.getShowCancel())
            builder.setNegativeButton(params.getCancelText(), null);
        builder.setPositiveButton(params.getConfirmText(), null);
        AlertDialog dialog = builder.create();
        // Colours are applied only after show(), because AlertDialog creates its button views when
        // it is shown. A malformed colour string is caught and printed here, instead of failing as
        // it does in the constructor.
        dialog.show();
        if (!Utils.isEmpty(params.getCancelColor()))
            try {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(params.getCancelColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (!Utils.isEmpty(params.getConfirmColor()))
            try {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(params.getConfirmColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
