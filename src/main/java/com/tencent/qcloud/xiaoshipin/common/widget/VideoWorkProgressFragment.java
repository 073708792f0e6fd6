/*
 * Progress dialog built in code. Callers create it with newInstance, set the stop button,
 * full-screen mode and listener, show it, and then push percentages as the work advances. Progress
 * and step text are kept in fields: values sent before the views exist are applied when
 * onCreateDialog runs, and later ones update the views directly.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 视频处理（拼接、生成、上传）进度对话框，可带停止按钮
 */
public class VideoWorkProgressFragment extends DialogFragment {

    private static final String KEY_TEXT = "text";

    private ProgressBar progressBar;
    private TextView progressText;
    private int progress;
    private String message;
    private boolean canCancel = true;
    private boolean fullScreen;
    private View.OnClickListener stopListener;

    /**
     * Only the title goes into the arguments, which the framework keeps when it recreates the
     * fragment. The other settings are plain fields that start at their defaults on a new
     * instance.
     */
    public static VideoWorkProgressFragment newInstance(String text) {
        VideoWorkProgressFragment fragment = new VideoWorkProgressFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 是否显示停止按钮
     */
    public void setCanCancel(boolean canCancel) {
        // Read only in onCreateDialog, so it must be set before the dialog is shown; the same
        // holds for setFullScreen.
        this.canCancel = canCancel;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Looked up at click time, so it can be set or replaced after showing; with none set, the stop
     * button does nothing.
     */
    public void setOnClickStopListener(View.OnClickListener listener) {
        stopListener = listener;
    }

    /**
     * @param progress 0~100
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // Before onCreateDialog the views are null, so only the field is stored. A message of 正在压缩
        // at 40 shows 正在压缩 40%, and without a message it shows just 40%.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(message == null ? progress + "%" : message + " " + progress + "%");
        }
    }

    /**
     * @param progress 0~100
     * @param message  当前步骤，如“正在压缩”
     */
    public void setProgress(int progress, String message) {
        this.message = message;
        setProgress(progress);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16dp in pixels, for example 48 at density 3. It is used for the frame and halved
        // vertically for the stop button.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // Black at alpha 0xCC, about 80% opaque, behind the white text.
        layout.setBackgroundColor(0xCC000000);
        TextView title = new TextView(getActivity());
        title.setTextColor(Color.WHITE);
        title.setText(getArguments() == null ? "" : getArguments().getString(KEY_TEXT, ""));
        layout.addView(title);
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressText = new TextView(getActivity());
        progressText.setTextColor(Color.WHITE);
        layout.addView(progressText);
        if (canCancel) {
            TextView stop = new TextView(getActivity());
            stop.setText("停止");
            stop.setTextColor(Color.WHITE);
            stop.setPadding(padding, padding / 2, padding, padding / 2);
            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stopListener != null) {
                        stopListener.onClick(v);
                    }
                }
            });
            layout.addView(stop);
        }
        dialog.setContentView(layout);
        if (fullScreen && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Applies any progress and message that arrived before the views existed.
        setProgress(progress);
        return dialog;
    }
}
