/*
 * Position-reminder message fragment that inflates R.layout.pos_remind_fragment and returns it as
 * its view.
 */
package com.android.dazhihui.ui.delegate.newtrade.mymessage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;

/**
 * 消息--持仓提醒
 */
public class PosRemindFragment extends NewTradeBaseFragment {

	private View mRootView;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false since the fragment manager adds the returned view; the three setup
		// hooks then run in order but have empty bodies, so only the static layout shows.
		mRootView = inflater.inflate(R.layout.pos_remind_fragment, container, false);
		findViews();
		registerListener();
		initData();
		return mRootView;
	}

	private void findViews() {

	}

	private void initData() {

	}

	private void registerListener() {

	}

}
