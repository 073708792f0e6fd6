package com.tencent.im.utils;

import android.media.MediaPlayer;
import android.net.Uri;

import com.android.dazhihui.DzhApplication;

import java.io.File;

public class MediaUtil {

    /** A player prepared on the video file (for its length and size), or null when it cannot open it. */
    public static MediaPlayer getVideoMediaPlayer(File file) {
        try {
            return MediaPlayer.create(DzhApplication.getAppInstance(), Uri.fromFile(file));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
