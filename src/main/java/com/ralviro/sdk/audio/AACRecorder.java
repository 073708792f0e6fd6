/*
 * The setters only store settings in fields, and start reads them once to build a fresh
 * MediaRecorder, so a change made while recording applies to the next recording. A recording runs
 * through start, optional pause and resume, then stop. Stop releases the recorder, reads the
 * finished file and hands it to the frame listener before telling the stop listener. Timing fields
 * shared by pause, resume and getRecordTime keep a running length that leaves pauses out.
 */
package com.ralviro.sdk.audio;

import android.media.MediaRecorder;
import android.os.Build;

import com.ralviro.sdk.audio.interf.IAudioRecorder;
import com.ralviro.sdk.audio.interf.OnErrorListener;
import com.ralviro.sdk.audio.interf.OnFrameRecordedListener;
import com.ralviro.sdk.audio.interf.OnStopListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Records AAC (ADTS) with the system's MediaRecorder. A frame listener gets the whole recording as
 * its last frame when recording stops.
 */
public class AACRecorder implements IAudioRecorder {

    /**
     * Defaults until a setter changes them: microphone input, 44.1 kHz stereo, 128 kbps.
     */
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int sampleRateInHz = 44100;
    private int channelCount = 2;
    private int bitRate = 128000;
    private int frameSize = -1;
    /**
     * Maximum length in milliseconds, 60,000 by default. It is cast to int for setMaxDuration.
     */
    private long duration = 60 * 1000L;

    private MediaRecorder recorder;
    private File recordFile;
    private OnFrameRecordedListener frameListener;
    private OnErrorListener errorListener;
    /**
     * True only between a successful start and the next stop or release. Start, pause, resume,
     * stop and getRecordTime all check it first.
     */
    private boolean isRecording = false;
    private boolean isPause = false;
    /**
     * Wall-clock bookkeeping for getRecordTime. Example: start at 0, pause at 10,000, resume at
     * 13,000 and read at 20,000 gives pausedTotal 3,000 and a time of 20,000 - 0 - 3,000 = 17,000.
     */
    private long startTime;
    private long pausedAt;
    private long pausedTotal;
    private long recordTime;

    @Override
    public void setAudioSource(String audioSource) {
        // An unknown name leaves the previous source unchanged, and "auto" maps to voice
        // communication. Switching on a null String throws NullPointerException.
        switch (audioSource) {
            case "mic":
                this.audioSource = MediaRecorder.AudioSource.MIC;
                break;
            case "camcorder":
                this.audioSource = MediaRecorder.AudioSource.CAMCORDER;
                break;
            case "auto":
            case "voice_communication":
                this.audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                break;
            case "voice_recognition":
                this.audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
                break;
        }
    }

    @Override
    public void setSampleRateInHz(int sampleRateInHz) {
        this.sampleRateInHz = sampleRateInHz;
    }

    @Override
    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    @Override
    public void setChannelConfig(int channelConfig) {
        // Takes a channel count, not a mask: 1 gives mono, and any other value (2, 12, 0) gives
        // stereo.
        this.channelCount = channelConfig == 1 ? 1 : 2;
    }

    @Override
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void start(File destinationFile) {
        start(destinationFile, null, null);
    }

    @Override
    public void start(File destinationFile, OnFrameRecordedListener listener, OnErrorListener errorListener) {
        // A second start while recording is ignored and keeps the current file and listeners.
        if (isRecording) {
            return;
        }
        this.frameListener = listener;
        this.errorListener = errorListener;
        this.recordFile = destinationFile;
        // An old file is deleted so the recorder writes from scratch, and missing parent folders
        // are created first.
        if (destinationFile.exists()) {
            destinationFile.delete();
        }
        if (destinationFile.getParentFile() != null) {
            destinationFile.getParentFile().mkdirs();
        }
        try {
            // MediaRecorder requires this order: source, then output format, then encoder and its
            // parameters, then the output file, prepare and start.
            recorder = new MediaRecorder();
            recorder.setAudioSource(audioSource);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(sampleRateInHz);
            recorder.setAudioChannels(channelCount);
            recorder.setAudioEncodingBitRate(bitRate);
            recorder.setMaxDuration((int) duration);
            recorder.setOutputFile(destinationFile.getAbsolutePath());
            recorder.setOnInfoListener((mr, what, extra) -> {
                // When the duration limit is reached, stop runs from the info listener, so the
                // frame listener still gets the file but no stop listener is called.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stop();
                }
            });
            recorder.prepare();
            recorder.start();
            // The state and timers are set only after the recorder has started, so a failed start
            // leaves isRecording false.
            isRecording = true;
            isPause = false;
            startTime = System.currentTimeMillis();
            pausedTotal = 0;
            recordTime = 0;
        } catch (Exception e) {
            // Any failure in setup, prepare or start releases the recorder and passes the
            // exception message to the error listener, if there is one.
            e.printStackTrace();
            release();
            if (errorListener != null) {
                errorListener.onError(e.getMessage());
            }
        }
    }

    @Override
    public void pause() {
        // Pause and resume need API 24. On older systems both return without effect, and the time
        // keeps counting.
        if (!isRecording || isPause || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        recorder.pause();
        isPause = true;
        pausedAt = System.currentTimeMillis();
    }

    @Override
    public void resume() {
        if (!isRecording || !isPause || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        recorder.resume();
        isPause = false;
        // Adds the length of this pause to the total that getRecordTime subtracts.
        pausedTotal += System.currentTimeMillis() - pausedAt;
    }

    public void stop() {
        stop(null);
    }

    @Override
    public void stop(OnStopListener listener) {
        if (!isRecording) {
            return;
        }
        // Captured before release, because release clears isRecording and getRecordTime would then
        // return the stored value.
        recordTime = getRecordTime();
        try {
            // MediaRecorder.stop throws when no valid data was recorded, for example right after
            // start. That path releases the recorder, reports the error and returns without a
            // frame or a stop-listener call.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            isPause = false;
            if (errorListener != null) {
                errorListener.onError(e.getMessage());
            }
            return;
        }
        release();
        isPause = false;
        if (frameListener != null && recordFile != null && recordFile.exists()) {
            try (InputStream in = new FileInputStream(recordFile)) {
                // Reads the whole file into one array sized from its length. The loop repeats
                // because a read may return fewer bytes than asked, and it stops early at end of
                // stream.
                byte[] data = new byte[(int) recordFile.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
                // The single frame is passed with the last-frame flag true.
                frameListener.onFrame(data, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            // Reached only after a clean stop, after any frame has been delivered.
            listener.success();
        }
    }

    private void release() {
        // Clears the recording flag even when no recorder exists. The null check makes a second
        // call do nothing more.
        isRecording = false;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Milliseconds recorded, pauses left out; after stop, the length of the recording.
     */
    @Override
    public long getRecordTime() {
        if (!isRecording) {
            return recordTime;
        }
        // While paused, the end time is frozen at pausedAt, so the value stops growing until
        // resume.
        long end = isPause ? pausedAt : System.currentTimeMillis();
        return end - startTime - pausedTotal;
    }
}
