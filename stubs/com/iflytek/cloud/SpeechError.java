// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	/** The engine's code for success. */
	static final int SUCCESS = 0;

	/** The engine's code for "the speech component is not installed". */
	static final int ERROR_ENGINE_NOT_AVAILABLE = 21001;

	private final int errorCode;

	SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	static SpeechError engineNotAvailable() {
		return new SpeechError(ERROR_ENGINE_NOT_AVAILABLE, "no speech engine is installed");
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return getMessage();
	}
}
