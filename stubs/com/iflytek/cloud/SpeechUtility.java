// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: registers the app with the engine; there is no engine to register with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
