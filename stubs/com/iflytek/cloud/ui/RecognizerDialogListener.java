// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: told the result of the listening dialog.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
