package com.ralviro.sdk.view.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.ralviro.sdk.view.pickerview.listener.OnDismissListener;

/**
 * A picker shown as a dialog at the bottom of the screen: a bar with cancel and confirm, then one
 * wheel (NumberPicker) per column.
 */
public abstract class BasePickerView {

    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout dialogContainerLayout;
    protected final LinearLayout wheels;
    private OnDismissListener onDismissListener;
    private boolean confirmed;

    protected BasePickerView(Context context, int submitColor, int cancelColor) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        dialogContainerLayout = new LinearLayout(context);
        dialogContainerLayout.setOrientation(LinearLayout.VERTICAL);
        dialogContainerLayout.setBackgroundColor(Color.WHITE);
        root.addView(dialogContainerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTextColor(cancelColor);
        cancel.setBackgroundColor(Color.TRANSPARENT);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setTextColor(submitColor);
        submit.setBackgroundColor(Color.TRANSPARENT);
        submit.setOnClickListener(v -> {
            confirmed = true;
            onSubmit(v);
            dialog.dismiss();
        });
        View gap = new View(context);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        dialogContainerLayout.addView(bar);

        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        dialogContainerLayout.addView(wheels);

        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this, !confirmed);
            }
        });
    }

    protected NumberPicker addWheel() {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Reports the current choice to the select listener.
     */
    protected abstract void onSubmit(View v);

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return dialogContainerLayout;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        confirmed = false;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
