// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: keeps the settings; each text to speak ends at once with the error that no engine is there.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private final Map<String, String> parameters = new HashMap<>();

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechEngineCallbacks.reportInit(listener);
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		return SpeechEngineCallbacks.setParameter(parameters, key, value);
	}

	/** Reports the end of speaking, with the error, on the main thread; returns the error code. */
	public int startSpeaking(String text, final SynthesizerListener listener) {
		if (listener != null) {
			SpeechEngineCallbacks.post(new Runnable() {
				@Override
				public void run() {
					listener.onCompleted(SpeechError.engineNotAvailable());
				}
			});
		}
		return SpeechError.ERROR_ENGINE_NOT_AVAILABLE;
	}

	public void stopSpeaking() {
	}

	public void pauseSpeaking() {
	}

	public void resumeSpeaking() {
	}
}
