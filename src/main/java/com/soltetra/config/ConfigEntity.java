/*
 * Plain holder of video engine settings with only public int fields read and written directly;
 * resolution, bitrate, frame rate, driver and on-off choices are all stored as numeric codes whose
 * meaning is set by the code that fills them.
 */
package com.soltetra.config;

/**
 * 视频引擎的参数（ConfigService.LoadConfig 给出）
 */
public class ConfigEntity {

    public int configMode;
    public int resolution_width;
    public int resolution_height;
    public int videoBitrate;
    public int videoFps;
    public int videoQuality;
    public int videoPreset;
    public int videoOverlay;
    public int videorotatemode;
    public int videoCapDriver;
    public int fixcolordeviation;
    public int videoShowGPURender;
    public int videoAutoRotation;
    public int enableP2P;
    public int useARMv6Lib;
    public int enableAEC;
    public int useHWCodec;
    public int videoShowDriver;
    public int audioPlayDriver;
    public int audioRecordDriver;
}
