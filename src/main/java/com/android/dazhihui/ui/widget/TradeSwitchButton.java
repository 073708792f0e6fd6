/*
 * Two-tab switch built from an inflated layout, where the selected state of the left and right
 * text views marks the active side. Clicks go through notifyChange, which records the side,
 * updates both selected states and informs the SwitchListener; setSelectButton makes the same
 * change silently. Choosing the right side also clears TradeHelper.isAStockTrade, and the left
 * side leaves that flag unchanged.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TradeSwitchButton extends LinearLayout {
	private String mLeftText = "A股";
	private String mRightText = "港美";
	private TextView mLeft,mRight;
	
	public static final int BUTTON_LEFT = 0;
	public static final int BUTTON_RIGHT= 1;
	
    /**
     * Holds the last side set; setSelectButton stores any int given, not only the two constants.
     */
    private int mSideId;
	public SwitchListener mListener;

	
	public TradeSwitchButton(Context context) {
		super(context);
		initComponents(context);
	}
	
	public TradeSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents(context);
	}

	private void initComponents(Context context) {
		LayoutInflater.from(context).inflate(R.layout.trade_login_switch_button, this);
		this.setOrientation(HORIZONTAL);
		mLeft = (TextView) this.findViewById(R.id.left_text);
		mLeft.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				notifyChange(BUTTON_LEFT);
			}
		});
		
		mRight = (TextView) this.findViewById(R.id.right_text);
		mRight.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				notifyChange(BUTTON_RIGHT);
			}
		});
		
		// Runs during construction, before a listener can be set, so it selects the left side
		// without a callback.
		notifyChange(BUTTON_LEFT);
	}

	public void setButtonSwitchListener(SwitchListener listener) {
		this.mListener = listener;
	}
	
	private void notifyChange(int newSide) {
		this.mSideId = newSide;
		// A value other than the two constants is recorded but changes neither view's selection.
		switch (mSideId) {
		case BUTTON_LEFT:
			mLeft.setSelected(true);
			mRight.setSelected(false);
			break;
		case BUTTON_RIGHT:
			TradeHelper.isAStockTrade = false;
			mLeft.setSelected(false);
			mRight.setSelected(true);
			break;
		}

		if (null != mListener) {
			mListener.onSideChanged(newSide);
		}
	}
	/**
	 * Same state update as notifyChange but never calls the listener.
	 */
	public void setSelectButton(int button) {
		mSideId = button;
		switch (mSideId) {
		case BUTTON_LEFT:
			mLeft.setSelected(true);
			mRight.setSelected(false);
			break;
		case BUTTON_RIGHT:
			TradeHelper.isAStockTrade = false;
			mLeft.setSelected(false);
			mRight.setSelected(true);
			break;
		}
		
	}
	public int getSwitchSide() {
		return mSideId;
	}
	
	public static interface SwitchListener {
		public void onSideChanged(int id);
	}
}
