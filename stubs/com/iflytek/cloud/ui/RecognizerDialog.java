// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: the listening dialog; showing it reports at once that no engine is there.
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechEngineCallbacks;

public class RecognizerDialog {

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final RecognizerDialogListener target = listener;
		if (target != null) {
			SpeechEngineCallbacks.post(new Runnable() {
				@Override
				public void run() {
					target.onError(SpeechEngineCallbacks.engineNotAvailable());
				}
			});
		}
	}
}
