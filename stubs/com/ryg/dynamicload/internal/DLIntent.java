// Stand-in for the dynamic-load plug-in framework's intent (com.ryg.dynamicload), which no registry
// serves: an intent that names a plug-in package and, optionally, the plug-in activity's class. The
// plug-in is built into the app, so only the class is kept.
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {

	private final String mPluginClass;

	public DLIntent(String pluginPackage) {
		this(pluginPackage, null);
	}

	public DLIntent(String pluginPackage, String pluginClass) {
		mPluginClass = pluginClass;
	}

	public String getPluginClass() {
		return mPluginClass;
	}
}
