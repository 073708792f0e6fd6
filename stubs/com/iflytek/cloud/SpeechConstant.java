// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: the names of the settings that the app passes.
package com.iflytek.cloud;

public class SpeechConstant {

	public static final String ENGINE_TYPE = "engine_type";
	public static final String VOICE_NAME = "voice_name";
	public static final String SPEED = "speed";
	public static final String VOLUME = "volume";
}
