/*
 * Builds a fixed default media configuration: each call returns a new ConfigEntity filled with the
 * same hard-coded video, audio and driver values, and the Context argument is never read.
 */
package com.soltetra.config;

import android.content.Context;

public class ConfigService {
    public static ConfigEntity LoadConfig(Context context){
        ConfigEntity mConfig = new ConfigEntity();
        mConfig.configMode = 1;
        // Width and height give a 320x240 capture frame, a 4:3 aspect ratio.
        mConfig.resolution_width = 320;
        mConfig.resolution_height = 240;
        mConfig.videoBitrate = 90000; // 编码码率
        mConfig.videoFps = 15; // 编码帧率
        mConfig.videoQuality = 3;
        mConfig.videoPreset = 3;
        mConfig.videoOverlay = 1;
        mConfig.videorotatemode = 0;
        mConfig.videoCapDriver = 3;
        mConfig.fixcolordeviation = 0;
        mConfig.videoShowGPURender = 0;
        mConfig.videoAutoRotation = 1;
        mConfig.enableP2P = 1;
        mConfig.useARMv6Lib = 0;
        mConfig.enableAEC = 1;
        mConfig.useHWCodec = 0;

        mConfig.videoShowDriver = 5;
        mConfig.audioPlayDriver = 3;
        mConfig.audioRecordDriver = 3;
        return mConfig;
    }
}
