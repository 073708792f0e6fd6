// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a keyboard of digits and signs.
package com.android.thinkive.framework.keyboard;

import android.content.Context;

public class IOSSignDigitalKeyboard extends BaseKeyboard {

	public IOSSignDigitalKeyboard(Context context) {
		super(context, "0123456789!@#$%^&*()", false);
	}
}
