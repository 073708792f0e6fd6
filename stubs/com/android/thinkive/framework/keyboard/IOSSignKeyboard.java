// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a keyboard of signs.
package com.android.thinkive.framework.keyboard;

import android.content.Context;

public class IOSSignKeyboard extends BaseKeyboard {

	public IOSSignKeyboard(Context context) {
		super(context, "!@#$%^&*()-_=+[]{};:,.?/", false);
	}
}
