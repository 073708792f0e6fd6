// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: looks resources up by type and name in the app.
package com.android.thinkive.framework.util;

import android.content.Context;

public class ResourceUtil {

	public static int getResourceID(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
