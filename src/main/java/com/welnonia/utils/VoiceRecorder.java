/*
 * Records one voice clip at a time with MediaRecorder. startRecording first releases any previous
 * recorder. It then sets up mono AMR-NB at 8 kHz, writing into a voice folder under the app's
 * files directory, and starts recording. It also starts a thread that sends a scaled amplitude
 * level to the handler every 100 ms while isRecording is true. stopRecording and discardRecording
 * both clear that flag, which ends the thread, and release the recorder; discardRecording also
 * deletes the file. The recorder field is read by the polling thread and written by the caller's
 * thread.
 */
package com.welnonia.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records a chat voice clip as AMR into the app's files, posting the microphone level (0 to 9) to the
 * given handler while recording.
 */
public class VoiceRecorder {

    private static final String EXTENSION = ".amr";

    private final Handler handler;
    private MediaRecorder recorder;
    /**
     * Loop condition of the polling thread; clearing it ends that thread within about 100 ms.
     */
    private boolean isRecording;
    private long startTime;
    private String voiceFilePath;
    private String voiceFileName;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public String startRecording(String appKey, String toChatUsername, Context context) {
        file = null;
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            // Cleared so that getVoiceFileName builds a fresh name; without this the previous
            // clip's name would be reused and its file overwritten.
            voiceFileName = null;
            // The name is uid + current millis + ".amr"; for example, uid "u1" gives
            // "u1<millis>.amr".
            voiceFileName = getVoiceFileName(toChatUsername);
            File dir = new File(context.getFilesDir(), "voice");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, voiceFileName);
            voiceFilePath = file.getAbsolutePath();
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            // Set before the polling thread starts, so the thread's first loop check already sees
            // true.
            isRecording = true;
            recorder.start();
        } catch (IOException e) {
            // A failed prepare is rethrown as an unchecked IllegalStateException. The throw
            // happens before the polling thread is created, so no level messages are sent.
            throw new IllegalStateException("prepare() failed", e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRecording) {
                        // Copied into a local so the null check and the call use the same object
                        // even if stop sets the field to null in between. An exception from a
                        // released recorder is caught below and ends the thread.
                        MediaRecorder r = recorder;
                        if (r != null) {
                            // getMaxAmplitude gives the peak since the last call, between 0 and
                            // 32767, and the integer math scales it by 13/32767. For example,
                            // 16384 becomes 6.
                            handler.sendEmptyMessage(r.getMaxAmplitude() * 13 / 0x7FFF);
                        }
                        SystemClock.sleep(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        startTime = System.currentTimeMillis();
        return file.getAbsolutePath();
    }

    public void discardRecording() {
        if (recorder != null) {
            try {
                // stop can throw when no audio was captured; the finally block still releases the
                // recorder.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder.release();
            }
            recorder = null;
            // Removes the partial clip so a discarded recording leaves no file behind.
            if (file != null && file.exists() && !file.isDirectory()) {
                file.delete();
            }
            isRecording = false;
        }
    }

    /**
     * @return the clip's length in seconds, or -1 when nothing was recorded (no permission).
     */
    public int stopRecording() {
        // Returns 0 when no recorder is active. A missing or zero-length file is deleted and gives
        // -1.
        if (recorder != null) {
            isRecording = false;
            recorder.stop();
            recorder.release();
            recorder = null;
            if (file == null || !file.exists() || !file.isFile() || file.length() == 0) {
                if (file != null) {
                    file.delete();
                }
                return -1;
            }
            // Elapsed milliseconds as whole seconds, truncated; for example, 2500 ms gives 2.
            return (int) (System.currentTimeMillis() - startTime) / 1000;
        }
        return 0;
    }

    public int getRecordTime() {
        // Whole seconds since startRecording while recording is on, and 0 otherwise.
        return isRecording ? (int) ((System.currentTimeMillis() - startTime) / 1000) : 0;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    /**
     * Caches the name. Until startRecording clears it, later calls return the same name whatever
     * uid they pass.
     */
    public String getVoiceFileName(String uid) {
        if (voiceFileName == null) {
            voiceFileName = uid + System.currentTimeMillis() + EXTENSION;
        }
        return voiceFileName;
    }
}
