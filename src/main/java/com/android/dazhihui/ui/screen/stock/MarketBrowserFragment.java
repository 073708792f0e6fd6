/*
 * Market web-page fragment that reuses the browser base class. newInstance attaches the arguments
 * and, for two particular count IDs, sets a white and a dark header background pair. scrollTop
 * only triggers a refresh. The header callbacks are left empty, and the other overrides just defer
 * to the base class.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

public class MarketBrowserFragment extends BrowserFragment implements DzhHeader.HeaderCallback{

	public static BrowserFragment newInstance(Bundle args) {
		MarketBrowserFragment f = new MarketBrowserFragment();
		f.setArguments(args);

		// args must be non-null because getInt is called on it directly; a missing key reads as 0,
		// so it keeps the default colours.
		if(args.getInt("BROWSER_COUNT_ID", 0) == 20111 || args.getInt("BROWSER_COUNT_ID", 0) == 21048){
			f.setBackgroundColor(R.color.white_color, R.color.theme_black_head_bg_color);
		}
		return f;
	}

	/**
	 * The isInterval flag is ignored; every call reloads the page.
	 */
	public void scrollTop(boolean isInterval) {
		refresh();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {

	}

	@Override
	public void getTitle(DzhHeader header) {
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onHiddenChanged(boolean hide) {
		super.onHiddenChanged(hide);
	}
}
