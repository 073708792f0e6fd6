// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a keyboard of letters.
package com.android.thinkive.framework.keyboard;

import android.content.Context;

public class IOSAlphabetKeyboard extends BaseKeyboard {

	public IOSAlphabetKeyboard(Context context) {
		super(context, "qwertyuiopasdfghjklzxcvbnm", false);
	}
}
