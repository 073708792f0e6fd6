/*
 * Plays one voice message when its view is clicked, toggling between play and stop, and
 * coordinates with other voice listeners through the static isPlaying flag and
 * currentPlayListener. onClick reads the label on mTv and that static state, then either stops
 * this listener or stops the current one and calls playVoice with the message content. playVoice
 * takes audio focus, pauses any video the adapter is playing, stops a playing VideoPlayListener,
 * and then prepares and starts a fresh MediaPlayer. stopPlayVoice undoes this by stopping the
 * player, resetting the label and flag, and abandoning focus. The label text also serves as state,
 * because onClick compares it with the stop string.
 */
package com.welnonia.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.dazhihui.util.Functions;
import com.welnonia.bean.MessageContent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

public class AudioPlayListener implements View.OnClickListener {

    /**
     * Shared by every instance. It becomes true only after a successful prepare and is cleared by
     * stopPlayVoice; onClick reads it to learn whether any voice is playing.
     */
    public static boolean isPlaying = false;
    /**
     * Set together with isPlaying after a successful prepare, so whenever isPlaying is true this
     * points at the listener that started playback, and a new play can stop it first.
     */
    public static AudioPlayListener currentPlayListener = null;
    private MessageContent message;
    private TextView mTv;
    private AnimationDrawable voiceAnimation = null;
    /**
     * Created anew on each playVoice call and released by stopPlayVoice, by the completion
     * listener or by the catch block after a failed prepare.
     */
    MediaPlayer mediaPlayer = null;
    private MessageAdapter adapter;

    Context activity;
    private String fromWhere;

    public AudioPlayListener(MessageContent message,
                             TextView mTv,
                             MessageAdapter adapter,
                             Context activity) {
        super();
        this.message = message;
        this.mTv = mTv;
        this.adapter = adapter;
        this.activity = activity;
    }

    /**
     * Tolerates a listener that never played, because the animation and the player are both
     * null-checked. currentPlayListener is left unchanged, so onClick also tests isPlaying and the
     * label before treating this listener as playing.
     */
    public void stopPlayVoice() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // onClick compares against the stop label, so once the label is reset here the next click
        // on this view starts playback again.
        mTv.setText("点击重听");
        isPlaying = false;
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    /**
     * filePath is either a local file path or a URL. If a local file is missing, or audio focus is
     * refused, the method returns before the label or any state changes.
     */
    public void playVoice(String filePath) {
        // Any path starting with "http" skips the disk check and goes to MediaPlayer as a URL.
        if (!filePath.startsWith("http")) {
            if (!new File(filePath).exists()) {
                return;
            }
        }
        AudioManager am = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        int requestResult = am.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // A granted request falls through the empty branch. Any other result is logged and ends
        // the call, leaving no player created.
        if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        } else {
            Functions.logV("bird", "mediaPlayer error");
            return;
        }
        // The stop label is set before preparation. If preparation fails, stopPlayVoice in the
        // catch block sets the label back to the replay text.
        mTv.setText("点击停止");
        // Pauses the adapter's playing video and stops the video listener's playback, so voice and
        // video do not sound together.
        if (adapter != null) {
            VideoView currentPlayingVideoView = adapter.getCurrentPlayingVideoView();
            if (currentPlayingVideoView != null) {
                if (currentPlayingVideoView.isPlaying()) {
                    currentPlayingVideoView.pause();
                }
            }
            VideoPlayListener currentPlayListener = VideoPlayListener.currentPlayListener;
            if (currentPlayListener != null && VideoPlayListener.isPlaying) {
                currentPlayListener.stopPlayVoice();
            }
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare() runs synchronously, so a URL source blocks the calling thread until it is
            // buffered. Any failure lands in the catch block, which releases the player and resets
            // the label and state.
            mediaPlayer.prepare();
            // The completion listener releases the player and nulls the field before calling
            // stopPlayVoice, so stopPlayVoice skips stop and release on a player that is already
            // released.
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Functions.logV("bird", "mediaPlayer onCompletion");
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice();
                            mTv.setText("点击重听");
                        }

                    });
            // Returning false tells MediaPlayer the error is unhandled, which makes it call the
            // completion listener, and that listener does the cleanup.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Functions.logV("bird", "mediaPlayer onError");
                    return false;
                }
            });
            // These are set only after prepare succeeds, so a failed prepare never marks this
            // listener as playing or current.
            isPlaying = true;
            currentPlayListener = this;
            Functions.logV("bird", "mediaPlayer.getDuration()=" + mediaPlayer.getDuration());
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
            // The player is released and nulled before stopPlayVoice runs, so that method does not
            // call stop on a player that never prepared.
            mediaPlayer.release();
            mediaPlayer = null;
            stopPlayVoice();
            Toast.makeText(activity, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Suppose listener A is playing. Clicking A finds the stop label, isPlaying true and A as
     * current, so it stops. Clicking B finds B's label is not the stop text, so c1 is false and
     * the else branch stops A through currentPlayListener, then plays B.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        boolean c1 = false;
        boolean c3 = false;

        if (mTv.getText().toString().equals("点击停止")) {
            c1 = true;
        }

        if (isPlaying) {
            c3 = true;
        }

        // Stopping needs all three conditions: this view shows the stop label, some voice is
        // playing, and this listener started it.
        if (c1 && c3 && this == currentPlayListener) {//正在播放
            stopPlayVoice();
        } else {//未播放,先停止其它的,再播放当前的
            // c3 implies currentPlayListener is non-null, because it is assigned together with
            // isPlaying.
            if (c3) {
                currentPlayListener.stopPlayVoice();
            }
            // The content field holds the audio path or URL. When it is empty, a toast is shown
            // instead and nothing plays.
            if (!TextUtils.isEmpty(message.msg.content)) {
                playVoice(message.msg.content);
            } else {
                Toast.makeText(activity, "审核中，请稍微再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
