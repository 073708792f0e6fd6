// Stand-in for the status-bar library's main-screen builder (com.android.statusbar), which no
// registry serves: the same choices as ImmersionBarBuilder.
package com.android.statusbar.core;

import android.app.Activity;

public class StatusBarBuilder extends ImmersionBarBuilder {

	private StatusBarBuilder(Activity activity) {
		super(activity);
	}

	public static StatusBarBuilder with(Activity activity) {
		return new StatusBarBuilder(activity);
	}

	@Override
	public StatusBarBuilder fitsSystemWindows(boolean fits) {
		super.fitsSystemWindows(fits);
		return this;
	}

	@Override
	public StatusBarBuilder statusBarDarkFont(boolean darkFont, float statusAlpha) {
		super.statusBarDarkFont(darkFont, statusAlpha);
		return this;
	}
}
