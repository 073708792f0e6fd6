/*
 * Plays the video attached to a chat message, full width and centred on black, optionally with the
 * sound off. The message cannot go in the intent, so the starters leave it in a static field, and
 * onCreate takes it and clears it. If the attachment already has a local path, playback starts
 * from it at once. Otherwise the attachment is downloaded through MessageDownloader and played
 * from the path it then has, and a failed download shows a toast and closes the screen.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.tencent.im.attachment.FileAttachment;
import com.tencent.im.attachment.GroupVideoAttachment;
import com.tencent.im.attachment.MsgAttachment;
import com.tencent.im.helper.MessageDownloader;
import com.tencent.im.helper.RequestCallback;
import com.tencent.qcloud.timchat.model.Message;

/**
 * Plays the video of a message full screen (muted when started so), downloading it first when it
 * is not on the device yet.
 */
public class WatchVideoActivity extends Activity {
    /**
     * Intent key for the boolean that mutes playback.
     */
    private static final String EXTRA_MUTE = "mute";

    /** The message handed from the starter; a message cannot travel in the intent. */
    private static Message pendingMessage;

    private Message message;
    private VideoView videoView;

    /**
     * Plays with sound.
     */
    public static void startWithMessage(Context context, Message message) {
        start(context, message, false);
    }

    /** As startWithMessage, muted when mute is set. */
    public static void startWithMessage(Context context, Message message, boolean mute) {
        start(context, message, mute);
    }

    /**
     * Plays with the volume set to zero.
     */
    public static void startAndNoVoice(Context context, Message message) {
        start(context, message, true);
    }

    /**
     * Only one message can wait in the static field. A second start before the first screen's
     * onCreate replaces it, so both screens would get the second message or null.
     */
    private static void start(Context context, Message message, boolean mute) {
        pendingMessage = message;
        Intent intent = new Intent(context, WatchVideoActivity.class);
        intent.putExtra(EXTRA_MUTE, mute);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking the message and clearing the field means a re-created instance, for example after
        // a rotation, finds null and closes instead of replaying an old message.
        message = pendingMessage;
        pendingMessage = null;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // Full width, natural height, centred vertically by the gravity.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (message == null) {
            finish();
            return;
        }
        // A missing extra means sound on.
        final boolean mute = getIntent().getBooleanExtra(EXTRA_MUTE, false);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Muting is applied on the player once it is prepared, because the player only
                // exists from then on. Playback then starts on its own without a tap.
                if (mute) {
                    mp.setVolume(0f, 0f);
                }
                videoView.start();
            }
        });
        // A non-empty local path means the file is already there, so the download is skipped.
        String path = localPath();
        if (!TextUtils.isEmpty(path)) {
            videoView.setVideoPath(path);
            return;
        }
        MessageDownloader.getInstance().downloadAttachment(message, false, new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object param) {
                // The path is read again after the download. The screen ignores the result if it
                // is already closing, or if there is still no path.
                String downloaded = localPath();
                if (!isFinishing() && !TextUtils.isEmpty(downloaded)) {
                    videoView.setVideoPath(downloaded);
                }
            }

            @Override
            public void onFailed(int code) {
                fail();
            }

            @Override
            public void onException(Throwable exception) {
                fail();
            }
        });
    }

    /**
     * Only file and group-video attachments give a path. Any other attachment, or one without a
     * path, gives null or empty, which sends onCreate to the download.
     */
    private String localPath() {
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof FileAttachment) {
            return ((FileAttachment) attachment).getPath();
        } else if (attachment instanceof GroupVideoAttachment) {
            return ((GroupVideoAttachment) attachment).getPath();
        }
        return null;
    }

    private void fail() {
        // The check keeps a late failure from showing a toast or calling finish again after the
        // screen is already closing.
        if (!isFinishing()) {
            Toast.makeText(this, "视频下载失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused when the screen leaves the foreground. Nothing in this class starts
        // it again on return.
        if (videoView != null) {
            videoView.pause();
        }
    }
}
