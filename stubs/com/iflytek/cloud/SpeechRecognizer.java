// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: keeps the settings; its set-up succeeds, listening never starts, and the start reports
// that no engine is there.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private final Map<String, String> parameters = new HashMap<>();

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechEngineCallbacks.reportInit(listener);
		return new SpeechRecognizer();
	}

	/** A null value clears the setting; the name "params" with null clears them all. */
	public boolean setParameter(String key, String value) {
		return SpeechEngineCallbacks.setParameter(parameters, key, value);
	}

	/** Returns the error code: listening cannot start without an engine. */
	public int startListening(RecognizerListener listener) {
		return SpeechError.ERROR_ENGINE_NOT_AVAILABLE;
	}

	public void stopListening() {
	}

	public boolean isListening() {
		return false;
	}
}
