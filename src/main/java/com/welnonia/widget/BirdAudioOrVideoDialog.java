/*
 * Shows a bottom-anchored dialog with a video row, an audio row and a cancel label, and tapping
 * any of them closes the dialog. The constructor clears the window background, onCreate inflates
 * the layout and binds the three click targets, and show() resizes the window once it is visible.
 * A caller may store a target account with setToUserAccid before the user taps.
 */
package com.welnonia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BirdAudioOrVideoDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private RelativeLayout mRlVideo;
    private TextView mTvVideo;
    private TextView mTvVideoPrice;
    private RelativeLayout mRlAudio;
    private TextView mTvAudio;
    private TextView mTvAudioPrice;
    private TextView mTvCancel;

    /**
     * Set only through setToUserAccid and null until then; the click handler accepts null, empty
     * or any other value.
     */
    private String toUserAccid;

    public BirdAudioOrVideoDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bird_audio_or_video_dialog);

        mRlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        mTvVideo = (TextView) findViewById(R.id.tv_video);
        mTvVideoPrice = (TextView) findViewById(R.id.tv_video_price);
        mRlAudio = (RelativeLayout) findViewById(R.id.rl_audio);
        mTvAudio = (TextView) findViewById(R.id.tv_audio);
        mTvAudioPrice = (TextView) findViewById(R.id.tv_audio_price);
        // The cancel view's id comes from com.torvora.app.sjkh.R, not the app's R. The matching case
        // in onClick must use the same class or the tap falls through.
        mTvCancel = (TextView) findViewById(com.torvora.app.sjkh.R.id.tv_cancel);

        mRlVideo.setOnClickListener(this);
        mRlAudio.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

    }

    @Override
    public void show(){
        super.show();
        // Applied after super.show(): the window is pinned to the bottom edge, spans the full
        // screen width and wraps its content height, and clearing the decor view padding lets the
        // content reach the screen edges.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each tap is first reported to the analytics SDK, then routed by view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.rl_video:
                if (null != toUserAccid) {
                    if (TextUtils.isEmpty(toUserAccid)) {

                    }
                }
                // Either row closes the dialog whatever toUserAccid holds, including null or an
                // empty string.
                dismiss();
                break;
            case R.id.rl_audio:
                if (null != toUserAccid) {
                    if (TextUtils.isEmpty(toUserAccid)) {

                    }
                }
                dismiss();
                break;
            case com.torvora.app.sjkh.R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public void setToUserAccid(String toUserAccid) {
        this.toUserAccid = toUserAccid;
    }
}
