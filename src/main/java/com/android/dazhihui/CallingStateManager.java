/*
 * Wraps a TelephonyManager subscription and turns Android call-state changes into integer codes
 * for one optional CallStateListener. startListener and stopListener toggle the subscription, and
 * isListening makes a repeated call return false. The last state is kept so an answered incoming
 * call can be told apart from other off-hook transitions.
 */
package com.android.dazhihui;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 监听电话状态切换，实时监测接听电话；
 */
public class CallingStateManager extends PhoneStateListener {
	private boolean isListening = false;
	/**
	 * Previous call state, starting at idle. The off-hook case reads it before overwriting it.
	 */
	private int CALL_STATE = TelephonyManager.CALL_STATE_IDLE;
	private TelephonyManager mTelephonyManager = null;

	public CallingStateManager(Context mContext) {
		super();
		mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 开始监听电话
	 */
	public boolean startListener() {
		if (isListening) {
			return false;
		} else {
			isListening = true;
			mTelephonyManager.listen(this,
					PhoneStateListener.LISTEN_CALL_STATE);
			return true;
		}
	}

	/**
	 * 停止监听电话
	 */
	public boolean stopListener() {
		if (!isListening) {
			return false;
		} else {
			isListening = false;
			mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
			return true;
		}
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		// Example: the sequence RINGING then OFFHOOK reports 3 and then 1, because CALL_STATE
		// still holds RINGING when OFFHOOK arrives.
		case TelephonyManager.CALL_STATE_OFFHOOK://摘机状态，开始通话
			// 1: previous state was ringing (incoming call answered), 2: otherwise
			if (null != mOnCallStateChangedListener)
				mOnCallStateChangedListener
						.onCallStateChanged(CALL_STATE != TelephonyManager.CALL_STATE_RINGING ? 2 : 1);
			// Storing the new state after the callback keeps the previous state available to the
			// comparison above.
			CALL_STATE = state;
			break;
		case TelephonyManager.CALL_STATE_IDLE://挂机状态，没有通话
			if (null != mOnCallStateChangedListener)
				mOnCallStateChangedListener
						.onCallStateChanged(0);
			CALL_STATE = state;
			break;
		case TelephonyManager.CALL_STATE_RINGING://来电响铃状态
			if (null != mOnCallStateChangedListener)
				mOnCallStateChangedListener
						.onCallStateChanged(3);
			CALL_STATE = state;
			break;
		default:
			break;
		}
	}

	public interface CallStateListener {
		public void onCallStateChanged(int callState);
	}

	/**
	 * Null until set. Each case checks for null, so events before setting are dropped, but
	 * CALL_STATE is still updated.
	 */
	private CallStateListener mOnCallStateChangedListener = null;

	public void setOnCallStateChangedListener(CallStateListener mOnCallStateChangedListener) {
		this.mOnCallStateChangedListener = mOnCallStateChangedListener;
	}
}
