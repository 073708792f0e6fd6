// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a keyboard of digits.
package com.android.thinkive.framework.keyboard;

import android.content.Context;

public class IOSDigitalKeyboard extends BaseKeyboard {

	public IOSDigitalKeyboard(Context context) {
		super(context, "0123456789", false);
	}
}
