/*
 * Receives TRTC SDK callbacks and forwards room entry and exit, user video, sub-stream and audio
 * availability, first video frames and remote departures to the ILiveMsg handler, but only while
 * the activity given at construction has not been collected. Errors are logged and, for one error
 * code, end the room through the activity when it is a LiveActivity. Rendered frames are only
 * logged and are not passed on.
 */
package com.tencent.im.live.listener;

import android.os.Bundle;
import android.util.Log;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.DzhLog;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;

/**
 * TRTCCloud 回调通知，在页面仍存在时转发给 {@link ILiveMsg}
 */

public class TRTCCloudListenerImpl extends TRTCCloudListener implements TRTCCloudListener.TRTCVideoRenderListener {
	private static final String TAG = "LiveManager";

	/**
	 * Held weakly so the listener does not keep the activity from being garbage collected; a null
	 * result from get() means the screen is gone and the callback is dropped.
	 */
	private WeakReference<BaseActivity> mContext;
	private final ILiveMsg liveMsg;

	public TRTCCloudListenerImpl(BaseActivity activity, ILiveMsg liveMsg) {
		this.mContext = new WeakReference<>(activity);
		this.liveMsg = liveMsg;
	}

	@Override
	public void onEnterRoom(long elapsed) {
		// Each forwarding callback uses this same guard, so nothing reaches liveMsg once the
		// activity is gone.
		if (mContext.get() == null) {
			return;
		}
		liveMsg.onEnterRoom(elapsed);
	}

	@Override
	public void onExitRoom(int reason) {
		if (mContext.get() == null) {
			return;
		}
		liveMsg.onExitRoom(reason);
	}

	/**
	 * SDK 错误回调，错误码 -3301 时退出房间
	 */
	@Override
	public void onError(int errCode, String errMsg, Bundle extraInfo) {
		Log.d(TAG, "onError:errCode:" + errCode + ",errMsg:" + errMsg);
		DzhLog.debugLog("LiveManager---->TRTC onError:errCode:" + errCode + ",errMsg:" + errMsg);
		BaseActivity context = mContext.get();
		// instanceof is false for null, so a collected activity is skipped without a separate null
		// check; any other activity type only gets the two log lines.
		if (context instanceof LiveActivity) {
			if (errCode == -3301) {
				((LiveActivity) context).exitRoom();
			}
		}
	}

	@Override
	public void onUserVideoAvailable(final String userId, final boolean available) {
		if (mContext.get() == null) {
			return;
		}
		liveMsg.onUserVideoAvailable(userId, available);
	}

	@Override
	public void onUserSubStreamAvailable(String userID, boolean available) {
		if (mContext.get() == null) {
			return;
		}
		liveMsg.onUserSubStreamAvailable(userID, available);
	}

	@Override
	public void onUserAudioAvailable(String userId, boolean available) {
		if (mContext.get() == null) {
			return;
		}
		liveMsg.onUserAudioAvailable(userId, available);
	}

	@Override
	public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
		super.onFirstVideoFrame(userId, streamType, width, height);
		if (mContext.get() == null) {
			return;
		}
		liveMsg.onFirstVideoFrame(userId, streamType, width, height);
	}

	@Override
	public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
		Log.d(TAG, String.format("onRenderVideoFrame userId: %s, type: %d", userId, streamType));
	}

	@Override
	public void onRemoteUserLeaveRoom(String userId, int reason) {
		super.onRemoteUserLeaveRoom(userId, reason);
		if (mContext.get() == null) {
			return;
		}
		liveMsg.onRemoteUserLeaveRoom(userId, reason);
	}
}
