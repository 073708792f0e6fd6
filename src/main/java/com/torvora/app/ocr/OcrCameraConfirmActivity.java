/*
 * Confirmation screen for a recognition result. start stores the result and the listener in static
 * fields and then launches the activity. "确认" finishes the screen and passes the result to
 * onConfirm. "重扫" finishes and calls onCancel. The back key calls onBack. The static fields keep
 * their values after the screen closes, until the next start replaces them.
 */
package com.torvora.app.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvora.app.RecognizeResult;

/**
 * 识别结果确认页：“确认”使用该结果，“重扫”重新扫描，返回键退出识别
 */
public class OcrCameraConfirmActivity extends Activity {

    public interface OnButtonClickListener {
        void onConfirm(RecognizeResult info);

        void onBack();

        void onCancel();
    }

    /**
     * Static fields, so they outlive the activity instance and are shared. Each start call
     * overwrites what the previous call stored.
     */
    private static RecognizeResult sResult;
    private static OnButtonClickListener sListener;

    public static void start(Context context, RecognizeResult result, String ocrType, OnButtonClickListener listener) {
        sResult = result;
        sListener = listener;
        Intent intent = new Intent(context, OcrCameraConfirmActivity.class);
        intent.putExtra("ocrType", ocrType);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // A result of type 2 gets the title for the emblem side; a null result or any other type
        // gets the general title.
        title.setText(sResult != null && sResult.getType() == 2 ? "请确认证件国徽面" : "请确认识别结果");
        root.addView(title);
        Button confirm = new Button(this);
        confirm.setText("确认");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes before the listener runs; the listener still receives
                // sResult because the static field is untouched by finish.
                finish();
                if (sListener != null) {
                    sListener.onConfirm(sResult);
                }
            }
        });
        Button retry = new Button(this);
        retry.setText("重扫");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rescan reports onCancel, not onBack; onBack is reached only through the back
                // key.
                finish();
                if (sListener != null) {
                    sListener.onCancel();
                }
            }
        });
        root.addView(confirm);
        root.addView(retry);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and only then is the listener told that the user went back.
        super.onBackPressed();
        if (sListener != null) {
            sListener.onBack();
        }
    }
}
