// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a keyboard of letters.
package com.android.thinkive.framework.keyboard;

import android.content.Context;

public class EnglishKeyboard extends BaseKeyboard {

	public EnglishKeyboard(Context context) {
		super(context, "qwertyuiopasdfghjklzxcvbnm", false);
	}
}
