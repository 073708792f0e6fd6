// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a keyboard of digits in random order.
package com.android.thinkive.framework.keyboard;

import android.content.Context;

public class IOSDigitalRandomKeyboard extends BaseKeyboard {

	public IOSDigitalRandomKeyboard(Context context) {
		super(context, "0123456789", true);
	}
}
