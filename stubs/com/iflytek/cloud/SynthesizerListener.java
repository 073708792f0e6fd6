// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: told the progress and end of speaking.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {

	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onCompleted(SpeechError error);

	void onSpeakBegin();

	void onSpeakPaused();

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onSpeakResumed();

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
