// Stand-in for the dynamic-load plug-in framework's activity base (com.ryg.dynamicload), which no
// registry serves: the plug-in's activities are built into the app, so each runs as an ordinary
// activity and "that", the activity that the plug-in code drives, is the activity itself.
package com.ryg.dynamicload;

import android.app.Activity;

public class DLBasePluginActivity extends Activity {

	protected Activity that = this;
}
