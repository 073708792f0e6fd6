/*
 * Plays one voice clip per tap and switches its icon between a still image and a running
 * animation. Two static fields, shared by every instance, record whether anything is playing and
 * which listener owns it. A tap first stops whatever is playing; a second tap on the playing clip
 * only stops it. playVoice requests audio focus, stops other playback and prepares a MediaPlayer
 * in the background. The prepared callback starts sound and animation, and completion, errors or a
 * new tap all end in stopPlayVoice, which restores the icon, releases the player, clears the
 * shared state and abandons focus.
 */
package com.welnonia.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.util.Functions;
import com.welnonia.bean.MessageContent;
import com.welnonia.bean.MessageData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

public class VideoPlayListener implements View.OnClickListener {
    /**
     * True from just before preparing until some listener runs stopPlayVoice.
     */
    public static boolean isPlaying = false;
    /**
     * Only the owning instance clears this in stopPlayVoice.
     */
    public static VideoPlayListener currentPlayListener = null;

    private MessageContent message;
    ImageView voiceIconView;// 语音控制按钮

    private AnimationDrawable voiceAnimation = null;
    MediaPlayer mediaPlayer = null;
    private MessageAdapter adapter;
    Context activity;

    private String fromWhere;//区别从什么地方进入的

    /**
     * fromWhere stays null here, so icons are chosen by comparing the sender with the current
     * user.
     */
    public VideoPlayListener(MessageContent msg, ImageView v, MessageAdapter adapter, Context activity, String where) {
        this.message = msg;
        this.adapter = adapter;
        this.voiceIconView = v;
        this.activity = activity;
    }

    /**
     * adapter stays null, so playVoice does not stop video or AudioPlayListener playback for these
     * instances.
     */
    public VideoPlayListener(String where, String fromuser, String msg, ImageView v, Context activity) {
        this.fromWhere = where;
        this.message = new MessageContent();
        this.message.fromuser = fromuser;
        this.message.msg = new MessageData();
        this.message.msg.content = msg;
        this.voiceIconView = v;
        this.activity = activity;
    }

    // 停止语音播放
    public void stopPlayVoice() {

        // Still null if showAnimation never ran, for example when stopped before preparing
        // finished.
        if (voiceAnimation != null) {
            // 停止语音播放动画
            voiceAnimation.stop();
        }

        //因为已经播放完毕，所以显示静止不动的图片
        if ("birdmessage".equals(fromWhere)) {
            voiceIconView.setImageResource(R.drawable.bird_voice_white);
        } else if (UserManager.getInstance().getUserName().equals(message.fromuser)) {// 发送的语音消息
            voiceIconView.setImageResource(R.drawable.bird_voice_blue);
        } else {// 收到的语音消息
            voiceIconView.setImageResource(R.drawable.bird_voice_white);
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // Also released when stop throws, as it does while the player is still preparing.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        isPlaying = false;
        // This check keeps a late stop from an older listener from clearing a newer owner.
        if (currentPlayListener == this) {
            currentPlayListener = null;
        }
        // Give audio focus back so other apps' audio can resume.
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Passes the same null listener used in requestAudioFocus, which pairs the two calls.
        audioManager.abandonAudioFocus(null);
    }

    // 开始播放语音
    public void playVoice(String url) {
        // Only URLs starting with "http" or existing local paths play; anything else returns
        // silently, with no toast.
        if (url.startsWith("http") || new File(url).exists()) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            int x = audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC, //
                    AudioManager.AUDIOFOCUS_GAIN);

            // Returning here leaves the shared state untouched.
            if (x != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Functions.logV("bird", "mediaPlayer error");
                return;
            }

            if (adapter != null) {
                VideoView currentPlayingVideoView = adapter.getCurrentPlayingVideoView();
                if (currentPlayingVideoView != null && currentPlayingVideoView.isPlaying()) {
                    try {
                        currentPlayingVideoView.stopPlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This local shadows this class's static field and refers to AudioPlayListener's.
                AudioPlayListener currentPlayListener = AudioPlayListener.currentPlayListener;
                if (currentPlayListener != null && AudioPlayListener.isPlaying) {
                    try {
                        currentPlayListener.stopPlayVoice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(url);
                // Prepared in the background so a remote source does not block the calling thread.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // Preparing can finish after this play was stopped or replaced. For
                        // example, if another voice is tapped meanwhile, currentPlayListener
                        // points to that other instance, so this player is released instead of
                        // started.
                        if (mp != mediaPlayer || !isPlaying || currentPlayListener != VideoPlayListener.this) {
                            mp.release();
                            return;
                        }
                        Functions.logV("bird", "mediaPlayer.playVoice()");
                        mp.start();
                        showAnimation();
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        Functions.logV("bird", "mediaPlayer onCompletion");
                        // The field is nulled first, so stopPlayVoice skips stop and release and
                        // only resets the icon, shared state and focus.
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopPlayVoice(); // stop animation
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Functions.logV("bird", "mediaPlayer onError");
                        stopPlayVoice();
                        Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });

                // Set before preparing starts; a failed source clears it again through the error
                // listener.
                isPlaying = true;
                currentPlayListener = this;
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                stopPlayVoice();
                Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // play voice, and start animation
        if ("birdmessage".equals(fromWhere)) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else if (UserManager.getInstance().getUserName().equals(message.fromuser)) {// 发送的语音消息
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        } else {// 收到的语音消息
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        }
        // The cast requires each icon set above to be an animation drawable.
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        // This must be computed before stopping, because stopPlayVoice clears isPlaying. Tapping
        // the playing clip gives true and stops it; tapping another clip gives false, stops the
        // old one and plays this one.
        boolean isPlayClickedVoice = isPlaying && this == currentPlayListener;
        /***** 停止当前语音播放 */
        if (isPlaying)
            currentPlayListener.stopPlayVoice();

        if (isPlayClickedVoice) {// 如果点击的是同一个语音且点击前正在播放，则点击后不再播放
            return;
        }
        activity.getResources().getString(R.string.Is_download_voice_click_later);
        // 如果不再播放本语音，则停止原来的语音播放
        if (isPlaying)
            currentPlayListener.stopPlayVoice();

        // The message content holds the clip's URL or file path; while it is empty there is
        // nothing to play yet.
        if (!TextUtils.isEmpty(message.msg.content)) {
            playVoice(message.msg.content);
        } else {
            Toast.makeText(activity, "审核中，请稍微再试", Toast.LENGTH_SHORT).show();
        }
    }
}
