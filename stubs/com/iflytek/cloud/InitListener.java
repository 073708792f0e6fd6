// Plain stand-in for the iFlytek speech SDK (com.iflytek), a speech engine that no registry serves and
// that is not rebuilt: told the result of setting up a recognizer or synthesizer.
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
