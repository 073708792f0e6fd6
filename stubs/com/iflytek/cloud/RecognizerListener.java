// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: told the progress and result of listening.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

	void onVolumeChanged(int volume, byte[] data);

	void onResult(RecognizerResult results, boolean isLast);

	void onBeginOfSpeech();

	void onError(SpeechError error);

	void onEndOfSpeech();

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
