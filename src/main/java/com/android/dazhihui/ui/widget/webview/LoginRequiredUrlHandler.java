/*
 * Sends links that require login to LoginMainScreen while the user is logged out, and leaves the
 * same link to be reopened after login.
 */
package com.android.dazhihui.ui.widget.webview;

import android.content.Intent;
import android.webkit.WebView;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

class LoginRequiredUrlHandler implements DzhWebView.OnUrlLoadListener {
	private static final String tag_text = "REGISTER_FROM_TYPE";
	private static final String tag_stock = "FROM_STOCK";

	LoginRequiredUrlHandler() {
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		String[] s = LinkageJumpUtil.manageUrl(url, "");

		// Element 2 holds the login flag as text; anything but "true" (ignoring case) parses as
		// false, so the link passes straight on.
		boolean dLogin = Boolean.parseBoolean(s[2]);
		if (!dLogin || UserManager.getInstance().isLogin()) {
			return false;
		}

		// Stores a Runnable in the static LoginMainScreen.afterLoginRun that reopens the original
		// url on this view through gotoPageAdv.
		LoginMainScreen.afterLoginRun = new Runnable() {
			@Override
			public void run() {
				LinkageJumpUtil.gotoPageAdv(url, view.getContext(), "", view);
			}
		};

		Intent intent = new Intent(view.getContext(), LoginMainScreen.class);
		intent.putExtra(tag_text, tag_stock);
		Functions.startActivity(view.getContext(), intent);
		return true;
	}
}
