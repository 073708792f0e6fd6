/*
 * Reads aloud, one after another, the latest price and change of up to the first five
 * self-selected stocks through a text-to-speech helper. startSpeech speaks the first entry. When
 * each utterance finishes, mSynListener's onCompleted calls nextSpeech again, so the chain moves
 * one stock per completion. When the list or the limit runs out, stopSpeech ends the chain.
 * isSpeeching and indexSpeech hold the state of that chain, and the state-change listener is told
 * at both start and stop.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import java.util.Vector;

public class SelfStockSpeechManager {
	public static SelfStockSpeechManager s_Instance;
	private final static String TAG = "SelfStockSpeechManager";
	private boolean isSpeeching = false;
	private int indexSpeech = 0;
	private static int SPEECHSIZE = 5;
	private SelfSelectedStockManager mSelfMgr = SelfSelectedStockManager.getInstance();
	private final static int DELAY_SPEECH = 111;// 停顿。
	private final static int DELAY = 30000;// 停顿时间。
	OnSpeechStateChangeListener mOnSpeechStateChangeListener;

	/**
	 * 获得实例
	 */
	public static SelfStockSpeechManager getInstace() {
		if (s_Instance == null) {
			s_Instance = new SelfStockSpeechManager();

		}
		return s_Instance;
	}

	/**
	 * Every utterance goes through the speech helper set up here, so this must run before
	 * startSpeech.
	 */
	public void initSpeech(Context context) {
		SpeechFromTextUtil.getInstace().initSpeech(context);

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {

			if (message.what == DELAY_SPEECH) {
				nextSpeech();

			}
		}
	};

	/**
	 * Resets the index and marks the session as speaking before the list check; an empty list
	 * clears the flag again and returns.
	 */
	public void startSpeech() {
		isSpeeching = true;
		indexSpeech = 0;
		Vector selfStockList = mSelfMgr.getSelfStockVector();

		if (selfStockList.size() > 0) {
		} else {
			isSpeeching = false;
			return;
		}
		if (!isSpeeching) {
			return;
		}
		if (selfStockList.size() > 0) {
			// The listener gets no argument, both here and from stopSpeech, so it must read
			// isSpeeching() to tell a start from a stop.
			if (mOnSpeechStateChangeListener != null) {
				mOnSpeechStateChangeListener.onSpeechStateChange();
			}
			nextSpeech();
		} else {
			return;
		}

	}

	public void nextSpeech() {
		Vector selfStockList = mSelfMgr.getSelfStockVector();
		// With three stocks, indices 0, 1 and 2 are spoken, and the completion after the third
		// finds indexSpeech 3 equal to the size. With eight stocks the chain stops at 5. Either
		// way stopSpeech clears the flag and notifies the listener.
		if (indexSpeech == selfStockList.size() || indexSpeech == SPEECHSIZE) {
			stopSpeech();
			return;
		}
		// Once stopSpeech has cleared the flag, a late call falls through here and speaks nothing.
		if(isSpeeching&&indexSpeech<SPEECHSIZE){
			if(indexSpeech<selfStockList.size()){
				String speechString = null;
				String currentPrice = ((SelfStock) selfStockList.get(indexSpeech)).getZx();
				// A price shown as "--" is read as 0.
				if(currentPrice.equals("--")){
					currentPrice = "0";
				}
				// A change starting with "--" is read as 0%. One with a leading "-" is read after
				// 下跌 with its minus signs removed, so "-1.23%" becomes "下跌 1.23%". Any other value
				// is read after 上涨 with its plus signs removed.
				if((((SelfStock) selfStockList.get(indexSpeech)).getZf()).startsWith("--")){
					speechString = ((SelfStock) selfStockList.get(indexSpeech)).name+" 最新价 "+currentPrice
							+" 涨幅 "+0+"%";
				}else if((((SelfStock) selfStockList.get(indexSpeech)).getZf()).startsWith("-")){
					speechString = ((SelfStock) selfStockList.get(indexSpeech)).name + " 最新价 " + currentPrice
							+ " 下跌 " + ((SelfStock) selfStockList.get(indexSpeech)).getZf().replace("-", "");
				}else{
					speechString = ((SelfStock) selfStockList.get(indexSpeech)).name + " 最新价 " + currentPrice
							+ " 上涨 " + ((SelfStock) selfStockList.get(indexSpeech)).getZf().replace("+", "");
				}
				
				// The index moves on before speaking, so the next completion callback picks up the
				// following stock.
				indexSpeech++;
				SpeechFromTextUtil.getInstace().speekText(speechString, mSynListener);
				
			}
		}
	
	}

	private SynthesizerListener mSynListener = new SynthesizerListener() {

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			Log.d(TAG, "onCompleted()");

			// An error is only logged; the chain still moves on to the next stock.
			if (error != null) {
				Log.d(TAG, error.getErrorCode() + "");
			} else {
				Log.d(TAG, "0");
			}
			nextSpeech();

		}

		@Override
		public void onSpeakBegin() {
			Log.d(TAG, "onSpeakBegin()");
		}

		@Override
		public void onSpeakPaused() {
			Log.d(TAG, "onSpeakPaused()");

		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {
			Log.d(TAG, "onSpeakProgress()");

		}

		@Override
		public void onSpeakResumed() {
			Log.d(TAG, "onSpeakResumed()");

		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			Log.d(TAG, "arg0=" + arg0 + ";arg2=" + arg2 + ";arg3=" + arg3);
		}

	};

	public void stopSpeech() {
		this.isSpeeching = false;
		SpeechFromTextUtil.getInstace().stopSpeak();
		if (mOnSpeechStateChangeListener != null) {
			mOnSpeechStateChangeListener.onSpeechStateChange();
		}
	}

	/**
	 * Pausing and resuming act only on the speech helper and leave isSpeeching unchanged.
	 */
	public void pauseSpeech() {
		SpeechFromTextUtil.getInstace().pauseSpeak();
	}

	public void resumeSpeaking() {
		SpeechFromTextUtil.getInstace().resumeSpeaking();
	}

	public boolean isSpeeching() {
		return isSpeeching;
	}

	public interface OnSpeechStateChangeListener {
		public void onSpeechStateChange();
	}

	public void setmOnSpeechStateChangeListener(
			OnSpeechStateChangeListener mOnSpeechStateChangeListener) {
		this.mOnSpeechStateChangeListener = mOnSpeechStateChangeListener;
	}

}
