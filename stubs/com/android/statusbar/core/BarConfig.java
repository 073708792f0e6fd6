// Stand-in for the status-bar library's bar measurements (com.android.statusbar), which no registry
// serves: reads the system bar sizes from the framework's dimensions.
package com.android.statusbar.core;

import android.app.Activity;
import android.content.res.Resources;

public class BarConfig {

	private final Resources mResources;

	public BarConfig(Activity activity) {
		mResources = activity.getResources();
	}

	public int getNavigationBarHeight() {
		return systemDimension(mResources, "navigation_bar_height");
	}

	private static int systemDimension(Resources resources, String name) {
		int id = resources.getIdentifier(name, "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}
}
