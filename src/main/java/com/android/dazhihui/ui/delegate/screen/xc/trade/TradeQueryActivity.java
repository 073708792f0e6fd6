/*
 * Hosts trade query screens: index 1 builds a TradeQueryFragment carrying the inherited mCategory
 * as its "category" argument.
 */
package com.android.dazhihui.ui.delegate.screen.xc.trade;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;

public class TradeQueryActivity extends TradeBaseFragmentActivity{

	@Override
	public BaseFragment createFragment(int index) {
		BaseFragment pager = null;
		switch(index){
		// Any other index returns null.
		case 1:
			pager = new TradeQueryFragment();
			Bundle args = new Bundle();
			args.putInt("category", mCategory);
			pager.setArguments(args);
			break;
		}
		return pager;
	}
  
	
}
