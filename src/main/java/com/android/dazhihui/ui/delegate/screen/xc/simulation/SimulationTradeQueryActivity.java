/*
 * Fragment activity for simulated-trade queries; createFragment builds
 * SimulationTradeQueryFragmentNew only for index 1, passing mCategory as "category", and returns
 * null for any other index.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**模拟交易查询页面*/
public class SimulationTradeQueryActivity extends TradeBaseFragmentActivity {


	@Override
	public BaseFragment createFragment(int index) {
		BaseFragment result = null;
		switch (index) {
		case 1:
			result = new SimulationTradeQueryFragmentNew();
			Bundle bundle = new Bundle();
			bundle.putInt("category", mCategory);
			result.setArguments(bundle);
			break;
		}
		return result;
	}

}
