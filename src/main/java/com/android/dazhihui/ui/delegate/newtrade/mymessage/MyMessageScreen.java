/*
 * Message screen with a header and three tabs (profit and loss, account, position), each mapped to
 * a fragment in R.id.main_content. init inflates the layout, looks up views, wires the tab
 * listeners and then creates the header and fragment manager, in that order, because each step
 * uses fields the earlier one set. A tab click restyles the tabs and calls showPage, which reuses
 * a fragment found by its tag or creates one, hides the previous one and commits. init itself
 * shows no page; gotoPage does that from outside.
 */
package com.android.dazhihui.ui.delegate.newtrade.mymessage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.mymessage.fragment.MsgProfitAndLoss;
import com.android.dazhihui.ui.delegate.newtrade.mymessage.fragment.MsgRemindFragment;
import com.android.dazhihui.ui.delegate.newtrade.mymessage.fragment.PosRemindFragment;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyMessageScreen extends NewTradeBaseActivity implements View.OnClickListener, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	public static final int SCREEN_PROFITANDLOSS = 0;//损益
	public static final int SCREEN_ACCOUNTREMIND = 1;//账户
	public static final int SCREEN_POSREMIND = 2;//持仓

	private TextView mBtnProfit;
	private TextView mBtnAccount;
	private TextView mBtnPos;

	private FragmentManager mFragManager;
	/**
	 * Starts at 0, equal to SCREEN_PROFITANDLOSS, so onClick ignores the profit tab until another
	 * type has been shown.
	 */
	private int mType;
	private BaseFragment mCurrentFragment;
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.mymessage_screen);
		findViews();
		registerListener();
		initData();
	}


	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.main_header);
		mBtnProfit = (TextView) findViewById(R.id.tv_profitandloss);
		mBtnAccount = (TextView) findViewById(R.id.tv_accountRemind);
		mBtnPos = (TextView) findViewById(R.id.tv_posRemind);
	}

	private void registerListener() {
		mBtnProfit.setOnClickListener(this);
		mBtnAccount.setOnClickListener(this);
		mBtnPos.setOnClickListener(this);
	}

	private void initData() {
		mTitleView.create(this, this);
		mFragManager = getSupportFragmentManager();
	}

	/**
	 * 根据屏幕号创建对应的fragment
	 */
	private BaseFragment createFragment(int key) {
		// Any key outside the three constants, such as 5, falls back to a new MsgProfitAndLoss.
		BaseFragment fragment = null;
		switch (key) {
			case SCREEN_PROFITANDLOSS:
				fragment = new MsgProfitAndLoss();
				break;
			case SCREEN_POSREMIND:
				fragment =  new PosRemindFragment();
				break;
			case SCREEN_ACCOUNTREMIND:
				fragment = new MsgRemindFragment();
				break;
			default:
				fragment =  new MsgProfitAndLoss();
				break;
		}

		return fragment;
	}

	/**
	 * 显示界面
	 */
	private void showPage(int type) {
		// The previous fragment is captured before mCurrentFragment changes, and mType is set even
		// when the method returns early.
		BaseFragment mOld = this.mCurrentFragment;
		mType = type;
		// mFragManager is assigned in initData(), so this returns only if that has not run yet.
		if (mFragManager == null) {
			return;
		}
		// 判断是否有缓存

		BaseFragment main = getMainPage(mFragManager, type);
		mCurrentFragment = main;
		FragmentTransaction ft = mFragManager.beginTransaction();
		// With no previous fragment, as on the first call or after the activity is recreated, the
		// manager may hold restored fragments tagged "0" to "2" that are still visible, so each
		// one except the target is hidden.
		if (null != mOld) {
			mOld.beforeHidden();
			ft.hide(mOld);
		} else {
			for (int i = SCREEN_PROFITANDLOSS; i <= SCREEN_POSREMIND; i++) {
				BaseFragment restored = (BaseFragment) mFragManager.findFragmentByTag(i + "");
				if (restored != null && restored != main && !restored.isHidden()) {
					ft.hide(restored);
				}
			}
		}
		// A fragment found by tag is already added and is only shown; a new one is added with its
		// type as tag, e.g. "2", so the next lookup finds it.
		if (!main.isAdded()) {
			ft.add(R.id.main_content, main, type + "");
		} else {
			ft.show(main);
		}

		if (null != mCurrentFragment ) {
			mCurrentFragment.show();
		}

		// Committing with state loss allowed keeps a switch after state is saved from throwing,
		// though that change may be lost on restore.
		ft.commitAllowingStateLoss();

	}

	/**
	 * 跳转方法
	 */
	public void gotoPage(int type) {
		showPage(type);
	}

	/**
	 * Creates a fragment only when none carries this tag, so each tab reuses one instance.
	 */
	private BaseFragment getMainPage(FragmentManager mFragmentManager, int type) {
		BaseFragment mFk = (BaseFragment) mFragmentManager.findFragmentByTag(type + "");
		if (null == mFk) {
			mFk = createFragment(type);
		}
		return mFk;

	}

	@Override
	public boolean OnChildClick(View childView) {
		// A child whose tag is 0 finishes the activity; every click is reported as handled.
		if (((Integer) childView.getTag()) == 0) {
			finish();
		}

		return true;
	}

	@Override
	public void getTitle(DzhHeader v) {

	}

	@Override
	public void createTitleObj(Context context,
	                           com.android.dazhihui.ui.widget.DzhHeader.TitleConfig model) {
		model.flags = 16424;
		model.title = "我的消息";
		model.childClickListener = this;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// WHITE and BLACK both pass the scheme to the header; any other scheme gets only the
		// superclass handling.
		if (scheme != null) {
			switch (scheme) {
				case WHITE:
					if (mTitleView != null)
						mTitleView.changeLookFace(scheme);
					break;
				case BLACK:
					if (mTitleView != null)
						mTitleView.changeLookFace(scheme);
					break;
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		switch (view.getId()){
			case R.id.tv_profitandloss://损益
				// Each case returns at once if its tab is current; otherwise it gives its tab the
				// bottom-line background, resets the other two to the plain color and shows the
				// page.
				if(mType==SCREEN_PROFITANDLOSS){
					return;
				}else{
					mBtnProfit.setBackgroundResource(R.drawable.change_pos_bottom_line_shape);
					mBtnAccount.setBackgroundResource(R.color.change_pos_button_bg);
					mBtnPos.setBackgroundResource(R.color.change_pos_button_bg);
					showPage(SCREEN_PROFITANDLOSS);
				}
				break;

			case R.id.tv_accountRemind://账户

				if(mType==SCREEN_ACCOUNTREMIND){
					return;
				}else {
					mBtnProfit.setBackgroundResource(R.color.change_pos_button_bg);
					mBtnAccount.setBackgroundResource(R.drawable.change_pos_bottom_line_shape);
					mBtnPos.setBackgroundResource(R.color.change_pos_button_bg);
					showPage(SCREEN_ACCOUNTREMIND);
				}
				break;
			case R.id.tv_posRemind://持仓

				if(mType==SCREEN_POSREMIND ){
					return;
				}else {
					mBtnProfit.setBackgroundResource(R.color.change_pos_button_bg);
					mBtnAccount.setBackgroundResource(R.color.change_pos_button_bg);
					mBtnPos.setBackgroundResource(R.drawable.change_pos_bottom_line_shape);
					showPage(SCREEN_POSREMIND);
				}
				break;
		}
	}


}
