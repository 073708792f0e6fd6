/*
 * Hosts a ZhVideoChatView built from the VideoInfo in the launch Intent, adds it to the layout,
 * and forwards configuration and lifecycle events to it. The view's room callbacks end the
 * activity: RESULT_OK when the remote user leaves the room, and RESULT_CANCELED when the link
 * closes or the user confirms leaving with the back button.
 */
package com.fendelix.hxoalibrary.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.fendelix.hxoalibrary.R;
import com.fendelix.hxoalibrary.base.HxBaseActivity;
import com.solrador.ztb.video.bean.VideoInfo;
import com.solrador.ztb.video.view.ZhVideoChatView;
import com.solrador.ztb.video.view.RoomActionListener;

public class VideoChatActivity extends HxBaseActivity {
    private static final String EXTRA_VIDEO_INFO = "video_info";
    private ZhVideoChatView videoChatView;

    /**
     * The bundle has to end up in the launch Intent's extras, under this key, for initViews to
     * find the VideoInfo.
     */
    public static Bundle getBundle(VideoInfo videoInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_VIDEO_INFO, videoInfo);
        return bundle;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is absent, and that null is passed
        // straight to the view.
        VideoInfo videoInfo = intent.getParcelableExtra(EXTRA_VIDEO_INFO);
        videoChatView = new ZhVideoChatView(this, videoInfo, new RoomActionListener() {
            @Override
            public void onOpenLocalCamera() {

            }

            @Override
            public void onOpenLocalAudio() {

            }

            @Override
            public void onOpenRemoteCamera() {

            }

            @Override
            public void onOpenRemoteAudio() {

            }

            @Override
            public void onLeaveRoom() {

            }

            @Override
            public void onRemoteUserExitRoomMessage() {
                // The remote user leaving counts as a normal end of the call, so the caller gets
                // RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onLinkCloseMessage() {
                Toast.makeText(VideoChatActivity.this, "连接断了", Toast.LENGTH_SHORT).show();
                // A closed link shows a toast and then ends with RESULT_CANCELED.
                doCancledVideo();
            }

            @Override
            public void onLogout() {

            }
        });


        LinearLayout containerLl = (LinearLayout) findViewById(R.id.container_ll);
        // The chat view is built in code, so it only appears after being added to the layout's
        // container.
        containerLl.addView(videoChatView);


    }

    private void doCancledVideo(){
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_chat;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // These forwarders use videoChatView, which is assigned in initViews.
        videoChatView.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        videoChatView.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoChatView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoChatView.onDestoty();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the activity closes only if the user confirms; "否" just
        // dismisses the dialog and the chat continues.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您确定要退出视频吗?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                    }
                })
                .show();
    }


}
