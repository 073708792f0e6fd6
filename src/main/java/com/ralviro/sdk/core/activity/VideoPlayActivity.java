/*
 * Plays the video file whose path arrives under VIDEO_PATH_KEY in a VideoView with a
 * MediaController, and closes when the back image is tapped.
 */
package com.ralviro.sdk.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralviro.sdk.R;
import com.ralviro.sdk.crash.BaseCrashActivity;

import foo.android.view.OnClickListener_F;

public class VideoPlayActivity extends BaseCrashActivity {

    public static final String VIDEO_PATH_KEY = "VIDEO_PATH_KEY";
    private VideoView videoView;
    private String videoPath;
    private ImageView back;

    @Override
    protected void onCreate_F(Bundle savedInstanceState) {
        setContentView(R.layout.video_player);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener_F(this) {
            @Override
            public void onClick_F(View v) {
                finish();
            }
        });
        videoView = (VideoView) findViewById(R.id.videoView);
        videoPath = getIntent().getStringExtra(VIDEO_PATH_KEY);
        videoView.setVideoPath(videoPath);
        // The controller gives the user play, pause and seek controls anchored to the video view.
        MediaController controller = new MediaController(this);
        videoView.setMediaController(controller);
        videoView.requestFocus();
        // VideoView waits until the media is prepared before it actually starts, so calling start
        // right after setVideoPath is enough.
        videoView.start();
    }
}
