// Stand-in for the pull-to-refresh library's view helpers (com.handmark.pulltorefresh): hands on to the
// framework's View calls.
package com.handmark.pulltorefresh.library.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewCompat {

	public static void setBackground(View view, Drawable background) {
		view.setBackground(background);
	}

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
