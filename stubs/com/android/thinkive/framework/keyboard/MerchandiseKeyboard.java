// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a keyboard of digits and the decimal point.
package com.android.thinkive.framework.keyboard;

import android.content.Context;

public class MerchandiseKeyboard extends BaseKeyboard {

	public MerchandiseKeyboard(Context context) {
		super(context, "0123456789.", false);
	}
}
