/*
 * Shows CaptialAnalMainFragment in a FrameLayout built in code and sets the title. It lets the
 * fragment change the title and add a subtitle. Back on page 1 returns to page 0 instead of
 * leaving.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.delegate.newtrade.captialanal.fragment.CaptialAnalMainFragment;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;

/**
 * 资金分析界面，内容为 CaptialAnalMainFragment；标题随页面滚动显示查询的日期区间。
 */
public class CaptialAnalMainScreen extends NewTradeBaseActivity {

	private CaptialAnalMainFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		// The fragment transaction needs a container id, and generateViewId gives one that does
		// not clash with layout ids.
		root.setId(View.generateViewId());
		setContentView(root);
		setTitle("资金分析");
		mFragment = new CaptialAnalMainFragment();
		getSupportFragmentManager().beginTransaction().add(root.getId(), mFragment).commitAllowingStateLoss();
	}

	/** 标题为 title，subTitle 不为空时接在后面 */
	public void changeTitle(String title, String subTitle) {
		// Example: title "A" with subTitle "B" gives "A B", and a null or empty subTitle leaves
		// just "A".
		setTitle(subTitle == null || subTitle.length() == 0 ? title : title + " " + subTitle);
	}

	@Override
	public void onBackPressed() {
		if (mFragment != null && mFragment.mType == 1) {
			mFragment.gotoPage(0);
			return;
		}
		super.onBackPressed();
	}
}
