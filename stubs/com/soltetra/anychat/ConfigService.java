// Plain stand-in for the AnyChat video-chat engine (com.soltetra.anychat), a video engine that no
// registry serves and that is not rebuilt: the video settings under the engine's names, handed on from the app's own
// com.soltetra.config.ConfigService.
package com.soltetra.anychat;

import android.content.Context;

public class ConfigService {

	public static ConfigEntity LoadConfig(Context context) {
		com.soltetra.config.ConfigEntity source = com.soltetra.config.ConfigService.LoadConfig(context);
		ConfigEntity config = new ConfigEntity();
		config.mConfigMode = source.configMode;
		config.mResolutionWidth = source.resolution_width;
		config.mResolutionHeight = source.resolution_height;
		config.mVideoBitrate = source.videoBitrate;
		config.mVideoFps = source.videoFps;
		config.mVideoQuality = source.videoQuality;
		config.mVideoPreset = source.videoPreset;
		config.mVideoOverlay = source.videoOverlay;
		config.mVideoRotateMode = source.videorotatemode;
		config.mFixColorDeviation = source.fixcolordeviation;
		config.mVideoShowGPURender = source.videoShowGPURender;
		config.mVideoAutoRotation = source.videoAutoRotation;
		config.mEnableP2P = source.enableP2P;
		config.mEnableAEC = source.enableAEC;
		config.mUseHWCodec = source.useHWCodec;
		return config;
	}
}
