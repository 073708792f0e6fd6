/*
 * Plays a looping ring from one app-wide instance: play creates a new SoundPool, loads the ring
 * sound and starts it when loading finishes, and stop halts the stream and releases the pool. Both
 * methods and the load callback lock the same instance, and the playing flag plus the pool
 * identity check keep a late load callback from starting sound after stop or after a newer play.
 */
package com.solvovia;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/**
 * Plays the looping ring of an audio or video call until stop() is called.
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        RING
    }

    private static AVChatSoundPlayer sInstance;

    private final Context context;
    private SoundPool soundPool;
    private int streamId;
    private boolean playing;

    public static synchronized AVChatSoundPlayer instance() {
        if (sInstance == null) {
            sInstance = new AVChatSoundPlayer(DzhApplication.getAppInstance());
        }
        return sInstance;
    }

    private AVChatSoundPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void play(RingerTypeEnum type) {
        // Releasing any earlier pool first means at most one ring plays at a time.
        stop();
        playing = true;
        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                synchronized (AVChatSoundPlayer.this) {
                    if (status == 0 && playing && pool == soundPool) {
                        // A loop value of -1 repeats the sound until stop is called.
                        streamId = pool.play(sampleId, 1f, 1f, 0, -1, 1f);
                    }
                }
            }
        });
        soundPool.load(context, R.raw.call, 1);
    }

    public synchronized void stop() {
        playing = false;
        if (soundPool != null) {
            // streamId stays 0 until loading finishes, so stop before then only releases the pool.
            if (streamId != 0) {
                soundPool.stop(streamId);
                streamId = 0;
            }
            soundPool.release();
            soundPool = null;
        }
    }
}
