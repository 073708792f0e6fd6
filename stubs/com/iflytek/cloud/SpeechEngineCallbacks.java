// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: the settings store and the callbacks that the recognizer, synthesizer and dialog share;
// the set-up succeeds, and only listening and speaking, which need the device's engine, fail.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class SpeechEngineCallbacks {

	private static final String PARAMS = "params";

	private SpeechEngineCallbacks() {
	}

	static void reportInit(final InitListener listener) {
		if (listener != null) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(SpeechError.SUCCESS);
				}
			});
		}
	}

	static boolean setParameter(Map<String, String> parameters, String key, String value) {
		if (value == null) {
			if (PARAMS.equals(key)) {
				parameters.clear();
			} else {
				parameters.remove(key);
			}
		} else {
			parameters.put(key, value);
		}
		return true;
	}

	/** Runs the callback on the main thread, as the engine's callbacks come. */
	public static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	/** The error for a dialog that cannot listen. */
	public static SpeechError engineNotAvailable() {
		return SpeechError.engineNotAvailable();
	}
}
