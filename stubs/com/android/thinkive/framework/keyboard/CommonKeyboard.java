// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a keyboard of digits and letters.
package com.android.thinkive.framework.keyboard;

import android.content.Context;

public class CommonKeyboard extends BaseKeyboard {

	public CommonKeyboard(Context context, boolean isRandom) {
		super(context, "0123456789qwertyuiopasdfghjklzxcvbnm", isRandom);
	}
}
