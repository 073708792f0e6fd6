/*
 * Tests whether the microphone and the camera can really be used by opening each one briefly and
 * then releasing it. Each static method starts from true. It turns false on any exception or, for
 * the microphone, when recording does not start. The two methods share no state.
 */
package com.solrador.ztb.video.util;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class DeviceChecker {
    public static boolean isMicrophoneAvailable() {
        boolean result = true;
        AudioRecord audioRecord = null;
        try {
            // The format is mono 16-bit PCM at 22050 Hz, and the recorder is sized with the
            // smallest buffer that format allows.
            int m_iBufferSize = AudioRecord.getMinBufferSize(22050,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    22050, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, m_iBufferSize);

            // If the recorder is still STOPPED right after startRecording, the microphone could
            // not be taken, so result becomes false.
            audioRecord.startRecording();
            // The AudioRecord is released on both branches.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                result = false;
                audioRecord.release();
            } else {
                audioRecord.release();
            }
        } catch (Exception ex) {
            result = false;
            if (audioRecord != null) {
                audioRecord.release();
            }
        }

        return result;
    }

    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean result = true;
        try {
            // Camera.open throws when the camera is busy, and returns null when there is no back
            // camera. In the null case the next line's NullPointerException is caught, so both
            // cases give false.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            result = false;
        }
        // The camera is released outside the try, so a camera that opened before a later step
        // failed is still freed.
        if (camera != null){
            camera.release();
        }
        return result;
    }
}
