/*
 * Shows a form of three entry fields, each paired with a check image, under a header whose back
 * action closes the screen. init sets the layout, binds the views, attaches focus listeners and
 * then builds the header, in that order. The focus listeners keep each check image in step with
 * its own entry: gaining focus checks it, and leaving the entry empty unchecks it.
 */
package com.android.dazhihui.ui.delegate.newtrade.riskcontrol;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CustomImgview;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 消息提醒
 */
public class MsgRemindScreen extends NewTradeBaseActivity implements DzhHeader.OnHeaderButtonClickListener,DzhHeader.HeaderTitleProvider {
	private EditText mEtLoss;
	private EditText mEtProfit;
	private EditText mEtPos;
	private CustomImgview mImgLoss;
	private CustomImgview mImgProfit;
	private CustomImgview mImgPos;
	/**
	 * The order matters: the layout must be set before findViews looks up views, and findViews
	 * must assign mTitleView before initData calls create on it.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.msgremind_screen);
		findViews();
		registerListener();
		initData();
	}
	
	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.main_header);
		mEtLoss = (EditText) findViewById(R.id.et_loss);
		mEtProfit = (EditText) findViewById(R.id.et_profit);
		mEtPos = (EditText) findViewById(R.id.et_pos);
		mImgLoss = (CustomImgview) findViewById(R.id.img_Loss);
		mImgProfit = (CustomImgview) findViewById(R.id.img_profit);
		mImgPos = (CustomImgview) findViewById(R.id.img_Pos);
	}

	private void registerListener() {
		//单只个股盈利预警
		mEtProfit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mImgProfit.setChecked(true);
				}else{
					if (TextUtils.isEmpty(mEtProfit.getText().toString())) {
						mImgProfit.setChecked(false);
					}
				}
			}
		});
		//持仓占总资产百分比
		mEtPos.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mImgPos.setChecked(true);
				}else{
					if (TextUtils.isEmpty(mEtPos.getText().toString())) {
						mImgPos.setChecked(false);
					}
				}
			}
		});
		mEtLoss.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mImgLoss.setChecked(true);
				}else{
					if (TextUtils.isEmpty(mEtLoss.getText().toString())) {
						mImgLoss.setChecked(false);
					}
				}
			}
		});
	}

	private void initData() {
		// Passing this twice makes the screen both the title provider, filled in through
		// createTitleObj, and the header's button listener.
		mTitleView.create(this,this);
		
	}

	@Override
	public boolean OnChildClick(View v) {
		// The clicked header button's tag picks the action. Only tag 0 acts, by closing the
		// screen; any other tag is consumed with no effect.
		switch ((Integer) v.getTag()) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context c, DzhHeader.TitleObj ob) {
		// Fixed header flags with empty title and right text. Setting listener routes header
		// clicks back to OnChildClick.
		ob.flags = 16424;
		ob.title = "";
		ob.rightText = "";
		ob.listener = this;
	}
	
	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// Only BLACK and WHITE reach the header. A null scheme or any other value gets only the
		// base handling, and the mTitleView check covers calls made before findViews.
		if (scheme != null) {
			switch (scheme) {
			case BLACK:
				if (mTitleView != null) {
					mTitleView.changeLookFace(scheme);
				}
				break;
			case WHITE:
				if (mTitleView != null) {
					mTitleView.changeLookFace(scheme);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void getTitle(DzhHeader header) {
		
	}
}
