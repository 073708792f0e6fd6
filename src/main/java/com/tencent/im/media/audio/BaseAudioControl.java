/*
 * Plays one audio file at a time, building a fresh MediaPlayer for each playable, with work posted
 * to a main-thread handler. Starting goes through a delayed runnable. A synchronous prepare
 * follows, then onAudioControllerReady, then playback and a self-reposting task that reports the
 * position every 500 ms. Completion, error, a failed prepare and stopAudio all release the player
 * and report onEndPlay; only completion also calls onPlayCompleted for subclasses.
 */
package com.tencent.im.media.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one voice at a time through the speaker, or the earpiece in earphone mode, and tells a
 * listener when it is ready, how far it has come (every 500 ms) and when it has ended.
 */
public class BaseAudioControl<T> {

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    private static final int PROGRESS_INTERVAL = 500;

    protected final Context context;
    /**
     * On the main looper, so the delayed start, the progress updates and the listener calls made
     * from them run on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected AudioControlListener audioControlListener;
    protected Playable currentPlayable;
    private MediaPlayer player;
    private boolean earPhoneModeEnable;
    private Runnable pendingStart;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops reposting itself once release has cleared the player or playable;
            // release also removes it.
            if (player != null && currentPlayable != null) {
                if (audioControlListener != null) {
                    audioControlListener.updatePlayingProgress(currentPlayable, player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    protected BaseAudioControl(Context context) {
        // The application context is kept so the control does not hold on to a screen.
        this.context = context.getApplicationContext();
    }

    public void setEarPhoneModeEnable(boolean enable) {
        // Read only when a player is built, so a change applies from the next playable.
        this.earPhoneModeEnable = enable;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        this.audioControlListener = listener;
    }

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public boolean isPlayingAudio() {
        // False while a start is still waiting out its delay, since the playable becomes current
        // only in startPlay.
        return currentPlayable != null;
    }

    /** Plays the playable after the delay, stopping whatever plays now. */
    protected void startPlayAudioDelay(long delayMillis, final Playable playable, AudioControlListener listener) {
        // Stops before swapping the listener, so the old playable's onEndPlay goes to the old
        // listener.
        stopAudio();
        this.audioControlListener = listener;
        pendingStart = new Runnable() {
            @Override
            public void run() {
                // Cleared when run, so a later stopAudio does not try to remove a runnable that
                // has already run.
                pendingStart = null;
                startPlay(playable);
            }
        };
        handler.postDelayed(pendingStart, delayMillis);
    }

    private void startPlay(Playable playable) {
        String path = playable.getPath();
        if (path == null) {
            // Reports the end at once; this playable never becomes current.
            endPlay(playable);
            return;
        }
        currentPlayable = playable;
        player = new MediaPlayer();
        player.setAudioStreamType(earPhoneModeEnable ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Captured first, because release clears currentPlayable.
                Playable played = currentPlayable;
                release();
                endPlay(played);
                onPlayCompleted(played);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Playable played = currentPlayable;
                release();
                endPlay(played);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            release();
            endPlay(playable);
            return;
        }
        // Ready is reported after a successful prepare and before start; the first progress report
        // comes 500 ms later.
        if (audioControlListener != null) {
            audioControlListener.onAudioControllerReady(playable);
        }
        player.start();
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    /** After a voice has played to its end; nothing by default. */
    protected void onPlayCompleted(Playable played) {
    }

    private void endPlay(Playable playable) {
        // A null playable, as in stopAudio with nothing playing, reports nothing.
        if (audioControlListener != null && playable != null) {
            audioControlListener.onEndPlay(playable);
        }
    }

    public void stopAudio() {
        if (pendingStart != null) {
            handler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
        Playable playing = currentPlayable;
        if (player != null) {
            player.stop();
        }
        release();
        // Reports the end of the voice that was playing, captured before release cleared it.
        endPlay(playing);
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        currentPlayable = null;
    }
}
