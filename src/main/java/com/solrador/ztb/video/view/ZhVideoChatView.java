/*
 * A HxVideoChatView with its own layout, a hang-up button and a timer for the elapsed call time.
 * The init override runs the base setup and then looks up its views. It routes hang-up clicks
 * through click tracking to the Activity's onBackPressed. It then starts a one-second ticker on
 * the base handler that stops after onDestoty.
 */
package com.solrador.ztb.video.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.solrador.ztb.video.bean.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import ztb.shhxzq.com.videolibrary.R;

public class ZhVideoChatView extends HxVideoChatView {

    /**
     * These initializers run after init, which the superclass constructor calls. The ticker first
     * reads formatter and titleTime a second later, when both are set.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    /**
     * Starting at minus the raw zone offset makes the local-time formatter show 00:00:00; for
     * UTC+8 the start is -28800000 ms.
     */
    private long titleTime = 0 - TimeZone.getDefault().getRawOffset();
    private TextView timerTv;
    private RelativeLayout bottomSlideRl;
    /**
     * This flag is separate from the base class's private flag of the same name. onDestoty sets
     * both, and only this one stops the timer.
     */
    private boolean isDestory;

    public ZhVideoChatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VideoInfo videoInfo, RoomActionListener callback) {
        super(context, attrs, defStyleAttr, defStyleRes, videoInfo, callback);
    }

    public ZhVideoChatView(Context context, AttributeSet attrs, int defStyleAttr, VideoInfo videoInfo, RoomActionListener callback) {
        super(context, attrs, defStyleAttr, videoInfo, callback);
    }

    public ZhVideoChatView(Context context, AttributeSet attrs, VideoInfo videoInfo, RoomActionListener callback) {
        super(context, attrs, videoInfo, callback);
    }

    public ZhVideoChatView(Context context, VideoInfo videoInfo, RoomActionListener callback) {
        super(context, videoInfo, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_zh_video_chat;
    }

    @Override
    protected void init(final Context context, VideoInfo videoInfo, RoomActionListener callback) {
        super.init(context, videoInfo, callback);

        bottomSlideRl = (RelativeLayout) findViewById(R.id.bottom_slide_rl);
        timerTv = (TextView)findViewById(R.id.timer_tv);
        // The cast needs context to be an Activity; pressing back is how the call ends from this
        // button.
        findViewById(R.id.hang_up_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                ((Activity)context).onBackPressed();
            }
        });
        // Adds one second and reposts itself each second until isDestory is set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestory) {
                    return;
                }
                titleTime = titleTime + 1000;
                timerTv.setText(formatter.format(titleTime));
                handler.postDelayed(this,1000);
            }
        },1000);
    }

    @Override
    public void onDestoty() {
        super.onDestoty();
        isDestory = true;
    }
}
