// Stand-in for the status-bar library's builder (com.android.statusbar), which no registry serves:
// collects the colour, font and layout choices that the screens make and applies them to the
// window on init() or apply(). The alpha and auto-dark arguments are taken and not used.
package com.android.statusbar.core;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBarBuilder {

	private final Activity mActivity;
	private Integer mStatusBarColor;
	private Integer mNavigationBarColor;
	private boolean mDarkFont;
	private boolean mFitsSystemWindows;
	private boolean mFullScreen;
	private boolean mTransparent;

	protected ImmersionBarBuilder(Activity activity) {
		mActivity = activity;
	}

	public static ImmersionBarBuilder with(Activity activity) {
		return new ImmersionBarBuilder(activity);
	}

	public static ImmersionBarBuilder with(Fragment fragment) {
		return new ImmersionBarBuilder(fragment.getActivity());
	}

	/** Status bar colour from a colour resource; a value that names no resource is taken as the colour itself. */
	public ImmersionBarBuilder statusBarColor(int colorRes) {
		try {
			return statusColor(ContextCompat.getColor(mActivity, colorRes));
		} catch (Resources.NotFoundException e) {
			return statusColor(colorRes);
		}
	}

	/** Status bar colour as a colour value. */
	public ImmersionBarBuilder statusColor(int color) {
		mStatusBarColor = color;
		return this;
	}

	public ImmersionBarBuilder color(int color) {
		return statusColor(color);
	}

	public ImmersionBarBuilder navigationBarColor(int colorRes) {
		mNavigationBarColor = ContextCompat.getColor(mActivity, colorRes);
		return this;
	}

	public ImmersionBarBuilder statusBarDarkFont(boolean darkFont) {
		mDarkFont = darkFont;
		return this;
	}

	public ImmersionBarBuilder statusBarDarkFont(boolean darkFont, float statusAlpha) {
		return statusBarDarkFont(darkFont);
	}

	public ImmersionBarBuilder setStatusBarDarkFont(boolean darkFont, float statusAlpha) {
		return statusBarDarkFont(darkFont);
	}

	public ImmersionBarBuilder darkFont(boolean darkFont) {
		return statusBarDarkFont(darkFont);
	}

	public ImmersionBarBuilder darkFont(boolean darkFont, float statusAlpha) {
		return statusBarDarkFont(darkFont);
	}

	public ImmersionBarBuilder setDarkFont(boolean darkFont) {
		return statusBarDarkFont(darkFont);
	}

	public ImmersionBarBuilder statusBarDark(boolean darkFont) {
		return statusBarDarkFont(darkFont);
	}

	public ImmersionBarBuilder darkMode(boolean darkFont) {
		return statusBarDarkFont(darkFont);
	}

	public ImmersionBarBuilder autoDarkModeEnable(boolean enable, float statusAlpha) {
		return this;
	}

	public ImmersionBarBuilder statusBarAlpha(boolean enable, float statusAlpha) {
		return this;
	}

	public ImmersionBarBuilder fitsSystemWindows(boolean fits) {
		mFitsSystemWindows = fits;
		return this;
	}

	public ImmersionBarBuilder fitsStatusBar(boolean fits, float statusAlpha) {
		return fitsSystemWindows(fits);
	}

	public ImmersionBarBuilder fullScreen(boolean fullScreen) {
		mFullScreen = fullScreen;
		return this;
	}

	public ImmersionBarBuilder transparentBar(boolean transparent) {
		mTransparent = transparent;
		return this;
	}

	public ImmersionBarBuilder enable(boolean enable) {
		return transparentBar(enable);
	}

	public void apply() {
		init();
	}

	/** Applies the choices to the activity's window. */
	public void init() {
		if (mActivity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = mActivity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (mStatusBarColor != null) {
			window.setStatusBarColor(mStatusBarColor);
		} else if (mTransparent) {
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		if (mNavigationBarColor != null) {
			window.setNavigationBarColor(mNavigationBarColor);
		}
		if (mFullScreen) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		View decor = window.getDecorView();
		int flags = decor.getSystemUiVisibility();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags = mDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		if (content != null && content.getChildCount() > 0) {
			content.getChildAt(0).setFitsSystemWindows(mFitsSystemWindows);
		}
	}
}
