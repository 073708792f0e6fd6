/*
 * Hosts one gold query fragment chosen by index, passing the intent extras through as its
 * arguments. The header has a themed refresh icon, and a press on it reruns that fragment's query.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;

public class GoldFragmentActivity extends TradeBaseFragmentActivity {
	/**
	 * Last fragment created; the refresh button acts on it.
	 */
	private GoldQueryBaseFragment bf = null;
	@Override
	public BaseFragment createFragment(int index) {
		Bundle b = getIntent().getExtras();
		switch (index) {
		case 1:
			bf = new GoldQueryFragment();
			break;
		case 3:
			bf = new GoldCaptialFlow();
			break;
		}
		bf.setArguments(b);
		return bf;
	}

	@Override
	public void createTitleObj(Context c, DzhHeader.TitleObj titleObj) {
		super.createTitleObj(c, titleObj);

		titleObj.flags = 8232;
		// The icon follows the current color scheme: the white variant for the WHITE scheme, the
		// black one otherwise.
		titleObj.rightIcon = getResources().getDrawable(
				AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE ? R.drawable.icon_refresh_white
						: R.drawable.icon_refresh_black);
	}
	
	@Override
	public boolean OnChildClick(View v) {
		int i = (Integer) v.getTag();
		// Tag 3 is the refresh button; other tags go only to the base handler, which sees every
		// click after the refresh.
		if (i == 3) {
			if (bf != null) {
				bf.doRefresh();
			}
		}
		return super.OnChildClick(v);
	}
	
}
