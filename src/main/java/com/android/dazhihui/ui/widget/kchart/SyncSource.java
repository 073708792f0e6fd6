/*
 * Three fixed constants, LOCAL, MARKER and CLOUD, with no fields or methods.
 */
package com.android.dazhihui.ui.widget.kchart;

enum SyncSource {
	LOCAL,
	MARKER,
	CLOUD
}
