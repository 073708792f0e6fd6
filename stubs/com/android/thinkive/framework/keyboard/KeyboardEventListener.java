// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: told of each key press: a character's code, or a
// negative code for a function key.
package com.android.thinkive.framework.keyboard;

public interface KeyboardEventListener {

	void onKeyEvent(int keyCode);
}
