package com.ralviro.sdk.audio;

/**
 * The Java side of the LAME MP3 encoder binding; the encoder itself is the native library
 * "mp3lame", loaded on first use. A stand-in as far as the library goes: it is not shipped with
 * this project, so an encode fails where it is not installed.
 */
public class LameUtils {

    static {
        System.loadLibrary("mp3lame");
    }

    /**
     * Sets up the encoder: input rate, channels, output rate, bit rate in kbps and quality (0 best,
     * 9 fastest).
     */
    public static native void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality);

    /**
     * Encodes samples of the left and right channel into mp3buf; returns the bytes written.
     */
    public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf);

    /**
     * Writes the encoder's last frames into mp3buf; returns the bytes written.
     */
    public static native int flush(byte[] mp3buf);

    public static native void close();
}
