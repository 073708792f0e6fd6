// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: a recognition result as the engine's JSON text.
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
