// Stand-in for the dynamic-load plug-in framework's manager (com.ryg.dynamicload), which no registry
// serves: the plug-in's activities are built into the app, so a plug-in activity is started as an
// ordinary activity of this app; an intent that names no plug-in class is started as it is.
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DLPluginManager {

	/** The framework's result for a start that was handed to the system. */
	private static final int START_RESULT_SUCCESS = 0;

	private static DLPluginManager sInstance;

	private DLPluginManager() {
	}

	public static synchronized DLPluginManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DLPluginManager();
		}
		return sInstance;
	}

	public int startPluginActivity(Context context, DLIntent intent) {
		Intent target = resolve(context, intent);
		if (!(context instanceof Activity)) {
			target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(target);
		return START_RESULT_SUCCESS;
	}

	public int startPluginActivityForResult(Activity activity, DLIntent intent, int requestCode) {
		activity.startActivityForResult(resolve(activity, intent), requestCode);
		return START_RESULT_SUCCESS;
	}

	private static Intent resolve(Context context, DLIntent intent) {
		if (intent.getPluginClass() != null && intent.getComponent() == null) {
			intent.setClassName(context.getPackageName(), intent.getPluginClass());
		}
		return intent;
	}
}
