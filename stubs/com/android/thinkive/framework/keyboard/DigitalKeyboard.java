// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a keyboard of digits.
package com.android.thinkive.framework.keyboard;

import android.content.Context;

public class DigitalKeyboard extends BaseKeyboard {

	public DigitalKeyboard(Context context, boolean isRandom) {
		super(context, "0123456789", isRandom);
	}
}
