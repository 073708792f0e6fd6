// Plain stand-in for the AnyChat video-chat engine (com.soltetra.anychat), a video engine that no
// registry serves and that is not rebuilt: the video settings that the plug-in's video screen reads.
package com.soltetra.anychat;

public class ConfigEntity {

	public int mConfigMode;
	public int mResolutionWidth;
	public int mResolutionHeight;
	public int mVideoBitrate;
	public int mVideoFps;
	public int mVideoQuality;
	public int mVideoPreset;
	public int mVideoOverlay;
	public int mVideoRotateMode;
	public int mFixColorDeviation;
	public int mVideoShowGPURender;
	public int mVideoAutoRotation;
	public int mEnableP2P;
	public int mEnableAEC;
	public int mUseHWCodec;
}
